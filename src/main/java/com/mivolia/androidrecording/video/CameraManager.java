package com.mivolia.androidrecording.video;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.bratania.android.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens, previews, switches and focuses the camera used for recording.
 */
public class CameraManager {

	private Camera camera;

	/**
	 * -1 until the first open, which picks the first back camera.
	 */
	private int cameraId = -1;

	/**
	 * The view showing the preview; its size maps touch points to focus areas.
	 */
	private View previewView;

	/**
	 * Null while the preview surface does not exist.
	 */
	private SurfaceHolder previewHolder;

	/**
	 * One of the Surface.ROTATION_* values.
	 */
	private int displayRotation;

	public CameraManager(View previewView) {
		this.previewView = previewView;
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	public void openCamera() {
		if (camera != null) {
			return;
		}
		if (cameraId < 0) {
			cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
		}
		camera = Camera.open(cameraId);
		if (previewHolder != null) {
			startCameraPreview();
		}
	}

	void setPreviewHolder(SurfaceHolder previewHolder) {
		this.previewHolder = previewHolder;
	}

	void setDisplayRotation(int displayRotation) {
		this.displayRotation = displayRotation;
	}

	/**
	 * Uses the size for the preview too when the camera can preview at it.
	 */
	void setPreviewSize(Camera.Size size) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		if (previewSizes != null && previewSizes.contains(size)) {
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);
		}
	}

	public void startCameraPreview() {
		camera.setDisplayOrientation(CameraHelper.getDisplayOrientation(getCameraInfo(), displayRotation));
		try {
			camera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
			LogUtil.error("Set camera preview display fault", e);
		}
		camera.startPreview();
	}

	public void stopCameraPreview() {
		// The camera is released while the screen is paused, before its surface goes.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Moves to the next camera and previews from it.
	 */
	public void switchCamera() {
		releaseCamera();
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		openCamera();
		startCameraPreview();
	}

	/**
	 * Degrees the recorded file must be turned to play upright.
	 */
	int getRecordingOrientation() {
		return CameraHelper.getRecordingOrientation(getCameraInfo(), displayRotation);
	}

	/**
	 * Focuses on the given rectangle of the preview view, in view pixels. Camera focus areas run
	 * from -1000 to 1000 over the sensor, before display rotation and front-camera mirroring.
	 */
	public void submitFocusAreaRect(Rect touchRect) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getMaxNumFocusAreas() == 0) {
				return;
			}
			int viewWidth = previewView.getWidth();
			int viewHeight = previewView.getHeight();
			Camera.CameraInfo info = getCameraInfo();

			Matrix matrix = new Matrix();
			matrix.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
			matrix.postRotate(CameraHelper.getDisplayOrientation(info, displayRotation));
			matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
			matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
			Matrix viewToCamera = new Matrix();
			matrix.invert(viewToCamera);

			RectF rect = new RectF(touchRect);
			viewToCamera.mapRect(rect);
			Rect focusRect = new Rect(clamp(Math.round(rect.left)), clamp(Math.round(rect.top)),
					clamp(Math.round(rect.right)), clamp(Math.round(rect.bottom)));

			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(focusRect, 1000));
			parameters.setFocusAreas(areas);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.cancelAutoFocus();
			camera.setParameters(parameters);
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					LogUtil.debug("auto focus " + success);
				}
			});
		} catch (RuntimeException e) {
			// The camera refuses while the recorder holds it.
			LogUtil.error("Focus camera fault", e);
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private Camera.CameraInfo getCameraInfo() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info;
	}

	private static int clamp(int value) {
		return Math.max(-1000, Math.min(1000, value));
	}
}
