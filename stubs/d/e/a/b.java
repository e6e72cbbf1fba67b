// Stands in for the video SDK's d.e.a.b (not served here): one AE composition, read from its AE
// JSON file (w, h, the image assets with id and file name, the layers with refId and start frame
// ip). Replacing an image, a text or a font is recorded; nothing is rendered, and toString lists
// the composition and what was replaced for an export's listing.
package d.e.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class b {
    private final String file;
    private final int width;
    private final int height;
    private final Map<String, c> images = new LinkedHashMap<>();
    private final ArrayList<d> layers = new ArrayList<>();
    private final Map<String, String> replaced = new LinkedHashMap<>();
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, String> fonts = new LinkedHashMap<>();
    private o_2 fontProvider;

    b(String file, JSONObject json) throws JSONException {
        this.file = file;
        width = json.getInt("w");
        height = json.getInt("h");
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            // Image assets carry a file name; the others are nested compositions.
            if (asset.has("p")) {
                images.put(asset.getString("id"), new c(asset.getString("id"), asset.getString("p")));
            }
        }
        JSONArray list = json.optJSONArray("layers");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject layer = list.getJSONObject(i);
            layers.add(new d(layer.optString("refId", null), (float) layer.optDouble("ip", 0)));
        }
    }

    /** The layers, in the file's order. */
    public ArrayList<d> c() {
        return layers;
    }

    /** The image assets by id, in the file's order. */
    public Map<String, c> g() {
        return images;
    }

    public int i() {
        return width;
    }

    public int f() {
        return height;
    }

    /** Shows the image file at path in place of asset id; false when the composition has no such image. */
    public boolean v(String id, String path) {
        if (!images.containsKey(id)) {
            return false;
        }
        replaced.put(id, path);
        return true;
    }

    /** Sets the text of the named text layer. */
    public void D(String layerName, String text) {
        texts.put(layerName, text);
    }

    /** Sets the font of the named text layer. */
    public void C(String layerName, String font) {
        fonts.put(layerName, font);
    }

    public void n(o_2 provider) {
        fontProvider = provider;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("composition " + file + " " + width + "x" + height);
        for (c image : images.values()) {
            String path = replaced.get(image.d());
            text.append("\n  image ").append(image.d()).append(" ").append(image.b())
                    .append(path == null ? "" : " replaced by " + path);
        }
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            text.append("\n  text ").append(entry.getKey()).append(" = ").append(entry.getValue());
        }
        for (Map.Entry<String, String> entry : fonts.entrySet()) {
            String fontFile = fontProvider == null ? null : fontProvider.b(entry.getValue());
            text.append("\n  font ").append(entry.getKey()).append(" = ").append(entry.getValue()).append(" (").append(fontFile).append(")");
        }
        return text.toString();
    }
}
