package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Ties the preview surface, the camera and the recorder together for one recording screen.
 */
public class VideoRecordingManager implements SurfaceHolder.Callback {

	private AdaptiveSurfaceView videoView;

	private VideoRecordingHandler recordingHandler;

	private CameraManager cameraManager;

	private MediaRecorderManager recorderManager;

	public VideoRecordingManager(AdaptiveSurfaceView videoView, VideoRecordingHandler recordingHandler) {
		this.videoView = videoView;
		this.recordingHandler = recordingHandler;
		this.cameraManager = new CameraManager(videoView);
		this.recorderManager = new MediaRecorderManager(videoView.getHolder().getSurface());
		videoView.getHolder().addCallback(this);
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Sizes the preview view, and the camera preview where possible, to the chosen video size.
	 */
	public void setPreviewSize(Camera.Size size) {
		videoView.setPreviewSize(size);
		cameraManager.setPreviewSize(size);
	}

	/**
	 * Returns whether the recorder started.
	 */
	public boolean startRecording(String fileName, Camera.Size videoSize) {
		cameraManager.setDisplayRotation(recordingHandler.getDisplayRotation());
		return recorderManager.startRecord(cameraManager.getCamera(), fileName, videoSize,
				cameraManager.getRecordingOrientation());
	}

	/**
	 * Must follow a successful startRecording.
	 */
	public boolean stopRecording() {
		return recorderManager.stopRecording();
	}

	public void dispose() {
		videoView.getHolder().removeCallback(this);
		recorderManager.releaseRecorder();
		cameraManager.releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		cameraManager.setPreviewHolder(holder);
	}

	/**
	 * The handler picks the video size the first time; the preview is then started again on the
	 * new surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		cameraManager.setDisplayRotation(recordingHandler.getDisplayRotation());
		cameraManager.stopCameraPreview();
		recordingHandler.onPrepareRecording();
		cameraManager.startCameraPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraManager.stopCameraPreview();
		cameraManager.setPreviewHolder(null);
	}
}
