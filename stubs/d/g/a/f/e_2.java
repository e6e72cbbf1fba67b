// Stand-in for the customer-chat service SDK's image-loader hook (the SDK is not served here).
package d.g.a.f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** The loader the chat screens load images through. */
public abstract class e_2 {
    /** An image shown in a view. */
    public interface a {
        void a(ImageView view, String url);
    }

    /** An image loaded as a bitmap, or failed. */
    public interface b {
        void a(String url, Bitmap bitmap);

        void b(String url);
    }

    /** Loads url into view, sized width x height. */
    public abstract void b(Activity activity, ImageView view, String url, int placeholder, int error, int width, int height, a callback);

    /** Loads url as a bitmap. */
    public abstract void c(Context context, String url, b callback);

    /** The address to load: a plain file path becomes a file:// address, others are kept. */
    protected String d(String url) {
        return url != null && url.startsWith("/") ? "file://" + url : url;
    }
}
