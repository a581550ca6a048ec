package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.Upload;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.mivolia.androidrecording.AudioPlaybackActivity;
import com.mivolia.androidrecording.AudioRecordingActivity;
import com.mivolia.androidrecording.MediaRes;
import com.mivolia.androidrecording.VideoRecordingActivity;
import com.mivolia.androidrecording.video.VideoRecordingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 2's recordings: 商品转让 needs a picture, a video and a sound; each is recorded on its own screen and published. */
public class WeiboEditorRecordingsTest extends WeiboTestCase {

    /** Taps the grid's add tile and then that button of the media window: the screen it opens. */
    private static Activity add(WeiboEditorActivity editor, String button, Class<? extends Activity> screen) {
        MyGridView grid = view(editor, R.id.mediaGridView);
        shownRow(grid, grid.getCount() - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id(button)).performClick();
        assertEquals(screen.getName(), shadowOf(editor).peekNextStartedActivity().getComponent().getClassName());
        return startNext(editor);
    }

    /** Holds the record button for three seconds and taps done: the screen closes, back to the editor. */
    private static void record(WeiboEditorActivity editor, String button, Class<? extends Activity> screen, String recordButton) {
        Activity recording = add(editor, button, screen);
        View record = view(recording, id(recordButton));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", ((TextView) view(recording, id("curTime"))).getText().toString());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        view(recording, id("doneBtn")).performClick();
        assertTrue(recording.isFinishing());
        cover(recording); // paused and stopped as it closes (its recorder ends the file on pause)
        uncover(editor, null);
    }

    @SuppressWarnings("unchecked")
    private static String path(WeiboEditorActivity editor, int index) {
        return ((java.util.List<MediaRes>) BusinessWeiboChannelTest.field(editor, "mediaItems")).get(index).getFilePath();
    }

    /** The stored upload the one media entry of a post points at. */
    private static Upload upload(JSONArray media) {
        String url = media.optJSONObject(0).optString("filepath");
        return BackendServer.state().uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The camera the video screen holds (null while it holds none). */
    private static Camera camera(Activity recording) {
        return ((VideoRecordingManager) BusinessWeiboChannelTest.field(recording, "recordingManager")).getCameraManager().getCamera();
    }

    @Test
    public void leavingTheVideoScreenEndsTheTakeAndFreesTheCameraUntilItIsBack() throws Exception {
        signIn();
        WeiboSpeciesSelectActivity species = openTemplateList();
        clickCategory(species, "二手交易");
        clickCategory(species, "商品转让");
        final WeiboEditorActivity editor = startNext(species);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity recording = add(editor, "getVideo", VideoRecordingActivity.class);
        View record = view(recording, id("record"));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Camera camera = camera(recording);

        // The person switches to another app, the finger still down: the take ends and the camera is free.
        cover(recording);
        assertTrue(shadowOf(camera).isReleased());

        // Back again: the camera is open, and a new take records.
        uncover(recording, null);
        assertTrue(camera(recording) != null && !shadowOf(camera(recording)).isReleased());
        view(recording, id("restart")).performClick();
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        view(recording, id("doneBtn")).performClick();
        assertTrue(recording.isFinishing());
        cover(recording);
        uncover(editor, null);
        assertEquals(1, WeiboEditorPicturesTest.mediaCount(editor));
    }

    @Test
    public void recordsASoundAndAVideoAndPublishesThem() throws Exception {
        signIn();
        WeiboSpeciesSelectActivity species = openTemplateList();
        clickCategory(species, "二手交易");
        clickCategory(species, "商品转让");
        final WeiboEditorActivity editor = startNext(species);
        final LinearLayout fields = view(editor, R.id.wea_template_view);
        waitFor("template fields", () -> fields.getChildCount() == 3);
        String name = "旧收音机" + (System.nanoTime() % 100000);
        ((EditText) fields.getChildAt(0).findViewById(R.id.prop_edit)).setText(name);
        ((EditText) fields.getChildAt(1).findViewById(R.id.prop_edit)).setText("35");

        WeiboEditorPicturesTest.storePictures(0xff996633);
        WeiboEditorPicturesTest.pickFromAlbum(editor, 1);
        waitFor("picture", () -> WeiboEditorPicturesTest.mediaCount(editor) == 1);
        view(editor, R.id.wea_send_weibo).performClick();
        assertEquals("视频信息未添加", dialogMessage());

        // The phone has its storage mounted and a back camera.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        record(editor, "getVideo", VideoRecordingActivity.class, "record");
        assertEquals(2, WeiboEditorPicturesTest.mediaCount(editor));
        view(editor, R.id.wea_send_weibo).performClick();
        assertEquals("音頻信息未添加", dialogMessage());

        record(editor, "getAudio", AudioRecordingActivity.class, "record_sound");
        assertEquals(3, WeiboEditorPicturesTest.mediaCount(editor));
        String video = path(editor, 1);
        String sound = path(editor, 2);
        // Three seconds of silent frames (Mp3Recorder stand-in: 104-byte frames of 1152 samples at 44.1 kHz).
        assertEquals(114 * 104, new File(sound).length());
        // The sound's tile plays it.
        MyGridView grid = view(editor, R.id.mediaGridView);
        shownRow(grid, 2).performClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPlaybackActivity playback = startNext(editor);
        view(playback, id("playBtn")).performClick();
        settle();
        assertEquals("00:00/00:03", ((TextView) view(playback, id("time_txt"))).getText().toString());

        // Robolectric's MediaRecorder writes nothing: the camera's recording is put in the file the app recorded into.
        assertTrue(!new File(video).exists());
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        out.close();

        publish(editor);
        JSONObject post = postWithFirstField(name);
        assertEquals(1, post.getJSONArray("photos").length());
        assertEquals(114 * 104, upload(post.getJSONArray("audios")).bytes.length);
        assertEquals(16, upload(post.getJSONArray("videos")).bytes.length);
    }
}
