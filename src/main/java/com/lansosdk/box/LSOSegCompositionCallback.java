/*
 * Collects the listeners and the progress and recording state for a segment composition, and
 * carries events from a worker thread to a looper thread. The post methods store progressUs or
 * recordPath on this object and send a Message to a SegmentCallbackHandler bound to a looper. The
 * static dispatch methods then read those fields and call the listeners, so a listener sees
 * whatever value the field holds when the message is handled. Errors skip the handler and reach
 * their listener on the calling thread.
 */
package com.lansosdk.box;

import android.os.Looper;
import android.os.Message;

public class LSOSegCompositionCallback extends LSOObject {

	private OnLanSongSDKTimeChangedListener timeChangedListener = null;

	OnLanSongSDKPlayProgressListener playProgressListener = null;

	private OnLanSongSDKPlayCompletedListener playCompletedListener = null;

	OnRecordCompletedListener recordCompletedListener = null;

	private OnLanSongSDKErrorListener errorListener = null;

	private OnLanSongSDKCompressListener compressListener;

	private OnRecordProgressListener recordProgressListener = null;

	private SegmentCallbackHandler eventHandler;

	long progressUs;
	String recordPath;

	/**
	 * Defaults to one second so the percent division has a nonzero divisor before a module
	 * duration is copied in.
	 */
	long durationUs=1000*1000;


	static void reset() {
	}

	public LSOSegCompositionCallback() {

		Looper looper;
		// The constructing thread's looper comes first, so listeners run on the thread that built
		// this object; the main looper is the fallback.
		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new SegmentCallbackHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new SegmentCallbackHandler(this, this, looper);
		} else {
			// With no handler, every post method only logs a warning and no listener is reached
			// through it.
			eventHandler = null;
			LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
		}
	}

	static void dispatchPlayProgress(LSOSegCompositionCallback callback) {
		if (callback.playProgressListener != null) {
			// A zero duration is replaced by one second before dividing rather than throwing
			// ArithmeticException.
			if(callback.durationUs==0){
				callback.durationUs=1000*1000;
				LSOLog.e("json error. total Duration is zero");
			}
			// The long product is taken before dividing, and integer division truncates: 1,500,000
			// of 3,000,000 gives 50, and 999,999 of 1,000,000 gives 99.
			int percent = (int) (callback.progressUs * 100 / callback.durationUs);
			if (percent > 100) {
				percent = 100;
			}
			callback.playProgressListener.onLanSongSDKPlayProgress(callback.progressUs, percent);
		}
	}

	static void dispatchRecordCompleted(LSOSegCompositionCallback callback) {
		// recordPath was stored by postRecordCompleted before its message was sent.
		OnRecordCompletedListener listener = callback.recordCompletedListener;
		if (listener != null) {
			listener.onRecordCompleted(callback.recordPath);
		}
	}

	static void dispatchPlayCompleted() {
	}

	protected final void dispatchRecordProgress() {
		if (recordProgressListener != null) {
			if(durationUs==0){
				durationUs=1000*1000;
				LSOLog.e("json error. total Duration is zero");
			}
			// Same percent rule as dispatchPlayProgress, clamped to 100 in case progressUs exceeds
			// the duration.
			int percent = (int) (progressUs * 100 / durationUs);
			if (percent > 100) {
				percent = 100;
			}
			recordProgressListener.onRecordProgress(progressUs, percent);
		}
	}

	protected final void postStatus(int event) {
		if (eventHandler != null) {
			// status message
			Message m = eventHandler.obtainMessage(308);
			m.arg1 = event;
			eventHandler.sendMessage(m);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * 实现进度和回调的分离.
	 */
	protected final void postProgress(long time) {
		if (eventHandler != null) {
			// progressUs is written only when a handler exists; it is clamped so
			// postProgress(5,000,000) with a 3,000,000 duration stores 3,000,000.
			progressUs = time;
			if (time > durationUs) {
				progressUs = durationUs;
			}
			// progress message
			Message msg = eventHandler.obtainMessage(306);
			eventHandler.sendMessage(msg);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}

	protected final void postRecordCompleted(String path) {
		if (eventHandler != null) {
			recordPath = path;
			// record completed message
			Message m = eventHandler.obtainMessage(307);
			eventHandler.sendMessage(m);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}

	/**
	 * 通知error.
	 */
	protected final void notifyError(int error) {
		// Runs synchronously on the caller's thread, not through the handler.
		if (errorListener != null) {
			errorListener.onLanSongSDKError(error);
		}
	}

	@Override
	public void release() {
	}

	public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener l) {
		synchronized (this) {
			compressListener = l;
		}
	}

	public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnLanSongSDKPlayProgressListener(OnLanSongSDKPlayProgressListener l) {
		synchronized (this) {
			playProgressListener = l;
		}
	}

	public void setOnRecordCompletedListener(OnRecordCompletedListener l) {
		this.recordCompletedListener = l;
	}


	public void setOnRecordProgressListener(OnRecordProgressListener l) {
		this.recordProgressListener = l;
	}

}
