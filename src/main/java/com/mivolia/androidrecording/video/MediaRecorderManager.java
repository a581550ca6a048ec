/*
 * Runs one MediaRecorder take on a Camera that the caller has previewing. startRecord stops the
 * preview, unlocks the camera for the recorder, then configures and starts it. stopRecording stops
 * and frees the recorder, then reconnects and relocks the camera. A one-permit semaphore taken in
 * startRecord and returned in stopRecording makes a second start block until the first take is
 * stopped.
 */
package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;

import java.util.concurrent.Semaphore;

public class MediaRecorderManager {
	private Camera camera;
	private final Semaphore semp = new Semaphore(1);
	private MediaRecorder recorder;
	Surface surface;
	private boolean isRecording;

	public MediaRecorderManager(Surface sv) {
		surface = sv;
	}

	@SuppressWarnings("deprecation")
	public boolean startRecord(Camera camera, String fileName, Camera.Size sz, int cameraRotationDegree) {
		this.camera = camera;
		semp.acquireUninterruptibly();
		camera.stopPreview();
		recorder = new MediaRecorder();
		// The camera must be unlocked before setCamera so the recorder can use it.
		camera.unlock();
		// 1.Step 1: Connect the recorder to the camera
		recorder.setCamera(camera);
		recorder.setOrientationHint(cameraRotationDegree);
		// 2.Step 2: Set sources
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// 3.Step 3: Set a CamcorderProfile
		try {
			// If the profile fails, falls back to MPEG-4 with H.264 video, AAC audio and 1,048,576
			// bits per second.
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_QCIF));
		} catch (Exception e) {
			e.printStackTrace();
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncodingBitRate(1 * 1024 * 1024);
		}

		// 4.Step 4: Set the video size
		if (sz != null) {
			recorder.setVideoSize(sz.width, sz.height);
		} else {
			recorder.setVideoSize(640, 480);
		}
		// 5.Step 5: Set the video file
		recorder.setOutputFile(fileName);
		recorder.setPreviewDisplay(surface);
		// 6.Step 6: Prepare configured MediaRecorder
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			stopRecording();
		}
		// 7.开始录制
		try {
			recorder.start();
			isRecording = true;
		} catch (Exception e) {
			e.printStackTrace();
			isRecording = false;
		}
		// True only when start() did not throw.
		return isRecording;
	}

	// 停止录制
	public boolean stopRecording() {
		try {
			recorder.setPreviewDisplay(null);
			// stop() throws when the take holds no valid data, e.g. a release right after start;
			// false is returned then.
			recorder.stop();
			return true;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		} finally {
			// Runs whether or not stop succeeded, so the recorder is freed, the camera regained
			// and the permit returned.
			try {
				recorder.reset();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				camera.reconnect();
			} catch (Exception e) {
			}
			camera.lock();
			semp.release();
		}
	}

	/**
	 * Frees the recorder only; the camera lock and the semaphore permit stay as they are.
	 */
	public void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

}
