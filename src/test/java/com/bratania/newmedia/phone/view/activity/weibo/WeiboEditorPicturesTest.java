/*
 * Builds real picture files for the album and drives the editor's picture picking. picture writes
 * a solid-colour JPEG to the cache dir. storePicturesOfSize inserts a media store row for each
 * colour and copies such a file to the DATA path that row reports, so the album has a file behind
 * each row. pickFromAlbum goes from the grid's add tile to the popup, the album, the first folder
 * and the first n pictures, then taps done and brings the screens back. mediaCount reads the
 * editor's list of attached media. One test picks two pictures, deletes one full screen and
 * publishes the other under template 43; the other checks that a large photo is shown downsampled.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.activity.WeiboImgWatchActivity;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.selectphoto.PhotoListActivity;
import com.bratania.newmedia.phone.view.widget.selectphoto.ShowPhotoImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2's pictures and job 10's full-screen view: pick from the album, look at one and drop it, publish the other. */
public class WeiboEditorPicturesTest extends WeiboTestCase {

    static String picture(String name, int color, int width, int height) throws Exception {
        // The nanoTime suffix keeps file names apart when the same name is used more than once.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    static int mediaCount(WeiboEditorActivity editor) throws Exception {
        // mediaItems is a private field, so it is read by reflection; renaming the field makes
        // this throw NoSuchFieldException.
        java.lang.reflect.Field field = WeiboEditorActivity.class.getDeclaredField("mediaItems");
        field.setAccessible(true);
        return ((List<Object>) field.get(editor)).size();
    }

    /** The phone's pictures, as its media store lists them: one of each colour. */
    public static void storePictures(int... colors) throws Exception {
        // The default size is 200 by 150.
        storePicturesOfSize(200, 150, colors);
    }

    /** As storePictures, at that size. */
    public static void storePicturesOfSize(int width, int height, int... colors) throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int color : colors) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + color + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            android.net.Uri photo = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The camera writes the picture where the store keeps it.
            try (android.database.Cursor kept = resolver.query(photo,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
                // The query is on the URI just inserted, so the first row is the new picture and
                // its DATA column is the path the store gave it.
                kept.moveToFirst();
                File file = new File(kept.getString(0));
                // The store's folder may not exist yet in the test file system, so it is created
                // before copying.
                file.getParentFile().mkdirs();
                // Files.copy without REPLACE_EXISTING throws if the target already exists, so each
                // inserted row must get a fresh path.
                java.nio.file.Files.copy(new File(picture("photo", color, width, height)).toPath(), file.toPath());
            }
        }
    }

    /**
     * "Add" (the media grid's last cell) → album → the folder → taps its first pictures → done: they
     * come back to the screen (the editor, the feedback form).
     */
    public static void pickFromAlbum(Activity editor, int pictures) {
        MyGridView grid = view(editor, R.id.mediaGridView);
        // The last cell of the grid is the add tile, so the index is count minus one.
        shownRow(grid, grid.getCount() - 1).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no photo window", window);
        window.getContentView().findViewById(id("getAlbumPic")).performClick();
        PhotoListActivity album = startNext(editor);
        AbsListView folders = view(album, id("photo_list"));
        tapRowAt(folders, 0);
        ShowPhotoImageActivity folder = startNext(album);
        GridView shown = view(folder, id("child_grid"));
        for (int i = 0; i < pictures; i++) {
            // Only the child_image inside each cell is tapped, and the first n cells get picked.
            shownRow(shown, i).findViewById(id("child_image")).performClick();
        }
        view(folder, id("select_btu")).performClick();
        // The screens come back in reverse order: the album once the folder has closed, then the
        // editor once the album has.
        uncover(album, folder);
        uncover(editor, album);
    }

    @Test
    public void picksPicturesViewsOneFullScreenAndPublishesTheOther() throws Exception {
        String userId = signIn();
        // Quick menu → "baoliao": template 43 takes up to 3 pictures.
        final WeiboEditorActivity editor = openBaoliao();
        storePictures(0xff3366cc, 0xff33cc66);
        pickFromAlbum(editor, 2);
        waitFor("pictures in the grid", () -> mediaCount(editor) == 2);

        // Tapping the first picture shows them full screen; "delete" drops it from the post.
        shownRow((MyGridView) view(editor, R.id.mediaGridView), 0).performClick();
        // Peeking leaves the intent queued, so startNext can still take it and open the viewer.
        Intent full = shadowOf(editor).peekNextStartedActivity();
        assertEquals(WeiboImgWatchActivity.class.getName(), full.getComponent().getClassName());
        WeiboImgWatchActivity watch = startNext(editor);
        view(watch, id("wiwa_cancle")).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(text("delete_img_hint"), String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The viewer's delete changes the editor's list, so the count is polled until it drops
        // from two to one.
        waitFor("picture dropped", () -> mediaCount(editor) == 1);
        view(watch, R.id.preview_back).performClick();
        // After the viewer's back button the editor is resumed with no result passed to it.
        uncover(editor, null);

        // Taking the nanoTime modulo 100000 keeps the suffix to at most five digits while still
        // making the title differ between runs.
        String title = "积水路段" + (System.nanoTime() % 100000);
        field(editor, 0).setText(title);
        publish(editor);
        JSONObject post = postWithFirstField(title);
        assertNotNull("post kept by the backend", post);
        assertEquals(userId, post.optString("uid"));
        assertEquals("43", post.optString("typeid"));
        // Only the picture left after the delete is uploaded.
        assertEquals(1, post.getJSONArray("photos").length());
    }

    /** A large photo is shown in the grid from its copy resized for upload (640 wide), sampled down. */
    @Test
    public void aLargePhotoIsShownFromItsResizedCopy() throws Exception {
        signIn();
        final WeiboEditorActivity editor = openBaoliao();
        // The photo is 2000 by 1500, large enough that the grid should show it from the resized
        // copy.
        storePicturesOfSize(2000, 1500, 0xff3366cc);
        pickFromAlbum(editor, 1);
        waitFor("picture in the grid", () -> mediaCount(editor) == 1);
        ImageView shown = shownRow((MyGridView) view(editor, R.id.mediaGridView), 0).findViewById(R.id.mediaView);
        // Sampled at least by 2 from 640: the 2000-wide photo itself would give 400 at the usual 5.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() <= 320);
    }
}
