// Stands in for the video SDK's com.lansosdk.videoeditor.AECompositionExecute (not served here):
// exports an AE template without a view. Nothing is rendered: it reports progress 0..100 and
// completes with an output file in the SDK's temp folder that lists the layers it was given.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOAudioAsset;
import com.lansosdk.box.OnAERenderCompletedListener;
import com.lansosdk.box.OnAERenderErrorListener;
import com.lansosdk.box.OnAERenderProgressListener;

import java.io.IOException;
import java.util.List;

public class AECompositionExecute {
    private final Layers layers = new Layers();
    private OnAERenderCompletedListener completedListener;
    private OnAERenderProgressListener progressListener;
    private OnAERenderErrorListener errorListener;
    private Pass export;

    public AECompositionExecute(Context context) {
    }

    public void addFirstLayer(String videoPath) throws IOException {
        layers.addVideo(videoPath);
    }

    public void addSecondLayer(d.e.a.b drawable) {
        layers.addComposition(drawable);
    }

    public void addThirdLayer(String colorPath, String maskPath) {
        layers.addMaskedVideo(colorPath, maskPath);
    }

    public void addForthLayer(d.e.a.b drawable) {
        layers.addComposition(drawable);
    }

    public void addFifthLayer(String colorPath, String maskPath) {
        layers.addMaskedVideo(colorPath, maskPath);
    }

    public void addAudioLayer(LSOAudioAsset audio) {
        layers.addAudio(audio);
    }

    public BitmapLayer addBitmapLayer(List<Bitmap> frames, long durationMs, boolean loop) {
        return layers.addBitmaps(frames, durationMs, loop);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return layers.addBitmap(bitmap);
    }

    public void setOnAERenderCompletedListener(OnAERenderCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnAERenderProgressListener(OnAERenderProgressListener listener) {
        progressListener = listener;
    }

    public void setOnAERenderErrorListener(OnAERenderErrorListener listener) {
        errorListener = listener;
    }

    public boolean startExport() {
        if (layers.isEmpty() || export != null) {
            return false;
        }
        export = new Pass((ms, p) -> {
            if (progressListener != null) progressListener.onProgress(ms, p);
        }, this::exportEnded);
        return true;
    }

    private void exportEnded() {
        export = null;
        try {
            String path = layers.write();
            if (completedListener != null) completedListener.onCompleted(path);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(e.getMessage());
        }
    }

    /** Stops a running export; it reports nothing more. */
    public void cancel() {
        if (export != null) {
            export.stop();
            export = null;
        }
    }

    public void release() {
        cancel();
        layers.clear();
    }
}
