/*
 * Plays one audio file named by the starting intent, with a play/pause button, a seek bar and a
 * position/duration label. A MediaPlayer is created on a separate thread at startup. The first tap
 * on either play control waits for that thread, sets the file and prepares the player
 * asynchronously. While playing, a background loop polls the position once a second, moves the
 * seek bar and passes the value through a main-thread Handler to update the label; clearing the
 * volatile isPlayingVideo flag stops that loop. An optional trash button asks for confirmation,
 * then sends the file name in an audio_delete notification through the PureMVC facade and closes
 * the screen.
 */
package com.mivolia.androidrecording;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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

public class AudioPlaybackActivity extends BaseActivity {

	public static String FileNameArg = "arg_filename";
	private int duration;
	/**
	 * Volatile because it is written on the main thread and read by each progress loop; every loop
	 * started by updateProgress stops once it is false.
	 */
	private volatile boolean isPlayingVideo;
	/**
	 * True until the first play tap, and while true both the pause button and the play overlay go
	 * through firstPlay; afterwards the pause button toggles playback.
	 */
	private boolean isFirstPlay = true;
	private TextView videoTimeTxt;
	/**
	 * Start position applied once playback is prepared; it starts at 0.
	 */
	private int currentPosition;
	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;
	private ImageView pauseBtn, fist_play;
	/**
	 * Static, so it is shared by every instance and keeps its last value when an intent carries no
	 * extras.
	 */
	private static String fileName = null;
	private MyThread playThread;

	
	@Override
	protected void onCreateMainView() {
		context = this;
		hideToolBar(false);
		showNavigationBar(false);
		navigationBar.setBlackMode();
		Intent i = getIntent();
		boolean isshow = false;
		// Without extras the delete button stays hidden and fileName is left as it was.
		if (null != i && null != i.getExtras()) {
			fileName = i.getExtras().getString(AudioPlaybackActivity.FileNameArg);
			isshow = getIntent().getBooleanExtra("showDeleteBtn", false);
		}
		LogUtil.debug("=======================" + fileName);
		if (isshow) {
			// The delete button is built in code and added to the navigation bar only when the
			// caller asks for it.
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

		// The layout must be set before initComponnet looks up its views; initData then starts
		// creating the player in the background.
		setMainView(R.layout.my_audio_play_module);
		initComponnet();
		initData();
	}
	
	private void delete(){
		showAlertDialog(ResUtil.getString(context, "delete_audio_hint"), ResUtil.getString(context, "determine"), ResUtil.getString(context, "cancel"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file name goes to whatever handles this notification, and the screen closes
				// without waiting.
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.audio_delete", fileName);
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
		// Clearing the flag ends the progress loops before the player is paused.
		isPlayingVideo = false;
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	private void initComponnet() {
		videoTimeTxt = (TextView) findViewById(ResUtil.getViewId(context, "time_txt"));
		pauseBtn = (ImageView) findViewById(ResUtil.getViewId(context, "pause_btn"));
		fist_play = (ImageView) findViewById(ResUtil.getViewId(context, "playBtn"));
		seekBar = (SeekBar) findViewById(ResUtil.getViewId(context, "seekBar"));
		pauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first play the player has no data source, so the tap goes through
				// firstPlay instead of toggling.
				if (isFirstPlay) {
					firstPlay();
				} else {
					if (null != mediaPlayer) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							isPlayingVideo = false;
							pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_play_btn"));
						} else {
							// Resuming restarts the progress loop, which the pause branch stopped
							// by clearing the flag.
							mediaPlayer.start();
							pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_pause_btn"));
							isPlayingVideo = true;
							updateProgress();
						}
					}
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Seeking is ignored before the first play, because the player is not yet
				// prepared.
				if (null != mediaPlayer && !isFirstPlay) {
					if (!mediaPlayer.isPlaying()) {
						pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_pause_btn"));
						mediaPlayer.start();
						updateProgress();
					}
					// Progress is in milliseconds because onPrepared sets the seek bar's max to
					// the player's duration.
					mediaPlayer.seekTo(progress);
					videoTimeTxt.setText(Tool.formatData(progress) + "/" + Tool.formatData(duration));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This fires for both user drags and the progress loop's setProgress calls, so the
				// label follows either.
				videoTimeTxt.setText(Tool.formatData(progress) + "/" + Tool.formatData(duration));
			}
		});

		fist_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstPlay();
			}
		});
	}

	private void firstPlay() {
		// The flag is cleared first, so a second tap during preparation goes to the toggle branch
		// instead of preparing again.
		isFirstPlay = false;
		fist_play.setVisibility(View.GONE);
		showLoadingNewDataTipMessage();
		pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_pause_btn"));
		try {
			// Joining the creation thread guarantees mediaPlayer has been assigned before its data
			// source is set.
			playThread.join();
			mediaPlayer.setDataSource(fileName);
			// prepareAsync returns at once; start, seek and the duration update wait for
			// onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					LogUtil.debug("onPrepared=======");
					hideProgressDialog();
					mediaPlayer.start();
					mediaPlayer.seekTo(currentPosition);
					// The duration, label and seek bar range are set on the Handler's thread.
					videoHandler.post(new Runnable() {
						@Override
						public void run() {
							duration = mediaPlayer.getDuration();
							videoTimeTxt.setText(Tool.formatData(currentPosition) + "/" + Tool.formatData(duration));
							seekBar.setMax(duration);
							seekBar.setProgress(currentPosition);
						}
					});
				}

			});
			// The progress loop starts right away, before onPrepared has run.
			updateProgress();
		} catch (Exception e) {
			hideProgressDialog();
			pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_play_btn"));
			LogUtil.error("不能播放此视频", e);
			MyToast.makeTextAndShow(context, "不能播放此视频", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		initVideoData();
	}

	private void initVideoData() {
		// The player is created off the main thread; firstPlay joins this thread before using
		// mediaPlayer.
		playThread = new MyThread();
		playThread.start();
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			play();
		}
	}

	private void play() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				hideProgressDialog();
				// Returning false makes MediaPlayer go on to call the completion listener, which
				// resets the button.
				return false;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the player is rewound to 0 and left paused, so the next tap
				// restarts from the beginning.
				isPlayingVideo = false;
				if (null != mediaPlayer) {
					mediaPlayer.pause();
					mediaPlayer.seekTo(0);
					pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_play_btn"));
				}
			}
		});
	}

	private void updateProgress() {
		// The flag is set before the thread starts so the loop does not exit at once.
		isPlayingVideo = true;
		new Thread() {
			@Override
			public void run() {
				while (isPlayingVideo) {
					// Copying the field into a local means the loop cannot see null between the
					// check and the call when onDestroy clears the field.
					MediaPlayer player = mediaPlayer;
					if (null == player) {
						break;
					}
					int current;
					try {
						current = player.getCurrentPosition();
					} catch (IllegalStateException e) {
						break;
					}
					seekBar.setProgress(current);
					// The position travels as the message's what value, and the label is set on
					// the Handler's thread rather than here.
					videoHandler.sendEmptyMessage(current);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}

	/**
	 * Created without a looper argument, so it runs on the thread that constructs the activity;
	 * msg.what holds a position in milliseconds.
	 */
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoTimeTxt.setText(Tool.formatData(msg.what) + "/" + Tool.formatData(duration));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag stops the loops, and nulling the field makes any loop still running
		// break at its next check.
		isPlayingVideo = false;
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back pauses and closes without passing the key on, so the base class's back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private void backEvent() {
		isPlayingVideo = false;
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		finish();
	}
}
