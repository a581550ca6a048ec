/*
 * Robolectric tests that change a user's avatar from three screens: the sign-up upload screen, the
 * profile-edit screen opened from a web page, and the user profile screen. No gallery or cropper
 * app actually runs: the test takes each intent the screen started and feeds a result back to it,
 * first the pick and then the crop. Each test creates its own account in the shared BackendServer
 * state under a distinct phone number. Each test then checks that the fake backend stored a JPEG
 * upload and that the current user's small and big avatar URLs both point at it.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.click;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Avatar: pick a picture, crop it, upload it; the new avatar shows and is kept. */
public class AvatarUploadTest extends AppTestCase {

    private static Bitmap picture(int color) {
        // Each call makes a solid 40×40 bitmap, and the tests use different colours so the picked
        // and cropped pictures differ.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A picture in the gallery (a file). */
    private static File picked(Activity screen, int color) {
        // The file name is fixed, so each call overwrites the same file in the screen's cache
        // directory.
        File file = new File(screen.getCacheDir(), "picked.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (java.io.IOException e) {
            // The IOException is rethrown as an AssertionError, so the test fails without having
            // to declare a checked exception.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The phone's app (gallery, cropper) that the screen asked with the given action answers. */
    private static void answer(Activity screen, String action, Intent data) {
        // getNextStartedActivity consumes the intent, so successive calls answer the screen's
        // requests in the order it made them: the pick first, then the crop.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing asked for " + action, asked);
        assertEquals(action, asked.getAction());
        // The result is delivered as RESULT_OK; settle then lets whatever the screen starts in
        // response run.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
    }

    private static State.User account(String phone) {
        State.User user = BackendServer.state().addUser(phone, "avatar123");
        user.set("phone", phone);
        // The nickname ends with the number's last four digits: for "13999990003", substring(7)
        // gives "0003", so the nickname is "头像0003", the name the third test opens the profile by.
        user.set("nickname", "头像" + phone.substring(7));
        return user;
    }

    private static void assertUploaded(State.User account) {
        String url = account.get("avatar");
        // Uploads are keyed by the last path segment of the avatar URL: for ".../files/abc" the
        // key is "abc".
        Upload upload = BackendServer.state().uploads.get(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull("no upload at " + url, upload);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored bytes are a JPEG.
        assertEquals((byte) 0xFF, upload.bytes[0]);
        assertEquals((byte) 0xD8, upload.bytes[1]);
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals(url, current.getImagesmallUrl());
        assertEquals(url, current.getImagebigUrl());
    }

    @Test
    public void registrationUploadsAPickedAndCroppedPicture() throws Exception {
        // Signing up: the success dialog's "complete profile" opens the avatar screen.
        RegisterStep03Activity step3 = RegisterStep01ActivityTest.passStep1(RegisterStep01ActivityTest.openRegister(), "13999990001");
        RegisterStep01ActivityTest.fill(step3, "头像0001", "avatar123", "avatar123");
        click(step3, "rs1_next_step");
        waitFor("registered", () -> AccountScreens.dialogTexts().contains("完善资料"));
        AccountScreens.clickDialogButton("完善资料");
        RegisterUploadImageActivity screen = startNext(step3);
        // The account is looked up only now because sign-up itself created it.
        State.User account = BackendServer.state().userByName("13999990001");

        click(screen, "ruia_get_picture");
        answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked(screen, Color.BLUE))));
        // The cropper returns its result as a bitmap in the "data" extra, not as a file.
        answer(screen, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.RED)));

        click(screen, "ruia_next_step");
        // The screen finishes once the upload is done, so the test waits for isFinishing before
        // checking the result.
        waitFor("uploaded", screen::isFinishing);
        assertEquals(string(screen, "upload_avatar_success"), lastToast());
        assertUploaded(account);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // After a successful upload, the sign-up screen goes on to WeiboManagerActivity.
        assertEquals(WeiboManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileUploadsAPickedAndCroppedPicture() throws Exception {
        State.User account = account("13999990002");
        logIn("13999990002", "avatar123");
        // A web page's "my profile" link (WeiboPlugin's openUserInfoUI) opens the screen.
        MovementBrowserActivity page = HybridPagePluginsTest.webApp(AppCatalogTest.startHome());
        // The plugin method is called with an empty JSON argument array, as a page's script would
        // call it.
        HybridPagePluginsTest.exec(HybridPagePluginsTest.webView(page), "WeiboPlugin", "openUserInfoUI", "[]");
        UserInforChangeActivity screen = startNext(page);

        click(screen, "uia_user_image_view");
        // Item 1 of the chooser dialog is the one that asks the gallery, which the next line
        // expects as ACTION_PICK.
        tapDialogItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked(screen, Color.YELLOW))));
        answer(screen, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.GREEN)));

        // This screen stays open after the upload, so the test waits for the toast instead.
        waitFor("uploaded", () -> string(screen, "upload_avatar_success").equals(lastToast()));
        assertTrue(account.get("avatar").contains("/files/"));
        assertUploaded(account);
    }

    @Test
    public void profileAvatarLeavesThePickedPictureAsItWas() throws Exception {
        State.User account = account("13999990003");
        logIn("13999990003", "avatar123");
        UserInfoActivity profile = UserProfileTest.openProfile(UserCenterTest.openCentre(), "头像0003");

        profile.findViewById(com.bratania.android.utils.ResUtil.getViewId(profile, "headLayout")).performClick();
        tapDialogItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        File picked = picked(profile, Color.YELLOW);
        // The bytes are read before the pick, so the comparison at the end fails if the screen
        // rewrote the picked file.
        byte[] before = java.nio.file.Files.readAllBytes(picked.toPath());
        answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked)));
        answer(profile, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.GREEN)));

        waitFor("uploaded", () -> string(profile, "upload_avatar_success").equals(lastToast()));
        assertUploaded(account);
        org.junit.Assert.assertArrayEquals(before, java.nio.file.Files.readAllBytes(picked.toPath()));
    }
}
