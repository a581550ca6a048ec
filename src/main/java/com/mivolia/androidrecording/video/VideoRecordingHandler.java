package com.mivolia.androidrecording.video;

import android.hardware.Camera;

/**
 * Callbacks through which VideoRecordingManager asks the screen about the recording.
 */
public interface VideoRecordingHandler {

	/**
	 * Called when the preview surface is ready or has changed. Returns true when the video size
	 * was already chosen; false when it has just been chosen, so the preview is set up again for
	 * it.
	 */
	boolean onPrepareRecording();

	/**
	 * 录像尺寸, null 时使用默认尺寸
	 */
	Camera.Size getVideoSize();

	/**
	 * One of the Surface.ROTATION_* values of the current display.
	 */
	int getDisplayRotation();
}
