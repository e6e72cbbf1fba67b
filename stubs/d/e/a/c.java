// Stands in for the video SDK's d.e.a.c (not served here): one image asset of an AE composition,
// its id and its file name as the AE JSON gives them ("id", "p").
package d.e.a;

public class c {
    private final String id;
    private final String fileName;

    c(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    /** The asset's id, which image layers name as their refId. */
    public String d() {
        return id;
    }

    /** The asset's file name. */
    public String b() {
        return fileName;
    }
}
