/*
 * Records an MP3 voice clip of at most 30 seconds while the record button is held down, and pauses
 * it when the button is released. A Handler message ticks every 100 ms and advances a progress bar
 * whose value counts tenths of a second; that value also drives the time label. An int state
 * (init, starting, pause, stopped) decides whether start, resume, pause and restart act. stop()
 * replaces the recorder and leaves the stopped state, and only restart returns to init. Done posts
 * the file path and length in whole seconds through the PureMVC facade, and the activity also
 * finishes when that same notification arrives.
 */
package com.mivolia.androidrecording;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.puremvc.java.patterns.facade.Facade;

public class AudioRecordingActivity extends BaseActivity {
    /**
     * Output path, set once in onCreateMainView. restart deletes the file here but keeps the path,
     * so the next take reuses it.
     */
    private String fileName = null;
    /** 录音时间 */
    private TextView curTime;
    /** 重录按钮 */
    private ImageView restartBtn;
    /** 录音按钮 */
    private ImageView recordBtn;
    /** 进度条 */
    ProgressBar pb;
    /** 帮助背景图 */
    private View helpBg;
    /** 帮助内容 */
    private View help_1;
    /** 播放按钮 */
    private ImageView playBtn;
    /** 完成按钮 */
    private ImageView doneBtn;
    /** 是否开始设置*/
    private boolean tag;

    
    @Override
    protected void onCreateMainView() {
    	// Created first so that onPause and onDestroy, which both call stop(), find a recorder
    	// even when the storage check below fails.
    	recorder = new Mp3Recorder();
    	 setMainView(R.layout.audio_rec);
    	 hideToolBar(false);
    	 showNavigationBar(false);
    	 navigationBar.setTitle(getString(R.string.get_audio));
         navigationBar.setBlackMode();
         
         // Without mounted external storage no views are wired and the help screen is skipped. The
         // dialog's button finishes the activity.
         if (!StorageUtils.checkExternalStorageAvailable()) {
        	 showAlertDialog(getString(R.string.error_no_sd), new DialogInterface.OnClickListener() {
 				
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					 finish();
 				}
 			});
         } else {
        	 fileName = StorageUtils.getFileName(true);
	         initComp();
	         this.loadHelpConfig();
         }
    }
    
    /**
     * 初始化控件
     */
    void initComp() {
        //时间
        curTime = (TextView) findViewById(R.id.curTime);
        curTime.setText("00:00");
        //重录按钮
        restartBtn = (ImageView) findViewById(R.id.restart);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Ignored only before anything was recorded. From the starting, paused or stopped
            	// state it discards the take.
            	if (recordState != RECORD_INIT) {
            		 restart();
            	}
               
            }
        });
        //录音按钮
        recordBtn = (ImageView) findViewById(R.id.record_sound);
        recordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	// Marks that record was pressed since the last restart. The done button
                    	// refuses to finish without it.
                    	tag = true;
                    	 doneBtn.setImageResource(R.drawable.my_finish_1);
                    	 restartBtn.setImageResource(R.drawable.my_repeat_1);
                    	 recordBtn.setImageResource(R.drawable.sound_state);
                    	// RECORD_INIT starts a new recording and RECORD_PAUSE resumes a paused one.
                    	// Any other state ignores the press apart from the image changes.
                    	if (recordState == RECORD_INIT) {
                    		start();
                    	} else if (recordState == RECORD_PAUSE) {
                    		resume();
                    	}
                        break;
                    case MotionEvent.ACTION_UP:
                    	  recordBtn.setImageResource(R.drawable.my_record_start);
                          // Every release calls pause(), which returns early unless recording is
                          // running.
                          pause();
                        break;
                }
                // Consuming ACTION_DOWN is what lets this listener also receive the matching
                // ACTION_UP.
                return true;
            }
        });
        //进度条
        pb = (ProgressBar) findViewById(R.id.cursor);
        // 300 ticks of 100 ms each caps a take at 30 seconds.
        pb.setMax(300);
        //帮助
        helpBg = findViewById(R.id.helpBg);
        help_1 = findViewById(R.id.videoHelp);
        helpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpBg.setVisibility(View.GONE);
                help_1.setVisibility(View.GONE);
                // Once saved, loadHelpConfig keeps the help hidden on later launches.
                saveHelpConfig();
            }
        });
        //重听按钮
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        //完成按钮
        doneBtn = (ImageView) findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (!tag) {
            		showToastMessage("请点击录音按钮");
            	} else {
                MediaRes res = new MediaRes();
                res.setFilePath(fileName);
                res.setType(1);
                // Progress counts tenths of a second, so 157 ticks report 15 seconds; the fraction
                // is dropped.
                res.setTotalTime(pb.getProgress() / 10);
                // This activity observes the same notification, so processNotifications also
                // finishes it.
                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.audio_record_done", res);
                finish();
            	}
            }
        });
    }
    
    @Override
    protected void onPause() {
    	 super.onPause();
    	// stop() sets RECORD_STOPED. After returning to the screen, pressing record neither starts
    	// nor resumes until restart.
    	stop();
    }
    
    @Override
    protected void onDestroy() {
    	stop();
    	super.onDestroy();
    }
    
    private void restart() {
        stop();
        doneBtn.setImageResource(R.drawable.my_finish_2);
        tag = false;
        setAudioProgress(0);
        // Back in RECORD_INIT, the next press starts a new recording at the same path.
        recordState = RECORD_INIT;
        File file = new File(fileName);
        file.delete();
    }
    
    private void pause() {
    	if (recordState != RECORD_STARTING) {
    		return;
    	}
    	recorder.pause();
        recordState = RECORD_PAUSE;
        // Removing the pending tick freezes the bar and label at the paused value.
        handler.removeMessages(0);
    }
    
    void saveHelpConfig() {
        SharedPreferences sp = getSharedPreferences("audio", MODE_PRIVATE);
        sp.edit().putBoolean("hasShowedVideoHelp", true).commit();
    }

    /**
     * 读取帮助配置信息
     */
    void loadHelpConfig() {
        SharedPreferences sp = getSharedPreferences("audio", MODE_PRIVATE);
        boolean hasShowedVideoHelp = sp.getBoolean("hasShowedVideoHelp", false);
        if (!hasShowedVideoHelp) {
            helpBg.setVisibility(View.VISIBLE);
            help_1.setVisibility(View.VISIBLE);
        }
    }
    
    void setAudioProgress(int progress) {
        pb.setProgress(progress);
        // 125 ticks give 12 and "00:12", 45 give "00:04". The cap of 300 gives "00:30", so two
        // digits always suffice.
        int secs = progress / 10;
        String result = secs > 9 ? "00:" + secs : "00:0" + secs;
        curTime.setText(result);
    }
    
    private static final int RECORD_INIT = 0;
    private static final int RECORD_STARTING = 1;
    private static final int RECORD_PAUSE = 2;
    private static final int RECORD_STOPED = 3;
    /**
     * Changed only by start, pause, resume, stop and restart, all on the main thread.
     */
    private int recordState = RECORD_INIT;
    
    Mp3Recorder recorder;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				case 0:
					// At the cap, the chain ends through stop() instead of rescheduling.
					if(pb.getProgress() == pb.getMax()){
						MyToast.makeTextAndShow(context, getString(R.string.recording_to_time_limit));
						stop();					
					}else{
						setAudioProgress(pb.getProgress() + 1);
						 // Each tick schedules the next one, so ticking continues until pause or
						 // stop removes the pending message.
						 handler.sendEmptyMessageDelayed(0, 100); 
					}				
					break;
				default:
					break;
    		}
        }
    };
    
    private void start() {
        if (recordState == RECORD_INIT) {
            try {
                // A failed start is printed and leaves the state at RECORD_INIT with the timer
                // idle.
                recorder.startRecording(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                tag = false;
                return;
            }
            // Reached only when startRecording did not throw.
            recordState = RECORD_STARTING;
            setAudioProgress(0);
            handler.sendEmptyMessage(0);
        }
    }
    
    private void stop() {
        try {
        	 recorder.stopRecording();
        	 // A fresh recorder replaces the stopped one for the next take after restart. If
        	 // stopRecording throws, the old instance is kept, but the state still becomes
        	 // RECORD_STOPED.
        	 recorder = new Mp3Recorder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordState = RECORD_STOPED;
        handler.removeMessages(0);
    }
    
    private void resume() {
    	recorder.resume();
        recordState = RECORD_STARTING;
        // Ticking resumes from the current progress, not from zero.
        handler.sendEmptyMessage(0);
    }
    
    private void play() {
        Intent i = new Intent(this, AudioPlaybackActivity.class);
        i.putExtra(VideoPlaybackActivity.FileNameArg, fileName);
        i.putExtra("showDoneButton", true);
        // Passes the recorded path under the playback screen's file-name key.
        startActivityForResult(i, 0);
    }
    
	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.audio_record_done" };
	}


	@Override
	protected void processNotifications(String notificationName, Object paramObject) {
		// Compared without regard to case, matching the name posted by the done button.
		if ("com.bratania.huashangq.notification.audio_record_done".equalsIgnoreCase(notificationName)) {
			finish();
		}else{
			super.processNotifications(notificationName, paramObject);
		}
	}
    
}
