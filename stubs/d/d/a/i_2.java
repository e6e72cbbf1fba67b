// Stand-in for the status-bar helper library's d.d.a.i_2, used for immersive mode: the members the
// app calls (Y2 = for an activity, c0 = dark status-bar icons on or off, P0 = apply).
package d.d.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class i_2 {
    private final Activity activity;
    private boolean darkFont;

    private i_2(Activity activity) {
        this.activity = activity;
    }

    public static i_2 Y2(Activity activity) {
        return new i_2(activity);
    }

    public i_2 c0(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Lays the content out behind a transparent status bar, with dark or light icons. */
    public void P0() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
