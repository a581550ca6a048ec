/*
 * Plays the video file named by the launching intent on a SurfaceView, with play/pause, a seek bar
 * and an elapsed/total time label. Setup follows a fixed order. When the surface is first created,
 * a one-shot thread builds a MediaPlayer bound to it. Only after that can a tap set the data
 * source and prepare it asynchronously. The prepared callback starts playback, fits the view to
 * the video's shape and sets the seek bar range. While the volatile isPlayingVideo flag is true, a
 * polling thread copies the player position to the seek bar and to a Handler that rewrites the
 * label. Pausing, the back key and destroy clear the flag. An optional delete button posts the
 * file path as a notification.
 */
package com.mivolia.androidrecording;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 视频播放
 */
public class VideoPlaybackActivity extends BaseActivity {

	/**
	 * Intent extra key for the file path; AudioRecordingActivity also uses it.
	 */
	public static String FileNameArg = "arg_filename";

	RelativeLayout surfaceParent;
	private SurfaceView videoView;
	private TextView videoTimeTxt;
	private ImageView pauseBtn;
	private ImageView fist_play;
	private ImageView first_image;

	private SeekBar seekBar;
	private ProgressBar pb;

	private boolean isFirstPlay = true;

	private SurfaceHolder surfaceHolder = null;

	/**
	 * Milliseconds that playback seeks to once prepared; the seek bar also starts from this value.
	 */
	private int currentPosition;
	/**
	 * Total length in milliseconds, set in the prepared callback and 0 before it.
	 */
	private int duration;

	/**
	 * Static, so it is shared by all instances; each onCreateMainView with extras overwrites it.
	 */
	private static String fileName = null;

	/**
	 * Started at most once, from the first surfaceCreated.
	 */
	private MyThread playThread;

	private MediaPlayer mediaPlayer;

	/**
	 * Volatile because the main thread writes it while the polling thread reads it.
	 */
	private volatile boolean isPlayingVideo;

	/**
	 * Makes resizeVideoSize adjust the layout only once.
	 */
	boolean resizedVideoView = false;

	private Handler videoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the current position in milliseconds.
			videoTimeTxt.setText(Tool.formatData(msg.what) + "/"
					+ Tool.formatData(duration));
		}
	};

	@Override
	protected void onCreateMainView() {
		context = this;
		hideToolBar(false);
		showNavigationBar(false);
		navigationBar.setBlackMode();
		Intent i = getIntent();
		boolean isshow = false;
		if (i != null && i.getExtras() != null) {
			isshow = getIntent().getBooleanExtra("showDeleteBtn", false);
			fileName = i.getExtras().getString(FileNameArg);
		}
		// The optional delete button is added to the navigation bar before the main layout is set.
		if (isshow) {
			ImageView deleteButton = new ImageView(context);
			deleteButton.setPadding(8, 8, 8, 8);
			deleteButton.setImageResource(R.drawable.bookshelf_item_trash_icon);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			navigationBar.addRightView(deleteButton);
		}
		setMainView(R.layout.my_video_play_module);
		LogUtil.debug("-------------" + fileName);
		initComponnet();
		initData();
	}

	private void delete() {
		showAlertDialog(ResUtil.getString(context, "delete_video_hint"),
				ResUtil.getString(context, "determine"),
				ResUtil.getString(context, "cancel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the path is posted; the file itself is not deleted here.
						Facade.getInstance().sendNotification("com.bratania.huashangq.notification.video_delete", fileName);
						finish();
					}
				}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag ends the polling loop before the player is paused.
		isPlayingVideo = false;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initComponnet() {
		surfaceParent = (RelativeLayout) findViewById(R.id.surfaceParent);

		videoView = (SurfaceView) findViewById(ResUtil.getViewId(context,
				"video_view"));
		videoTimeTxt = (TextView) findViewById(ResUtil.getViewId(context,
				"time_txt"));
		pauseBtn = (ImageView) findViewById(ResUtil.getViewId(context,
				"pause_btn"));
		fist_play = (ImageView) findViewById(ResUtil.getViewId(context,
				"playBtn"));
		first_image = (ImageView) findViewById(ResUtil.getViewId(context,
				"first_image"));
		// A null thumbnail leaves first_image as the layout defines it.
		Bitmap bit = createVideoThumbnail(fileName);
		if (bit != null) {// 加载照片
			first_image.setImageBitmap(bit);
		}

		ImageView fullScreenBtn = (ImageView) findViewById(ResUtil.getViewId(
				context, "full_screen_btn"));
		fullScreenBtn.setImageResource(ResUtil.getDrawableId(context,
				"video_dialog_small_btn"));
		seekBar = (SeekBar) findViewById(ResUtil.getViewId(context, "seekBar"));
		pb = (ProgressBar) findViewById(ResUtil.getViewId(context,
				"progressBar"));

		pauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap goes through preparation; later taps toggle pause and play.
				if (isFirstPlay) {
					firstPlay();
				} else {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							isPlayingVideo = false;
							pauseBtn.setImageResource(ResUtil.getDrawableId(
									context, "video_dialog_play_btn"));
						} else {
							mediaPlayer.start();
							pauseBtn.setImageResource(ResUtil.getDrawableId(
									context, "video_dialog_pause_btn"));
							isPlayingVideo = true;
							// A new polling thread starts on each resume; the earlier one exited
							// when the flag was cleared.
							updateProgress();
						}
					}

				}

			}
		});

		fullScreenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses only; no layout change happens here.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens on release only. Progress is in milliseconds because the max was
				// set to the duration.
				int progress = seekBar.getProgress();
				if (mediaPlayer != null) {
					if (!mediaPlayer.isPlaying()) {
						pauseBtn.setImageResource(ResUtil.getDrawableId(
								context, "video_dialog_pause_btn"));
						mediaPlayer.start();
						updateProgress();
					}
					mediaPlayer.seekTo(progress);
					videoTimeTxt.setText(Tool.formatData(progress) + "/"
							+ Tool.formatData(duration));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires when the polling thread sets progress, so the label follows playback.
				videoTimeTxt.setText(Tool.formatData(progress) + "/"
						+ Tool.formatData(duration));
			}
		});

		fist_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstPlay();
			}
		});

	}

	/**
	 * mediaPlayer is created by play() only after the surface exists. If it is still null, the
	 * tap is ignored and the first-play state is kept.
	 */
	private void firstPlay() {
		// The player is null until the surface exists and play() has run, so an early tap is
		// ignored.
		if (mediaPlayer == null) {
			return;
		}
		// Cleared before preparation, so later pause-button taps toggle instead of preparing
		// again.
		isFirstPlay = false;
		fist_play.setVisibility(View.GONE);
		first_image.setVisibility(View.GONE);
		showLoadingNewDataProgresssDialog();
		pauseBtn.setImageResource(ResUtil.getDrawableId(context,
				"video_dialog_pause_btn"));
		try {
			mediaPlayer.setDataSource(fileName);
			// Returns at once; setup continues in the prepared callback.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					hideProgressDialog();
					LogUtil.debug("onPrepared=======");
					mediaPlayer.start();
					mediaPlayer.seekTo(currentPosition);

					int mWidth = mediaPlayer.getVideoWidth();
					int mHeight = mediaPlayer.getVideoHeight();

					resizeVideoSize(mWidth, mHeight);

					// Posting to the handler runs these view updates on the main thread.
					videoHandler.post(new Runnable() {

						@Override
						public void run() {
							pb.setVisibility(View.GONE);
							duration = mediaPlayer.getDuration();
							videoTimeTxt.setText(Tool
									.formatData(currentPosition)
									+ "/"
									+ Tool.formatData(duration));
							seekBar.setMax(duration);
							seekBar.setProgress(currentPosition);
						}
					});
				}
			});
			// Polling starts before preparation finishes. If reading the position throws
			// IllegalStateException, the loop ends.
			updateProgress();
		} catch (Exception e) {
			// On any failure the play icon is restored and a toast is shown.
			hideProgressDialog();
			pauseBtn.setImageResource(ResUtil.getDrawableId(context,
					"video_dialog_play_btn"));
			LogUtil.error("不能播放此视频", e);
			MyToast.makeTextAndShow(context, "不能播放此视频", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs play() off the main thread once the surface exists.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			play();
		}
	}

	private void initData() {
		initVideoData();
	}

	/**
	 * Fits the video inside the parent while keeping its aspect ratio. Example: a 1080x1920 parent
	 * and a 640x480 video give diffW 1.6875 and diffH 4.0, so the width becomes 1080 and the
	 * height 480×1.6875 = 810. A zero size is skipped and retried on a later call.
	 */
	private void resizeVideoSize(int mWidth, int mHeight) {
		LogUtil.debug("resizeVideoSize width = " + mWidth + ", height = "
				+ mHeight + " : " + resizedVideoView);
		if (mWidth > 0 && mHeight > 0 && !resizedVideoView) {
			resizedVideoView = true;

			int width = surfaceParent.getMeasuredWidth();
			int height = surfaceParent.getMeasuredHeight();
			RelativeLayout.LayoutParams layP = (RelativeLayout.LayoutParams) videoView
					.getLayoutParams();
			float diffW = (float) width / mWidth;
			float diffH = (float) height / mHeight;
			if (diffH > diffW) {
				layP.width = width;
				layP.height = (int) (mHeight * diffW);
			} else {
				layP.height = height;
				layP.width = (int) (mWidth * diffH);
			}

			LogUtil.debug("resizeVideoSize mWidth = " + width + ", mWidth = "
					+ width + " result: " + layP.width + ", " + layP.height);

			videoView.setLayoutParams(layP);
		}
	}

	/**
	 * 初始化视频播放组件
	 */
	private void initVideoData() {
		surfaceHolder = videoView.getHolder();
		// Push-buffer type is needed for MediaPlayer display on older Android versions and is
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		playThread = new MyThread();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtil.debug(" playThread : " + playThread.getState());
				// A Thread can run only once, so a recreated surface does not build a second
				// player.
				if (playThread.getState() == Thread.State.NEW) {
					playThread.start();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				LogUtil.debug("surfaceChanged 2=====" + format + "   width=="
						+ width + "  height==" + height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}
		});
	}

	private void play() {
		// Built on the worker thread and bound to the surface holder, before any data source is
		// set.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener after an error.
				return false;
			}
		});

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlayingVideo = false;
						if (mediaPlayer != null) {
							// Rewinds to the start and shows the play icon, ready for the next
							// tap.
							mediaPlayer.pause();
							mediaPlayer.seekTo(0);
							pauseBtn.setImageResource(ResUtil.getDrawableId(
									context, "video_dialog_play_btn"));
						}
					}
				});
	}

	private void updateProgress() {
		new Thread() {

			@Override
			public void run() {
				isPlayingVideo = true;
				while (isPlayingVideo) {
					// A local copy keeps the null check and the read on the same object, even if
					// onDestroy sets the field to null.
					MediaPlayer player = mediaPlayer;
					if (player == null) {
						break;
					}
					int progress;
					try {
						progress = player.getCurrentPosition();
					} catch (IllegalStateException e) {
						break;
					}
					seekBar.setProgress(progress);
					videoHandler.sendEmptyMessage(progress);
					try {
						// Polls about ten times a second.
						Thread.sleep(100);
					} catch (Exception e) {

					}
				}

			}

		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPlayingVideo = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Released and set to null so that a running polling thread sees null and stops.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playThread = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed and routed through backEvent instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void backEvent() {

		isPlayingVideo = false;

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		finish();
	}

	/*** 视频缩略图 ***/
	private Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		// FULL_SCREEN_KIND asks for the larger thumbnail size; the result is null if no frame can
		// be decoded.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
		return bitmap;
	}
}
