// Stands in for the video SDK's com.lansosdk.videoeditor.AECompositionView (not served here): the
// view that previews an AE template and can export it. Nothing is drawn: a preview reports its
// progress and that it completed, an export reports its progress and completes with an output file
// in the SDK's temp folder that lists the layers it was given.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOAudioAsset;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPreviewBufferingListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;

import java.io.IOException;
import java.util.List;

public class AECompositionView extends View {
    private final Layers layers = new Layers();
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKErrorListener errorListener;
    private onDrawPadSizeChangedListener sizeListener;
    private int padWidth;
    private int padHeight;
    private boolean looping;
    private Pass preview;
    private Pass export;

    public AECompositionView(Context context) {
        super(context);
    }

    public AECompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setPreviewLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener listener) {
        exportProgressListener = listener;
    }

    /** Nothing is streamed here, so the preview never waits for data. */
    public void setOnLanSongSDKPreviewBufferingListener(OnLanSongSDKPreviewBufferingListener listener) {
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    /** Takes the composition's size; listener hears once the view has been laid out for it. */
    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        sizeListener = listener;
        if (isLayoutValid()) {
            post(this::sizeChanged);
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sizeListener != null && isLayoutValid()) {
            post(this::sizeChanged);
        }
    }

    private void sizeChanged() {
        onDrawPadSizeChangedListener listener = sizeListener;
        sizeListener = null;
        if (listener != null) {
            listener.onSizeChanged(padWidth, padHeight);
        }
    }

    /** The view has a size to show the preview in. */
    public boolean isLayoutValid() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public boolean isPlaying() {
        return preview != null;
    }

    public boolean isExportRunning() {
        return export != null;
    }

    public boolean startPreview() {
        if (layers.isEmpty() || preview != null) {
            return false;
        }
        preview = new Pass((ms, p) -> {
            if (progressListener != null) progressListener.onLanSongSDKProgress(ms, p);
        }, this::previewEnded);
        return true;
    }

    private void previewEnded() {
        preview = null;
        if (looping) {
            startPreview();
        } else if (completedListener != null) {
            completedListener.onLanSongSDKCompleted(null);
        }
    }

    public void pausePreview() {
        if (preview != null) {
            preview.stop();
            preview = null;
        }
    }

    public boolean startExport() {
        if (layers.isEmpty() || export != null) {
            return false;
        }
        export = new Pass((ms, p) -> {
            if (exportProgressListener != null) exportProgressListener.onLanSongSDKExportProgress(ms, p);
        }, this::exportEnded);
        return true;
    }

    private void exportEnded() {
        try {
            String path = layers.write();
            // Still exporting while the listener hears of the file.
            if (completedListener != null) completedListener.onLanSongSDKCompleted(path);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onLanSongSDKError(-1);
        }
        export = null;
    }

    /** Stops preview and export and drops the layers, so they can be added anew. */
    public void cancel() {
        pausePreview();
        if (export != null) {
            export.stop();
            export = null;
        }
        layers.clear();
    }

    public void release() {
        cancel();
        sizeListener = null;
    }
}
