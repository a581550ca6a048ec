package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * 摄像头相关的计算
 */
public class CameraHelper {

	/**
	 * Devices that return no separate video sizes record at the preview sizes.
	 */
	public static List<Camera.Size> getCameraSupportedVideoSizes(Camera camera) {
		if (camera == null) {
			return null;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		if (sizes == null) {
			sizes = parameters.getSupportedPreviewSizes();
		}
		return sizes;
	}

	/**
	 * Degrees to turn the camera picture so that it shows upright on a display with the given
	 * Surface.ROTATION_* value, mirrored for a front camera.
	 */
	public static int getDisplayOrientation(Camera.CameraInfo info, int displayRotation) {
		int degrees = toDegrees(displayRotation);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			int result = (info.orientation + degrees) % 360;
			return (360 - result) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Degrees to write into the recorded file so that players show it upright.
	 */
	public static int getRecordingOrientation(Camera.CameraInfo info, int displayRotation) {
		int degrees = toDegrees(displayRotation);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private static int toDegrees(int displayRotation) {
		switch (displayRotation) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}
}
