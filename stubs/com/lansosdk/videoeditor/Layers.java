// Part of the video SDK stand-in (not served here): the layers a preview or an export is given, in
// order. Nothing is rendered; an export's output file lists them.
package com.lansosdk.videoeditor;

import android.graphics.Bitmap;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOAudioAsset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

class Layers {
    private final List<Object> layers = new ArrayList<>();

    /** The background video; throws when the file is not there. */
    void addVideo(String path) throws IOException {
        if (!new File(path).exists()) {
            throw new IOException("no video file " + path);
        }
        layers.add("video " + path);
    }

    void addComposition(d.e.a.b drawable) {
        layers.add(drawable);
    }

    /** A colour video with the mask video that cuts it out. */
    void addMaskedVideo(String colorPath, String maskPath) {
        layers.add("masked video " + colorPath + " mask " + maskPath);
    }

    void addAudio(LSOAudioAsset audio) {
        layers.add(audio);
    }

    BitmapLayer addBitmaps(List<Bitmap> frames, long durationMs, boolean loop) {
        return add(new BitmapLayer(frames.size() + " pictures " + size(frames.get(0)), durationMs, loop));
    }

    BitmapLayer addBitmap(Bitmap bitmap) {
        return add(new BitmapLayer("1 picture " + size(bitmap), 0, false));
    }

    private BitmapLayer add(BitmapLayer layer) {
        layers.add(layer);
        return layer;
    }

    private static String size(Bitmap bitmap) {
        return bitmap == null ? "(none)" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    boolean isEmpty() {
        return layers.isEmpty();
    }

    void clear() {
        layers.clear();
    }

    /** Writes the output file into the temp folder: one line a layer, in the order given. */
    String write() throws IOException {
        File dir = new File(LanSoEditor.tempDir());
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".mp4");
        try (PrintWriter writer = new PrintWriter(new FileOutputStream(out))) {
            for (Object layer : layers) {
                writer.println(layer);
            }
        }
        return out.getAbsolutePath();
    }
}
