// Stands in for the video SDK's d.e.a.l (not served here): receives the compositions h.c loaded,
// in the order of the files asked for, or null when a file could not be loaded.
package d.e.a;

public interface l {
    void a(b[] drawables);
}
