// Stand-in for the customer-chat service SDK's image-loader setting (the SDK is not served here).
package d.g.a.f;

public class d_2 {
    private static e_2 loader;

    /** Sets the loader the chat screens use. */
    public static void e(e_2 imageLoader) {
        loader = imageLoader;
    }

    public static e_2 loader() {
        return loader;
    }
}
