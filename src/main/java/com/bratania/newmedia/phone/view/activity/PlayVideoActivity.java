/*
 * Plays a video from a path in the intent on a SurfaceView, with a play/pause button, a seek bar
 * and a time label. The surface callback starts MyThread once, and that thread builds and prepares
 * the MediaPlayer; when the surface is created again, the existing player is only given the new
 * holder. updateProgress starts a thread that, while isPlayingVideo is true, reads the position
 * every second and sends it to the seek bar and to videoHandler, which writes "position/duration"
 * into the label. The polling thread and onDestroy share the flag and a lock on the activity, so
 * the player is never released in the middle of a read. The back key and the fullscreen button
 * both go through backEvent, and the completion listener pauses the player, so these paths end the
 * activity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.MyToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 播放器播放视频
 */
public class PlayVideoActivity extends Activity {

    public static final String PARAM_VIDEO_PATH = "param_video_path";
    public static final String PARAM_CURRENT_POSITION = "param_current_position";
    public static final String PARAM_DURATION = "param_duration";

    // /////////////////////////////////////成员变量////////////////////////////////////////////
    /// Context
    private Context context;

    /// 播放相关
    private SurfaceView videoView;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private MyThread playThread;
    private TextView videoTimeTxt;
    private ImageView pauseBtn;
    /**
     * volatile because the UI thread writes it and the polling thread reads it on every pass of
     * its loop.
     */
    private volatile boolean isPlayingVideo;
    private SeekBar seekBar;
    private ProgressBar pb;
    private String path;
    /**
     * The offset in milliseconds that the player seeks to once prepared, also used as the seek
     * bar's starting progress.
     */
    private int currentPosition;
    /**
     * Filled in once the player is prepared, it is the seek bar maximum and the right half of the
     * time label; until then it is 0.
     */
    private int duration;

    // /////////////////////////////////////主方法////////////////////////////////////////////
    /**
     * 初始化方法
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "netease_news_detail_surfaceview"));

        this.context = this;

        initComponnet();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AnalysisMethod.analysisOnActivityResume(this);
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    };

    // /////////////////////////////////////初始化各种组件////////////////////////////////////////////
    /**
     * 初始化组件
     */
    private void initComponnet() {
        videoView = (SurfaceView) findViewById(ResUtil.getViewId(context, "video_view"));
        videoTimeTxt = (TextView) findViewById(ResUtil.getViewId(context, "time_txt"));
        ImageView closeBtn = (ImageView) findViewById(ResUtil.getViewId(context, "close_btn"));
        // The close button is hidden, and the fullscreen button shows the small-screen icon and
        // acts as back.
        closeBtn.setVisibility(View.GONE);

        pauseBtn = (ImageView) findViewById(ResUtil.getViewId(context, "pause_btn"));
        ImageView fullscreenBtn = (ImageView) findViewById(ResUtil.getViewId(context, "full_screen_btn"));
        fullscreenBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_small_btn"));
        seekBar = (SeekBar) findViewById(ResUtil.getViewId(context, "seekBar"));
        pb = (ProgressBar) findViewById(ResUtil.getViewId(context, "progressBar"));

        // Pausing clears isPlayingVideo so the polling thread exits; resuming starts a new polling
        // thread through updateProgress.
        pauseBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPlayingVideo = false;
                        pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_play_btn"));
                    } else {
                        mediaPlayer.start();
                        pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_pause_btn"));
                        isPlayingVideo = true;
                        updateProgress();
                    }
                }
            }
        });

        fullscreenBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                backEvent();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Seek bar units are milliseconds because its maximum is duration; a paused player is
            // restarted, with polling, before seekTo.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        pauseBtn.setImageResource(ResUtil.getDrawableId(context, "video_dialog_pause_btn"));
                        mediaPlayer.start();
                        updateProgress();
                    }
                    mediaPlayer.seekTo(progress);
                    videoTimeTxt.setText(Tool.formatData(progress) + "/" + Tool.formatData(duration));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // This also fires for progress set in code by the polling thread, so the label follows
            // both playback and dragging.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                videoTimeTxt.setText(Tool.formatData(progress) + "/" + Tool.formatData(duration));
            }

        });
    }

    // /////////////////////////////////////处理Intent-extra中传过来的数据////////////////////////////////////////////
    /**
     * 处理传过来的数据
     */
    private void initData() {
        this.path = IntentObjectPool.getStringExtra(getIntent(), PARAM_VIDEO_PATH);
        LogUtil.debug("path====" + path);
        initVideoData();
    }

    /**
     * msg.what carries the current position in milliseconds; for example a message with what 65000
     * shows Tool.formatData(65000) before the slash.
     */
    private Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            videoTimeTxt.setText(Tool.formatData(msg.what) + "/" + Tool.formatData(duration));
        };
    };

    private void initVideoData() {
        surfaceHolder = videoView.getHolder();
        // MediaPlayer needs a push-buffers surface to draw on older Android versions; newer
        // versions ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        playThread = new MyThread();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtil.debug("surfaceChanged 2=====" + format + "   width==" + width + "  height==" + height);
            }

            public void surfaceCreated(SurfaceHolder holder) {
                // A Thread can be started only once, so a surface that is created again gives the
                // existing player the new holder instead.
                if (playThread.getState() == Thread.State.NEW) {
                    playThread.start();
                } else if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

    }

    public class MyThread extends Thread {
        public void run() {
            play();
        }
    }

    @SuppressWarnings("deprecation")
    private void play() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false from onError tells MediaPlayer to call the completion listener,
                // which closes the activity.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    finish();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.debug("onPrepared=======");
                    mediaPlayer.start();
                    mediaPlayer.seekTo(currentPosition);
                    videoHandler.post(new Runnable() {

                        public void run() {
                            pb.setVisibility(View.GONE);
                            duration = mediaPlayer.getDuration();
                            videoTimeTxt.setText(Tool.formatData(currentPosition) + "/"
                                    + Tool.formatData(duration));
                            seekBar.setMax(duration);
                            seekBar.setProgress(currentPosition);
                        }

                    });
                }

            });

            updateProgress();
        } catch (Exception e) {
            LogUtil.error("不能播放此视频", e);
            MyToast.makeTextAndShow(context, "不能播放此视频", 0).show();
        }
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        // Each call starts a new thread, which sets the flag itself and loops until pause, back,
        // destroy or a null player clears the way.
        new Thread() {
            public void run() {
                isPlayingVideo = true;
                while (isPlayingVideo) {
                    int current;
                    // Holding the lock keeps onDestroy from releasing the player between the null
                    // check and getCurrentPosition.
                    synchronized (PlayVideoActivity.this) {
                        if (!isPlayingVideo || mediaPlayer == null) {
                            break;
                        }
                        current = mediaPlayer.getCurrentPosition();
                    }
                    seekBar.setProgress(current);
                    videoHandler.sendEmptyMessage(current);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared first so the polling loop stops, and the release happens under the
        // same lock the loop uses.
        isPlayingVideo = false;
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here and sent to backEvent, so the default handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            backEvent();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void backEvent() {
        // Stops polling and pauses the player; finish then leads to onDestroy, which stops and
        // releases it.
        isPlayingVideo = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        finish();
    }
}
