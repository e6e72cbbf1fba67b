// Stands in for the video SDK's d.e.a.o_2 (not served here): gives the font file for a text
// layer's font family.
package d.e.a;

public interface o_2 {
    String b(String fontFamily);
}
