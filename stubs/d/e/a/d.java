// Stands in for the video SDK's d.e.a.d (not served here): one layer of an AE composition, the
// asset it shows ("refId", null for layers that show none) and its start frame ("ip").
package d.e.a;

public class d {
    public String e;
    public float f;

    d(String refId, float inPoint) {
        e = refId;
        f = inPoint;
    }
}
