/*
 * Wraps a SegmentDecoder and a SegmentTimeline for one file. seekToTime maps a timeline time to a
 * decode time and plays or pauses the decoder. The object starts paused, and while paused seeks
 * are ignored. When the decoder is running and the timeline has not asked for a seek, the target
 * is held in pendingSeekUs, and resume applies it. cancel marks this object, the timeline and the
 * decoder as cancelled.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供 指定文件的定时读取接囗
 */
public final class TimedMediaObject extends LSOObject {
    private String path;
    private boolean needsRefresh;
    private long duration;
    private AtomicBoolean paused = new AtomicBoolean(false);
    private boolean playing;
    private float speed = 1.0f;
    private long durationUs = 0;
    private SegmentTimeline timeline;
    private long lastSeekTime = 0;
    private SegmentDecoder decoder;
    /**
     * A value of -1 means no seek is being held.
     */
    private long pendingSeekUs = -1;
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public TimedMediaObject(String path, long duration) {
    
        this.path = path;
    
        // The object starts paused, so the check below always pauses the decoder right after
        // prepare.
        paused.set(true);
        this.duration = duration;
        durationUs = duration;
        timeline = new SegmentTimeline(duration);
        decoder = new SegmentDecoder(this.path, durationUs);
        decoder.prepare();
        if (paused.get()) {
           	decoder.pause();
        }
    }

    protected final String getPath() {
        return path;
    }


    final void seekToTime(long time) {
        // Nothing happens while paused, after release has cleared the decoder, or for negative
        // times.
        if (paused.get() || decoder == null || time < 0) {
            return;
        }

        // A negative decode time means the requested time maps to nothing, and the decoder is
        // paused if it is playing.
        long decodeTime = timeline.getDecodeTime(time);
        if (decodeTime >= 0) {
            // When the decoder is running, a seek goes through only if the timeline's needSeek
            // flag is set, and that flag is cleared here. Otherwise the target is held for resume.
            if (decoder.isRunning()) {
                if (timeline.needSeek.get()) {
                    timeline.needSeek.set(false);
                } else {
                    pendingSeekUs = decodeTime;
                    return;
                }
            }
            // A seek that goes through replaces any one held for resume.
            pendingSeekUs = -1;
            decoder.seekTo(decodeTime);
            decoder.play();
            playing = true;
        } else if (playing) {
            decoder.pause();
            playing = false;
        }
    }

    public final void cancel() {
        cancelled.set(true);
        timeline.setCancelled(true);
        decoder.setCancelled(true);
    }

    /**
     * The decoder is paused only on the first call; repeated calls do nothing.
     */
    protected final void pause() {
        if (!paused.get()) {
            paused.set(true);
            decoder.pause();
        }
    }

    protected final void resume() {
        // Only a transition out of the paused state clears the flag and applies a held seek.
        if (paused.get()) {
            paused.set(false);
          
            // A held seek is applied once, then cleared.
            if (pendingSeekUs >= 0) {
                decoder.seekTo(pendingSeekUs);
                pendingSeekUs = -1;
            }
        }
    }

    protected final void clearRefreshFlag() {
        needsRefresh = false;
    }

    /**
     * After release the decoder is null, so a later seekToTime returns at its null check.
     */
    @Override
    public final void release() {
        super.release();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
