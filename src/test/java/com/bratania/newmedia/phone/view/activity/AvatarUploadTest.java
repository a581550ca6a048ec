package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.click;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.alvovik.hsb.backend.Upload;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Avatar: pick a picture, crop it, upload it; the new avatar shows and is kept. */
public class AvatarUploadTest extends AppTestCase {

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A picture in the gallery (a file). */
    private static File picked(Activity screen, int color) {
        File file = new File(screen.getCacheDir(), "picked.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Answers the activity the screen started for a result, which must be of the given action. */
    private static void answer(Activity screen, String action, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("nothing asked for " + action, asked);
        assertEquals(action, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        settle();
    }

    private static State.User account(String phone) {
        State.User user = BackendServer.state().addUser(phone, "avatar123");
        user.set("phone", phone);
        user.set("nickname", "头像" + phone.substring(7));
        return user;
    }

    private static void assertUploaded(State.User account) {
        String url = account.get("avatar");
        Upload upload = BackendServer.state().uploads.get(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull("no upload at " + url, upload);
        assertEquals((byte) 0xFF, upload.bytes[0]);
        assertEquals((byte) 0xD8, upload.bytes[1]);
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals(url, current.getImagesmallUrl());
        assertEquals(url, current.getImagebigUrl());
    }

    @Test
    public void registrationUploadsAPickedAndCroppedPicture() throws Exception {
        State.User account = account("13999990001");
        logIn("13999990001", "avatar123");
        // The screen registration's "complete profile" opens.
        RegisterUploadImageActivity screen = start(new Intent(RuntimeEnvironment.getApplication(),
                RegisterUploadImageActivity.class));

        click(screen, "ruia_get_picture");
        answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked(screen, Color.BLUE))));
        answer(screen, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.RED)));

        click(screen, "ruia_next_step");
        waitFor("uploaded", screen::isFinishing);
        assertEquals(string(screen, "upload_avatar_success"), lastToast());
        assertUploaded(account);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeiboManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileUploadsAPickedAndCroppedPicture() {
        State.User account = account("13999990002");
        logIn("13999990002", "avatar123");
        UserInforChangeActivity screen = start(new Intent(RuntimeEnvironment.getApplication(),
                UserInforChangeActivity.class));

        click(screen, "uia_user_image_view");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.getListView().performItemClick(null, 1, 1);
        answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked(screen, Color.YELLOW))));
        answer(screen, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.GREEN)));

        waitFor("uploaded", () -> string(screen, "upload_avatar_success").equals(lastToast()));
        assertTrue(account.get("avatar").contains("/files/"));
        assertUploaded(account);
    }
}
