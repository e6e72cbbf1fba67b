/*
 * Holds the assets of a segment template: background bitmap or video, MV video with mask, the
 * parsed JSON composition and an accompaniment audio path, plus their duration. setJsonPath and
 * setBackGroundVideo overwrite the duration, while setMvVideo and setDurationUs set it only while
 * it is zero. start runs run() on a new thread, which decodes the background and MV sources and
 * decodes audio on another thread when audioPath is set. It then waits up to a second for that
 * audio thread and calls notifyCompressCompleted. The camera runnable reads the bitmap, sources,
 * assetPath, duration and getJson.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.util.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import segment.json.model.SegmentComposition;
import segment.json.model.parser.SegmentCompositionParser;

public class LSOSegmentModule extends LSOCompressFeedback implements Runnable{
	protected Bitmap	backgroundBitmap	= null;
	private String		backgroundPath;
	protected SegVideoSource		videoSource;

	private long		durationUs			= 0;
	private SegmentComposition		jsonDocument		= null;

	protected SegMvSource		mvSource;
	private String		mvPath;

	AtomicBoolean		running				= new AtomicBoolean(false);
	/**
	 * Number of video sources to decode, 0 to 2, recounted at each run.
	 */
	int					videoTrackCount		= 0;
	int					progressPercent		= 0;
	protected String	assetPath;
	Thread				workerThread		= null;
	public String		audioPath;


	public LSOSegmentModule() {}
	
	protected final SegmentComposition getJson() {
		return jsonDocument;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.release();
	}
	
	public long getDurationUs() {
		return durationUs;
	}

	
	@Override
	public void release() {
		super.release();
		// File deletion is handed to DeleteFileRunnable on the shared executor.
		BoxTaskExecutor.getInstance().execute(new DeleteFileRunnable(this));
	}
	

	@Override
	public void run() {
		try {
			videoTrackCount = 0;
			progressPercent = 0;
			if (videoSource != null) {
				videoTrackCount++;
			}
			if (mvSource != null) {
				videoTrackCount++;
			}

			if(this.audioPath!=null){
				workerThread=new Thread(new SegmentDecodeRunnable(this));
				workerThread.start();
			}
			
			if (videoSource != null) {
				videoSource.setSeekCallback(new SegmentSeekCallback(this));
				videoSource.decode();
				// Background decoding counts for half of the progress.
				progressPercent += 50;
			}
			if (mvSource != null) {
				mvSource.setSeekCallback(new SegmentOffsetSeekCallback(this));
				mvSource.decode();
			}
			
			if(workerThread!=null){
				try {
					// Waits at most one second; if audio decoding takes longer, completion is
					// reported without waiting for it.
					workerThread.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				workerThread=null;
			}
			notifyCompressCompleted();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBackGroundBitmap(Bitmap back) {
		backgroundBitmap = back;
	}

	public void setBackGroundVideo(String path) throws IOException,LSOFileNotSupportException {
		this.videoSource = new SegVideoSource(path);
		this.backgroundPath = path;
		
		this.durationUs = videoSource.getDurationUs();  //微妙
		if (videoSource.hasAudio()) {
			// Background audio becomes the accompaniment; setMvVideo fills audioPath only while it
			// is still null.
			this.audioPath = videoSource.getAudioPath(); //当有背景视频有音频时，我们把这个视频也变为伴奏的路径.
		}
	}

	public void setDurationUs(long durationUs) {
		if (this.durationUs == 0) {
			this.durationUs = durationUs;
		}
	}

	public boolean setJsonPath(String path) {
		try (JsonReader frameJsonReader = new JsonReader(new InputStreamReader(new FileInputStream(path)))) {
			this.jsonDocument = SegmentCompositionParser.parse(frameJsonReader);
			// The JSON duration is multiplied by 1000, so 5000 becomes 5,000,000 µs.
			this.durationUs = this.jsonDocument.getDuration() * 1000L; // 微妙
			// Returns true only when the composition has at least one frame; the duration is
			// already set either way.
			return this.jsonDocument.getFrames().size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			LSOLog.e("set module path error. "+path);
		}
		return false;

	}

	public void setMvVideo(String path, String maskPath) {
		this.mvSource = new SegMvSource(path, maskPath);
		this.mvPath = path;

		if (this.durationUs == 0) {
			this.durationUs = this.mvSource.getDurationUs();
		}

		if (this.audioPath == null && this.mvSource.hasAudio()) {
			this.audioPath = path;
		}
	}

	public void start() {
		// Refuses to start while running or with a zero duration.
		if (!running.get() && durationUs > 0) {
			running.set(true);
			new Thread(this).start();
		} else {
			LSOLog.e("LSOSegmentAsset  start error. duration is :"+durationUs);
		}
	}

}
