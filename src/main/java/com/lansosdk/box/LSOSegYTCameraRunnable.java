/*
 * Runs a camera preview on its own thread, composites background, camera, MV overlay and logo
 * layers onto a display surface through EGL, and records the composited frames in segments that
 * are later joined and merged with mixed audio. Callers set the module, display surface, camera
 * and optional logo and listeners, then call startPreview, which starts a thread running run().
 * run builds the EGL surface and the renderers, then calls drawFrame for each new camera frame.
 * startRecord and stopRecord flip an atomic flag that drawFrame reads each frame: while set it
 * feeds a SegmentEncoder, and the first frame after it clears closes the segment and, once the
 * module duration is reached, builds the final file.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonReader;
import android.util.Log;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import segment.json.model.SegmentComposition;
import segment.json.model.frame.SegmentFrame;
import segment.json.model.parser.SegmentCompositionParser;

public class LSOSegYTCameraRunnable extends LSOSegCompositionCallback implements Runnable {
	/**
	 * Monitor notified by signalWaiters when the render thread finishes setup, fails, or exits.
	 */
	private final Object lock = new Object();
	private Context context;
	private SegEglCore glContext;
	private SegWindowSurface eglHelper;
	private Surface surface = null;

	private SegCameraRender cameraHelper;

	/**
	 * Set by startPreview before the thread starts and again by run after setup; the render loop
	 * keeps going while this is true and cancelled is false.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Set by cancel and release; run clears it at startup so the same object can preview again.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	private boolean initialized = false;
	private int width, height;

	private OnYTDrawFrameListener customFrameListener;

	/**
	 * Paths of finished segments in recording order; drawFrame and removeAllRecordVideo change it
	 * under recordLock.
	 */
	public List<String> recordedFiles = new ArrayList<String>();

	private boolean backCamera = true;

	private Bitmap backgroundBitmap = null;
	private SegVideoSource backgroundVideo = null;
	private SegBitmapRender bitmapLayer = null;
	private SegMvSource mvSource = null;
	/**
	 * Copied from the module; bounds both the total recording length and the looping preview
	 * clock.
	 */
	private long totalDurationUs = 0;
	private boolean mirror = false;

	private LSOSegmentModule module = null;

	private Bitmap logoBitmap = null;
	private LSOLayerPosition logoPosition = LSOLayerPosition.NONE;
	private float logoX = -1f, logoY = -1f;

	private boolean displayMv = true;

	/**
	 * Composition clock in microseconds handed to every layer each frame.
	 */
	private long currentTimeUs = 0;

	/**
	 * Wall-clock microseconds at which currentTimeUs was last zeroed.
	 */
	private long lastTickUs = 0;

	private SegVideoRender backgroundVideoLayer;

	private SegBitmapRender logoLayer;

	private SegMvRender mvLayer;

	private Activity activity;

	private AtomicBoolean recording = new AtomicBoolean(false);
	/**
	 * True from a segment's first encoded frame until it is stopped; lets drawFrame act on the
	 * first frame after recording turns off.
	 */
	private boolean segmentActive = false;
	private SegmentEncoder segmentRecorder = null;
	private Object recordLock = new Object();
	private AtomicBoolean recordFlag = new AtomicBoolean(false);
	/**
	 * Summed duration of finished segments, used as the start time of the next segment.
	 */
	private long accumulatedUs = 0;
	private int surfaceWidth, surfaceHeight;
	/**
	 * Transparent texture of width by height that the camera renderer draws into.
	 */
	private int textureId;
	private SegmentTrack segmentTrackLayer;
	private LSOSegmentModule segmentModule;

	public LSOSegYTCameraRunnable(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	/**
	 * Each call renders in up to three passes: layers are updated and rendered offscreen, with the
	 * camera drawn into textureId; all layers are drawn to the window surface and swapped; while
	 * recording they are drawn again into the encoder. Segment closing and the clock step follow.
	 */
	private void drawFrame() throws Exception {
		if (eglHelper != null) {
			eglHelper.makeCurrent();
			GlHelper.viewport(surfaceWidth, surfaceHeight);

			GlHelper.clear();
			GlClearHelper.clearColor(0, 0, 0, 1);
			// While cancelled, background and camera work is skipped; the logo is still drawn.
			if (!cancelled.get()) {
				if (segmentTrackLayer != null) {
					segmentTrackLayer.setPlayTime(currentTimeUs);
				}

				if (bitmapLayer != null) {
					bitmapLayer.updateTime(currentTimeUs);
					bitmapLayer.render();
				}
				if (backgroundVideoLayer != null) {
					backgroundVideoLayer.updateTime(currentTimeUs);
					backgroundVideoLayer.render();
				}
			}

			boolean draw = false;

			if (!cancelled.get()) {
				cameraHelper.updateTime(currentTimeUs);
				if (cameraHelper.isPreviewing()) {
					// draw is true only when the camera produced a frame in the texture; it gates
					// the MV update and onFrameDrawn.
					draw = cameraHelper.drawToTexture(textureId);
				}
			}
			if (mvLayer != null && !cancelled.get() && draw && displayMv) {
				mvLayer.updateTime(currentTimeUs);
				mvLayer.render();
			}

			if (logoLayer != null) {
				logoLayer.updateTime(currentTimeUs);
				logoLayer.render();
			}

			if (segmentTrackLayer != null && draw) {
				segmentTrackLayer.onFrameDrawn();
			}

			GlHelper.viewport(surfaceWidth, surfaceHeight);
			GlHelper.clear();
			GlClearHelper.clearColor(0, 0, 0, 1);

			this.eglHelper.makeCurrent();
			// If the draw target cannot be prepared, the loop stops on its next check and a status
			// is posted without presenting this frame.
			boolean ret = LayerShader.prepareTarget(0, 0, 0, 0, 8);
			if (!ret) {
				running.set(false);
				postStatus(1204);
				return;
			}

			GlHelper.viewport(surfaceWidth, surfaceHeight);
			GlHelper.clear();
			GlClearHelper.clearColor(0, 0, 0, 1);

			if (backgroundVideoLayer != null) {
				backgroundVideoLayer.drawToScreen();
			}
			if (bitmapLayer != null) {
				bitmapLayer.drawToScreen();
			}
			if (!cancelled.get() && cameraHelper.isPreviewing()) {
				cameraHelper.drawToScreen();
			}
			if (mvLayer != null && !cancelled.get() && displayMv) {
				mvLayer.drawToScreen();
			}
			if (logoLayer != null) {
				logoLayer.drawToScreen();
			}
			LayerShader.finishDraw();
			eglHelper.setPresentationTime(0L);
			eglHelper.swapBuffers();

			// 开始录制处理
			if (recording.get() && !cancelled.get()) {
				if (segmentRecorder == null) {
					// First frame of a segment: it is encoded at accumulatedUs, so after 2 s of
					// finished segments the new one starts at 2,000,000, and the wall-clock
					// baseline restarts from now.
					currentTimeUs = accumulatedUs;
					lastTickUs = MediaUtils.currentTimeMs() * 1000L;
					segmentRecorder = new SegmentEncoder(width, height);
					// The encoder shares this EGL context so it can sample the same textures.
					segmentRecorder.setSharedContext(this.glContext);
				}
				segmentActive = true;
				segmentRecorder.begin();
				if (backgroundVideoLayer != null) {
					backgroundVideoLayer.drawToScreen();
				}
				if (bitmapLayer != null) {
					bitmapLayer.drawToScreen();
				}
				if (cameraHelper.isPreviewing()) {
					cameraHelper.drawToRecorder();
				}
				if (mvLayer != null && displayMv) {
					mvLayer.drawToRecorder();
				}
				if (logoLayer != null) {
					logoLayer.drawToRecorder();
				}

				// encodeFrame returns this segment's length so far; adding finished segments gives
				// the total.
				long recordedUs = segmentRecorder.encodeFrame(currentTimeUs);
				long totalUs = accumulatedUs + recordedUs;

				// With 4 s finished, a 1.5 s segment and a 5 s module, total is 5.5 s:
				// accumulatedUs becomes 5 s and recording stops, so once the segment's length is
				// added on the next frame the sum exceeds 5 s and the final merge runs.
				if (totalUs > totalDurationUs) {
					accumulatedUs = totalDurationUs;
					recording.set(false);
				}
				postProgress(Math.min(totalUs, totalDurationUs));

			} else if (segmentActive) {
				// Reached on the first frame after the recording flag clears, from stopRecord or
				// the duration limit.
				segmentActive = false;

				if (!cancelled.get()) {

					String segmentPath = segmentRecorder.stop();
					synchronized (recordLock) {
						accumulatedUs += segmentRecorder.durationUs;
						recordedFiles.add(segmentPath);
					}

					// The final file is built only once the summed length passes the module
					// duration; shorter totals keep their segments for later startRecord calls.
					if (accumulatedUs > totalDurationUs && !recordedFiles.isEmpty()) {

						if (segmentTrackLayer != null) {
							segmentTrackLayer.finish();
						}

						synchronized (recordLock) {
							if (accumulatedUs > totalDurationUs) {
								accumulatedUs = totalDurationUs;
							}

							// Mixes the module's songs over the recorded length into one audio
							// file.
							SegmentAudioMixer audioMixer = new SegmentAudioMixer();
							audioMixer.setDuration(accumulatedUs);
							if (segmentTrackLayer != null) {
								audioMixer.addSongs(segmentTrackLayer.getSongList(), accumulatedUs, 0L);
							}
							audioMixer.mix();

							String concatPath = null;
							if (recordedFiles.size() > 0) {
								BoxVideoEditor editor = new BoxVideoEditor();
								// Segment files are joined in recording order.
								concatPath = editor.executeConcatMP4(recordedFiles);
							}
							String audioPath = audioMixer.getOutputPath();
							String result = FileUtils.createMp4Path();
							// Cleanup runs on the executor, and the list and counter are reset so
							// the next recording starts empty.
							postCleanup();
							recordedFiles.clear();
							accumulatedUs = 0;
							boolean merged = false;
							// The merged file is used only if the mixed audio exists and the merge
							// succeeds, and then the joined video-only file is deleted; otherwise
							// the listener gets the video-only path.
							if (FileUtils.fileExist(audioPath) && DrawPadAllRunnable2.mergeAudioVideo(concatPath, audioPath, result)) {
								merged = true;
								FileUtils.deleteFile(concatPath);
							}
							if (merged) {
								postRecordCompleted(result);
							} else {
								LSOLog.e("LSOSeg merge audio video error. return only video track.");
								postRecordCompleted(concatPath);
							}
							FileUtils.deleteFile(audioPath);
						}
					}
				} else {
					// A segment stopped while cancelled is discarded.
					segmentRecorder.cancel();
				}
				segmentRecorder = null;
			}

			// Preview clock: microseconds since lastTickUs, wrapping to 0 past the total so layers
			// loop; with a 5 s total, 5.01 s elapsed restarts at 0.
			currentTimeUs = MediaUtils.currentTimeMs() * 1000L - lastTickUs;
			if (currentTimeUs > totalDurationUs) {
				currentTimeUs = 0;
				lastTickUs = MediaUtils.currentTimeMs() * 1000L;
			}
		}
	}

	/**
	 * 触发临时文件删除runnable
	 */
	private void postCleanup() {
		// Runs TempFileCleanupRunnable for this object on the shared executor.
		BoxTaskExecutor.getInstance().execute(new TempFileCleanupRunnable(this));
	}

	private void signalWaiters() {
		synchronized (lock) {
			lock.notify();
		}
	}

	public void cancel() {
		// Sleeps 10 ms first while running; the render loop exits on its next check of the flag.
		if (running.get()) {
			MediaUtils.sleep(10);
		}
		cancelled.set(true);
	}

	/**
	 * 切换摄像头
	 */
	public void changeCamera() {
		if (cameraHelper != null) {
			cameraHelper.switchCamera();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	public void finishRecordAsync() {
		// Same effect as stopRecord; the segment is closed by the render thread on its next drawn
		// frame.
		if (recording.get()) {
			recording.set(false);
		}
	}

	/**
	 * 返回是否选择了打开闪光灯
	 */
	public boolean isFlashOn() {
		if (cameraHelper != null) {
			return cameraHelper.isFlashOn();
		} else {
			return false;
		}
	}

	/**
	 * 摄像机使用的是前置还是后置摄像头;
	 *
	 * @return 返回true.则是前置摄像头
	 */
	public boolean isFrontCamera() {
		if (cameraHelper != null) {
			return cameraHelper.isFrontCamera();
		} else {
			return false;
		}
	}

	public boolean isRecording() {
		return recording.get();
	}

	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 释放
	 */
	@Override
	public void release() {
		cancel();
	}

	public void removeAllRecordVideo() {
		// Drops finished segments and resets the counter under recordLock so drawFrame never sees
		// a half-reset state.
		synchronized (recordLock) {
			recordedFiles.clear();
			accumulatedUs = 0;
			postCleanup();
		}
	}

	/**
	 * With no surface or a failed EGL init, waiters are signalled with initialized false and the
	 * thread exits without posting a status; running is cleared so startPreview can run again.
	 */
	@Override
	public void run() {
		try {
			if (surface == null) {
				initialized = false;
				running.set(false);
				signalWaiters();
				return;
			}

			glContext = new SegEglCore(1);
			eglHelper = new SegWindowSurface(glContext, surface);

			initialized = eglHelper.init();

			if (!initialized) {
				if (glContext != null) {
					glContext.release();
					glContext = null;
				}
				running.set(false);
				signalWaiters();
				return;
			}

			// Cleared here so an object cancelled earlier can preview again.
			cancelled.set(false);
			eglHelper.makeCurrent();
			GlHelper.viewport(width, height);
			GlHelper.clear();
			GlClearHelper.clearColor(0, 0, 0, 1);

			cameraHelper = new SegCameraRender(width, height);
			// The output size and the display surface size go to every renderer, so
			// setDisplaySurface must run before startPreview.
			cameraHelper.setDrawSize(width, height, surfaceWidth, surfaceHeight);
			cameraHelper.prepare();
			cameraHelper.openCamera(activity, backCamera);
			cameraHelper.setFrameListener(customFrameListener);
			if (module != null) {
				cameraHelper.setComposition(module.getJson());
			}
			// 1: 视频背景和图片背景分开，不要放到相同的容器中.
			if (backgroundVideo != null) {
				backgroundVideoLayer = new SegVideoRender(backgroundVideo);
				backgroundVideoLayer.setDrawSize(width, height, surfaceWidth, surfaceHeight);
				backgroundVideoLayer.prepare();
				backgroundVideoLayer.fitSurface();
			} else if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				bitmapLayer = new SegBitmapRender(backgroundBitmap);
				bitmapLayer.setDrawSize(width, height, surfaceWidth, surfaceHeight);
				bitmapLayer.prepare();
				bitmapLayer.fitSurface();
			}

			// An all-transparent bitmap is uploaded to create the texture the camera draws into.
			Bitmap segmentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			segmentBitmap.eraseColor(0);
			textureId = TextureUtils.loadTexture(segmentBitmap, -1, true);

			// segmentModule must already be set through setSegmentModule; startPreview refuses a
			// zero totalDurationUs, which only that method sets.
			if (segmentModule.assetPath != null) {
				segmentTrackLayer = new SegmentTrack(segmentModule.assetPath, totalDurationUs);
				segmentTrackLayer.clearRefreshFlag();
				segmentTrackLayer.cancel();
			}

			if (mvSource != null) {
				mvLayer = new SegMvRender(mvSource);
				mvLayer.setDrawSize(width, height, surfaceWidth, surfaceHeight);
				mvLayer.prepare();
			}

			if (logoBitmap != null && !logoBitmap.isRecycled()) {
				logoLayer = new SegBitmapRender(logoBitmap);
				logoLayer.setDrawSize(width, height, surfaceWidth, surfaceHeight);
				logoLayer.prepare();
				logoLayer.fitSurface();
				// Logo placement order: an explicit position, else the coordinates if either is
				// not -1, else the left-top corner.
				if (logoPosition != LSOLayerPosition.NONE) {
					logoLayer.setPosition(logoPosition);
				} else if (logoY != -1 || logoX != -1) {
					logoLayer.setLocation(logoX, logoY);
				} else {
					logoLayer.setPosition(LSOLayerPosition.LEFT_TOP);
				}
			}

			// running is set and waiters notified only after every renderer is built.
			running.set(true);
			signalWaiters();

			LayerShader.begin();
			// The preview clock starts at zero from this instant.
			lastTickUs = MediaUtils.currentTimeMs() * 1000L; // 设置prevTime值;

			while (running.get() && !cancelled.get()) {
				// Polls for camera frames with a 1 ms sleep; drawing happens only on a new frame,
				// so the clock advances in camera-frame steps.
				if (cameraHelper.isFrameAvailable()) {
					cameraHelper.updateFrame();
					drawFrame();
				} else {
					MediaUtils.sleep(1);
				}
			}
			// A segment still being recorded when the loop ends (cancel or release) is dropped.
			if (segmentRecorder != null) {
				segmentRecorder.cancel();
				segmentRecorder = null;
				segmentActive = false;
			}
			
			LayerShader.end();
			running.set(false);

			cameraHelper.closeCamera();

			if (this.eglHelper != null) {
				eglHelper.release();
				eglHelper = null;
			}

			if (glContext != null) {
				glContext.release();
				glContext = null;
			}

			// Temporary files are cleaned only when the loop ended without cancel.
			if (!cancelled.get()) {
				postCleanup();
			}
			
			if(segmentTrackLayer!=null){
				segmentTrackLayer.release();
				segmentTrackLayer=null;
			}
			
			signalWaiters();
		} catch (Exception e) {
			// Any exception ends the thread: waiters are notified, the track, camera and EGL
			// objects are released, and status 1200 is posted through the handler.
			running.set(false);
			signalWaiters();
			e.printStackTrace();
			if(segmentTrackLayer!=null){
				segmentTrackLayer.release();
				segmentTrackLayer=null;
			}
			// The camera and the EGL surface and context are released as on a normal stop.
			if (cameraHelper != null) {
				cameraHelper.closeCamera();
			}
			if (eglHelper != null) {
				eglHelper.release();
				eglHelper = null;
			}
			if (glContext != null) {
				glContext.release();
				glContext = null;
			}
			LSOLog.e("LSOSegYTCameraRunnable run is error!!!",e);
			postStatus(1200);
		}
	}

	public void set(String jsonfile){
		try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(jsonfile)))) {
			SegmentComposition composition = SegmentCompositionParser.parse(reader);

			for (SegmentFrame frame : composition.getFrames()) {
				Log.e("TAG", "------- frame info: " + frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBackCamera(Activity activity,boolean toBack) {
		// The activity and camera choice are read when run opens the camera, so they take effect
		// on the next startPreview.
		this.activity = activity;
		backCamera = toBack;
	}

	/**
	 * 设置logo图片及其坐标.
	 */
	public void setBitmapLogo(Bitmap bmp, float x, float y) {
		// These coordinates are used only when no logo position is set; both left at -1 means
		// unset.
		logoBitmap = bmp;
		logoX = x;
		logoY = y;
	}

	/**
	 * 添加背景logo
	 */
	public void setBitmapLogo(Bitmap bitmap, LSOLayerPosition position) {
		this.logoBitmap = bitmap;
		this.logoPosition = position;
	}
	/**
	 * 设置录制的摄像头，是否镜像.
	 */
	public void setCameraMirror(boolean mirror) {
		// Applies only once run has built the camera renderer; earlier calls change nothing, not
		// even the stored mirror flag.
		if(cameraHelper!=null){
			this.mirror=mirror;
			cameraHelper.setMirror(mirror);
		}
	}

	/**
	 * 设置是否显示MV透明通道.
	 */
	public void setDisplayMV(boolean display) {
		displayMv = display;
	}

	/**
	 * Must precede startPreview; these sizes are passed to every renderer.
	 */
	public void setDisplaySurface(int width, int height, Surface surface) {
		surfaceWidth = width;
		surfaceHeight = height;

		this.surface = surface;
	}

	public void setOnYTCustomFrameOutListener(OnYTDrawFrameListener l) {
		this.customFrameListener = l;
	}

	public void setSegmentModule(LSOSegmentModule asset) throws Exception{
		// Rejects null or a duration of 1000 µs or less; the inherited durationUs is also set so
		// progress percentages use the module length.
		if (asset == null || asset.getDurationUs() <= 1000) {
			throw new Exception("setSegmentAsset error.  asset is null or duration is 0");
		}else{
			this.segmentModule=asset;
			this.backgroundBitmap = asset.backgroundBitmap;
			this.backgroundVideo = asset.videoSource;
			this.mvSource = asset.mvSource;
			this.totalDurationUs = asset.getDurationUs();
			this.module = asset;
			this.durationUs=totalDurationUs;	
		}
	}

	public void startPreview() {
		// running is set before the thread starts, so a second call during startup cannot start
		// another thread.
		if (!running.get() && totalDurationUs > 0) {
			running.set(true);
			new Thread(this).start();
		}else{
			LSOLog.e("start preview error.  running is "+running.get());
		}
	}

	public void startRecord() {
		// Takes effect on the next drawn frame, which creates the encoder.
		recording.set(true);

	}

	public void stopRecord() {
		recording.set(false);
	}

	/**
	 * 关闭闪光灯
	 */
	public void turnOffFlash() {
		if (cameraHelper != null) {
			cameraHelper.turnOffFlash();
		}

	}

	/**
	 * 打开闪光灯
	 */
	public void turnOnFlash() {
		if (cameraHelper != null) {
			cameraHelper.turnOnFlash();
		}
	}
}
