/*
 * Drives a hold-to-record video screen capped at ten seconds. Pressing the record button starts a
 * take through VideoRecordingManager, and a Handler tick chain advances the progress bar every 100
 * ms. Releasing the button, or reaching the bar's maximum, stops the take. recordState (0 idle, 1
 * recording, 3 stopped) and tag decide what the record, restart and done buttons do. The done
 * button broadcasts the file as a PureMVC notification that this activity also observes to close
 * itself, and the camera is released in onPause and reopened in onResume.
 */
package com.mivolia.androidrecording;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.CameraHelper;
import com.mivolia.androidrecording.video.VideoRecordingHandler;
import com.mivolia.androidrecording.video.VideoRecordingManager;

import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class VideoRecordingActivity extends BaseActivity {
	AdaptiveSurfaceView videoView;
	RelativeLayout layout;
	ProgressBar pb;
	private boolean tag;
	private TextView curTime;
	private ImageView coverImage, playBtn, recordBtn, restartBtn, doneBtn;

	/**
	 * Output path for every take on this screen, chosen once in onCreateMainView; restarting
	 * reuses the same path.
	 */
	private static String fileName = null;
	private int recordState = 0;// 0: idle 1: recording 3: stopped
	/**
	 * Tick loop: each message 0 adds one unit to the bar and reposts itself 100 ms later, so 100
	 * units equal ten seconds; at the maximum it stops the take instead of reposting.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pb.getProgress() == pb.getMax()) {
					MyToast.makeTextAndShow(context,getString(R.string.recording_to_time_limit));
					stopRecording();
				} else {
					setRecordingProgress(pb.getProgress() + 1);
					handler.sendEmptyMessageDelayed(0, 100);
				}
				break;

			default:
				break;
			}
		}
	};

	private VideoRecordingManager recordingManager;
	private Camera.Size videoSize;
	private ImageView switchCamera;
	private View helpBg;
	private View help_1;
	private VideoRecordingHandler recordingHandler = new VideoRecordingHandler() {
		@Override
		public boolean onPrepareRecording() {
			List<Camera.Size> sizes = CameraHelper.getCameraSupportedVideoSizes(recordingManager.getCameraManager()
					.getCamera());
			LogUtil.debug("supported size : " + sizes);
			// Once a size is cached, returns true straight away and leaves the preview alone.
			if (videoSize != null)
				return true;
			if (videoSize == null) {
				// First choice is the first supported size 800 pixels wide, falling back to the
				// first listed size; with no sizes, videoSize stays null.
				if (sizes != null && sizes.size() > 0) {
					for (int i=0;i<sizes.size();i++) {
						if(sizes.get(i).width == 800)
						{
							videoSize = sizes.get(i);
							break;
						}
					}
					if(videoSize == null){
						videoSize = sizes.get(0);
					}
				}
			}
			// The preview size is set only on the call that picks the size, and that call returns
			// false.
			if (videoSize != null)
				recordingManager.setPreviewSize(videoSize);
			return false;
		}

		@Override
		public Camera.Size getVideoSize() {
			return videoSize;
		}

		@Override
		public int getDisplayRotation() {
			return getWindowManager().getDefaultDisplay().getRotation();
		}
	};

	void initComp() {
		hideToolBar(false);
		showNavigationBar(false);
		navigationBar.setTitle(getString(R.string.get_video));
		navigationBar.setBlackMode();
		switchCamera = new ImageView(context);
		switchCamera.setImageResource(R.drawable.switch_camera);
		// The listener is attached only when the device has more than one camera, so on a
		// single-camera device the icon does nothing.
		if(recordingManager.getCameraManager().hasMultipleCameras()){
			switchCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchCamera();
				}
			});
		}
		navigationBar.addRightView(switchCamera);
		curTime = (TextView) findViewById(R.id.curTime);
		curTime.setText("00:00");
		coverImage = (ImageView) findViewById(R.id.cover);
		playBtn = (ImageView) findViewById(R.id.playBtn);
		helpBg = findViewById(R.id.helpBg);
		help_1 = findViewById(R.id.videoHelp);
		helpBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpBg.setVisibility(View.GONE);
				help_1.setVisibility(View.GONE);
				saveHelpConfig();
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		restartBtn = (ImageView) findViewById(R.id.restart);
		restartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restartRecord();
			}
		});
		recordBtn = (ImageView) findViewById(R.id.record);
		// Hold to record: a press starts a take when idle or asks to restart otherwise, and
		// release or cancel stops a running take.
		recordBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					doneBtn.setImageResource(R.drawable.my_finish_1);
					recordBtn.setImageResource(R.drawable.vidio_state);
					if (recordState == 0) {
						startRecording();// 录制
					} else {
						showAlertDialog(getString(R.string.record_need_restart), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartRecord();
							}
						}, null);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					recordBtn.setImageResource(R.drawable.my_video_start);
					if (recordState == 1) {
						stopRecording();
					}
					break;
				}
				// Returning true claims the gesture, so the button still receives ACTION_UP and
				// ACTION_CANCEL after ACTION_DOWN.
				return true;
			}
		});
		pb = (ProgressBar) findViewById(R.id.cursor);
		// 100 ticks of 100 ms matches the fixed /00:10 label.
		pb.setMax(100);
		((TextView) findViewById(R.id.maxTime)).setText("/00:10");
		doneBtn = (ImageView) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag) {
					MediaRes res = new MediaRes();
					res.setFilePath(fileName);
					res.setType(2);
					// Duration in whole seconds from the tick count, e.g. progress 57 gives 5.
					res.setTotalTime(pb.getProgress() / 10);
					// This activity observes the same notification, so it also finishes through
					// processNotifications.
					Facade.getInstance().sendNotification("com.bratania.huashangq.notification.video_record_done", res);
					finish();
				}
			}
		});
	}

	/**
	 * Shows the help overlay until the user has dismissed it once; the flag lives in the "video"
	 * preferences.
	 */
	void loadHelpConfig() {
		boolean showed = getSharedPreferences("video", Context.MODE_PRIVATE).getBoolean("hasShowedVideoHelp", false);
		if (!showed) {
			helpBg.setVisibility(View.VISIBLE);
			help_1.setVisibility(View.VISIBLE);
		}
	}

	void saveHelpConfig() {
		SharedPreferences sp = getSharedPreferences("video", Context.MODE_PRIVATE);
		sp.edit().putBoolean("hasShowedVideoHelp", true).commit();
	}

	/**
	 * Progress is in tenths of a second: 57 shows "00:05" and 100 shows "00:10"; the two-digit
	 * format holds up to 99 seconds.
	 */
	void setRecordingProgress(int cur) {
		pb.setProgress(cur);
		int sec = cur / 10;
		curTime.setText((sec > 9 ? ("00:" + sec) : ("00:0" + sec)));
	}

	@Override
	protected void onCreateMainView() {
		setMainView(R.layout.video_rec);
		hideToolBar(false);
		showNavigationBar(false);
		hideSoftKeyboard();

		// check sdcard
		if (!StorageUtils.checkExternalStorageAvailable()) {
			showAlertDialog(getString(R.string.error_no_sd), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			fileName = StorageUtils.getFileName(false);
			layout = (RelativeLayout) findViewById(R.id.layout);
			videoView = (AdaptiveSurfaceView) findViewById(R.id.videoView);
			recordingManager = new VideoRecordingManager(videoView, recordingHandler);
			videoView.setOnTouchListener(focusTouchListener);
			initComp();
			loadHelpConfig();
			initRecord();
		}
	}
	
	View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.debug("touch in autoFocus mode");
			float x = event.getX();
			float y = event.getY();
			int w = 50;
			// A 100-pixel square centred on the touch, e.g. a tap at (200, 300) gives (150, 250,
			// 250, 350), in view coordinates.
			Rect touchRect = new Rect((int) (x - w), (int) (y - w), (int) (x + w), (int) (y + w));
			recordingManager.getCameraManager().submitFocusAreaRect(touchRect);
			return true;
		}
	};
	
	void initRecord() {
		// Opens the camera and attaches the switch-camera listener when more than one camera
		// exists.
		recordingManager.getCameraManager().openCamera();
		if(recordingManager.getCameraManager().hasMultipleCameras()){
			switchCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchCamera();
				}
			});
		}
	}
	
	private void switchCamera() {
		recordingManager.getCameraManager().switchCamera();
	}

	private void stopRecording() {
		// Stops the tick chain. A failed stop leaves no usable take, so the screen starts over.
		handler.removeMessages(0);
		switchCamera.setEnabled(true);
		// On success the take is kept: state 3 makes the next press ask for a restart, and the
		// restart button becomes active.
		if (recordingManager.stopRecording()) {
			recordState = 3;
			restartBtn.setEnabled(true);
			restartBtn.setImageResource(R.drawable.my_repeat_1);
		} else {
			restartRecord();
		}
	}

	/**
	 * Returns to idle: clears the bar and time label, hides play and disables the done button by
	 * clearing tag; the output path is unchanged.
	 */
	private void restartRecord() {
		recordState = 0;
		setRecordingProgress(0);
		playBtn.setVisibility(View.GONE);
		tag = false;
		doneBtn.setImageResource(R.drawable.my_finish_2);
	}

	private void startRecording() {
		if (recordingManager == null) {// 初始化
			initRecord();
		}
		try {
			// The preview restarts before each take; startRecording returns false when the
			// recorder could not start.
			recordingManager.getCameraManager().startCameraPreview();
			boolean hasRec = recordingManager.startRecording(fileName, videoSize);
			if (hasRec) {
				switchCamera.setEnabled(false);
				recordState = 1;
				// Set when a take starts, so the done button then posts a result; restartRecord
				// clears it.
				tag = true;// (未录，下录，可提交);
				// Starts the tick chain that drives the progress bar and the ten-second limit.
				handler.sendEmptyMessage(0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a false result or on any exception from preview or recording.
		MyToast.makeTextAndShow(VideoRecordingActivity.this, "录制出错", Toast.LENGTH_LONG).show();
	}

	private void play() {
		Intent i = new Intent(this, VideoPlaybackActivity.class);
		i.putExtra(VideoPlaybackActivity.FileNameArg, fileName);
		i.putExtra("showDoneButton", true);
		startActivityForResult(i, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends a running take and frees the camera; onResume opens it again.
		if (recordState == 1) {
			stopRecording();
		}
		if (recordingManager != null) {
			// Released only after any running take is stopped, since the recorder holds the camera
			// during a take.
			recordingManager.getCameraManager().releaseCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (recordingManager != null) {
			recordingManager.getCameraManager().openCamera();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler touches no views after destruction.
		handler.removeMessages(0);
		if (recordingManager != null) {
			recordingManager.dispose();
		}
		recordingHandler = null;
		super.onDestroy();
	}

	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.video_record_done" };
	}

	@Override
	protected void processNotifications(String notificationName, Object body) {
		// The done notification this screen sends ends up here and closes it; other notifications
		// go to the base class.
		if ("com.bratania.huashangq.notification.video_record_done".equalsIgnoreCase(notificationName)) {
			finish();
		} else {
			super.processNotifications(notificationName, body);
		}
	}
}
