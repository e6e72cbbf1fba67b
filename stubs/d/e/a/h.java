// Stands in for the video SDK's d.e.a.h (not served here): loads AE JSON files into compositions.
package d.e.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class h {

    /**
     * Reads each non-null path as an AE JSON file and hands the compositions, in that order, to
     * callback later on the main thread; null if any file cannot be read or parsed.
     */
    public static void c(Context context, String[] paths, l callback) {
        List<b> loaded = new ArrayList<>();
        try {
            for (String path : paths) {
                if (path != null) {
                    String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                    loaded.add(new b(path, new JSONObject(json)));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e("h", "cannot load AE json: " + e);
            loaded = null;
        }
        final b[] drawables = loaded == null ? null : loaded.toArray(new b[0]);
        new Handler(Looper.getMainLooper()).post(() -> callback.a(drawables));
    }
}
