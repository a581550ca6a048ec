/*
 * Lets a newly registered user set an avatar by taking a photo or picking one from the gallery,
 * cropping it square with the system crop activity, and uploading it. Camera, gallery and crop
 * each come back through onActivityResult under their own request code. Camera and gallery results
 * feed startPhotoZoom. The crop result is written to a cache file, whose path replaces imagePath,
 * and isChanged is set. The next button then uploads that file with nextStep, which on success
 * updates the current user and opens WeiboManagerActivity; skipping, or having no new crop, goes
 * straight there. imagePath and isChanged are saved and restored with the instance state.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.AvatarImageBSUpLoader;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSave;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.mivolia.androidrecording.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 注册上传头像的页面
 */
public class RegisterUploadImageActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * camera, gallery and crop results apart.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    /** 拍摄的照片存放的SDcard路径 */
    private static String imagePath;
    /**
     * Shows the cropped bitmap right after a crop, and after recreation a downsampled decode of
     * the file named by imagePath.
     */
    private ImageView headImage;
    private Button takePhotoButton, getPictureButton, nextButton;
    private TextView stepOverButton;
    /** false表示未更改头像，而是点击了完成按钮；反之则表示 头像有改动 */
    private boolean isChanged;

    /**
     * One handler serves the take-photo, gallery, next and step-over buttons, telling them apart
     * by view ids looked up through ResUtil.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResUtil.getViewId(context, "rs1_prev_step")) backWay();
            if (v.getId() == ResUtil.getViewId(context, "ruia_take_photo")) {
                // The camera is started only when StorageUtils reports external storage as
                // available; otherwise a toast explains why.
                if (!StorageUtils.checkExternalStorageAvailable()) {// 如果没有SD卡
                    showToastMessage(ResUtil.getString(context, "no_sd_not_camera"));
                } else {// 如果有SD卡
                    takePhoto();
                }
            }
            if (v.getId() == ResUtil.getViewId(context, "ruia_get_picture")) {
                // Gallery pick limited to image MIME types; the chosen item's URI comes back under
                // REQUEST_CODE_PHOTO.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // get the intent type
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
            if (v.getId() == ResUtil.getViewId(context, "ruia_next_step")) {
                // Three outcomes. A cropped image not yet uploaded is uploaded. A known image path
                // with no pending change skips the upload and moves on. No image at all asks the
                // user to confirm going on without an avatar.
                if(!TextUtils.isEmpty(imagePath)){
                    // isChanged becomes true only when a crop result arrives. It is saved with
                    // the instance state, so it survives the activity being recreated.
                    if(isChanged){
                        nextStep(new File(imagePath));
                    }else{
                        Intent it = new Intent(RegisterUploadImageActivity.this,WeiboManagerActivity.class);
                        it.putExtra("fromLogin", true);
                        startActivity(it);
                        finish();
                    }
                }else{ // 用来提示用户是否要跳过上传头像的操作
                    // Confirming opens WeiboManagerActivity with fromLogin set and closes this
                    // page, the same as the step-over button.
                    showPopDialog(getString(ResUtil.getStringId(context, "do_not_upload_avatar_tips")), 0,
                            getString(ResUtil.getStringId(context, "determine")),
                            getString(ResUtil.getStringId(context, "cancel"))
                            ,new View.OnClickListener(){
                                @Override
                                public void onClick(View arg0) {
                                    Intent it = new Intent(RegisterUploadImageActivity.this,WeiboManagerActivity.class);
                                    it.putExtra("fromLogin", true);
                                    startActivity(it);
                                    finish();
                                }
                            }, null);
                }
            }else if(v.getId()==stepOverButton.getId()){
                Intent it = new Intent(RegisterUploadImageActivity.this,WeiboManagerActivity.class);
                it.putExtra("fromLogin", true);
                startActivity(it);
                finish();
            }
        }
    };

    /**
     * Confirming broadcasts the register_user_info notification through the PureMVC facade, which
     * this activity also observes, and then finishes the page.
     */
    private void backWay() {// 点击返回则提示用户退出注册
        showPopDialog(getString(ResUtil.getStringId(context, "unfinish_user_data")), 0, getString(ResUtil
                .getStringId(context, "determine")), getString(ResUtil.getStringId(context, "cancel")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.register_user_info");
                        finish();
                    }
                }, null);
    }

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "register_upload_image_activity"));
        hideToolBar(false); // 隐藏底下的工具条
        // initData must run before initComponent, because initComponent attaches the listener to
        // the views that initData looks up; swapping them would use null fields.
        initData();
        initComponent();
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        headImage = (ImageView) findViewById(ResUtil.getViewId(context, "ruia_user_avatar"));
        takePhotoButton = (Button) findViewById(ResUtil.getViewId(context, "ruia_take_photo"));
        getPictureButton = (Button) findViewById(ResUtil.getViewId(context, "ruia_get_picture"));
        nextButton = (Button) findViewById(ResUtil.getViewId(context, "ruia_next_step"));
        stepOverButton = (TextView) findViewById(R.id.stepOver);
    }

    private void initComponent() {
        takePhotoButton.setOnClickListener(listener);
        getPictureButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        stepOverButton.setOnClickListener(listener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit-registration dialog and consumes the key event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backWay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 隐藏软键盘
        hideSoftKeyboard();
    }

    /**
     * 上传头像，成功后保存用户信息并进入下一页面
     */
    private void nextStep(File file) {
        // This guard repeats the caller's check. The file argument is what gets uploaded;
        // imagePath only gates the call.
        if(!TextUtils.isEmpty(imagePath)){
            // The progress dialog shown here is hidden in both the success and the fault handler.
            showProgressDialog(getString(ResUtil.getStringId(context, "uploading_avatar_text")));
            final AvatarImageBSUpLoader avatarImageBSUpLoader=new AvatarImageBSUpLoader(context);
            avatarImageBSUpLoader.setFile(file);
            avatarImageBSUpLoader.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    // The outcome comes from the uploader's status, not from the result object.
                    // 100 takes the success path, while 200, 201 and 202 each show an alert with
                    // their own message. Any other status only hides the progress dialog and
                    // leaves the user on this page.
                    int status=avatarImageBSUpLoader.getStatus();
                    hideProgressDialog();
                    switch (status) {
                    case 100:
                        showToastMessage(getString(ResUtil.getStringId(context, "upload_avatar_success")));
                         // result is cast to String as the uploaded photo URL. When it is null or
                         // empty the user record is left unchanged, but the page still moves on.
                         String  photoURL=(String) result;
                        if(!StringUtil.isNullOrEmpty(photoURL)){
                            User currentUser=NMApplicationContext.getInstance().getCurrentUser();
                            // The same URL is stored for the small, middle and big avatar sizes.
                            currentUser.setImagesmallUrl(photoURL);
                            currentUser.setImagemiddleUrl(photoURL);
                            currentUser.setImagebigUrl(photoURL);
                            
                            UserBSSave userBSSave=new UserBSSave(context);
                            userBSSave.setUser(currentUser);
                            // Saving runs synchronously here; a failure is only logged, so the
                            // navigation and the notification below still happen.
                            try {
                                userBSSave.syncExecute();
                            } catch (Exception e) {
                                LogUtil.error("Change user head image and save fault",e);
                            }
                        }
                        // Cleared so the saved instance state no longer marks the crop as waiting
                        // for upload.
                        isChanged=false;
                        Intent it = new Intent(RegisterUploadImageActivity.this,WeiboManagerActivity.class);
                        it.putExtra("fromLogin", true);
                        startActivity(it);
                        // Observers of update_user_image receive the new URL as the notification
                        // body; photoURL may be null or empty at this point.
                        Facade
                        .getInstance()
                        .sendNotification("com.bratania.huashangq.notification.update_user_image",photoURL);
                        finish();
                        break;
                    case 200:
                        showAlertDialog(getString(ResUtil.getStringId(context, "upload_avatar_fault_tips")));
                        break;
                    case 201:
                        showAlertDialog(getString(ResUtil.getStringId(context, "user_id_is_empty")));
                        break;
                    case 202:
                        showAlertDialog(getString(ResUtil.getStringId(context, "user_id_is_not_exist")));
                        break;
                    }
                }
            });
            // Exceptions from the upload end here: the dialog is hidden and the exception is
            // shown. isChanged stays true, so pressing next again retries the upload.
            avatarImageBSUpLoader.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception ex) {
                    hideProgressDialog();
                    showExceptionMessage(ex);
                }
            });
            avatarImageBSUpLoader.asyncExecute();
        }
    }

    /**
     * 调用拍照软件进行拍照
     */
    private void takePhoto() {
        // 启动相机程序
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 生成路径
        String storageDirectory = Config.PATH_TEMP;
        // The name is a timestamp down to the second, fourteen digits plus .jpg, so two captures
        // in the same second reuse one file name.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File dir = new File(storageDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(storageDirectory, fileName);
        // Kept in the field because the camera result handler reads the photo from imagePath
        // rather than from the returned intent.
        imagePath = storageDirectory + fileName;
        Uri uri = Uri.fromFile(imageFile);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
    }

    private void startPhotoZoom(String imagePath) {
        Uri uri = Uri.fromFile(new File(imagePath));
        // Hands the image to the system crop activity with a 1:1 aspect and a 160 dp square output
        // converted to pixels. return-data makes the cropped bitmap come back as the data extra,
        // which is read under REQUEST_CODE_CROP_IMAGE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",SizeUtil.dip2px(context, 160));
        intent.putExtra("outputY", SizeUtil.dip2px(context, 160));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 处理拍照或相册选择的图像，然后调用系统自带的图片剪切工具进行剪切
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        if (resultCode == RESULT_OK) {
            // Cancelled or failed results skip every case and leave imagePath and isChanged as
            // they were; super is still called below.
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:// 如果是调用相机程序拍摄后返回的请求值，就处理照片并剪切
                    try {
                        // The photo is passed through Tool.changeImageBitmap before cropping. Any
                        // exception from it or from launching the crop is logged, and no crop
                        // starts.
                        Tool.changeImageBitmap(imagePath);
                        startPhotoZoom(imagePath);
                    } catch (Exception e) {
                        LogUtil.error("image error", e);
                    }
                    break;
                case REQUEST_CODE_PHOTO: {
                    // 如果是直接从相册获取
                    if (data.getData() != null) {
                        Uri uri = Uri.parse(data.getData().toString());
                        ContentResolver cr = getContentResolver();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // Resolves the content URI to a file path by querying it with all columns
                        // and reading the MediaStore DATA column of the first row. Every loop pass
                        // reads that same cell, so imagePath ends up as that row's path.
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getColumnCount(); i++) {
                                imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            }
                            cursor.close();
                        } else {
                            // With no cursor, the URI's own path is taken as the file path.
                            imagePath = uri.getPath();
                            LogUtil.debug("image path is " + imagePath);
                        }
                        startPhotoZoom(imagePath);
                    }
                    break;
                }
                case REQUEST_CODE_CROP_IMAGE:{
                    // This is set before the bitmap is read and cleared again if saving the
                    // crop fails.
                    isChanged=true;
                        try {
                            // The crop activity returns its result as a Bitmap in the data extra
                            // because startPhotoZoom asked for return-data.
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            // The file name in the cache dir is fixed, so each new crop overwrites
                            // the previous one.
                            imagePath = new File(getCacheDir(), "avatar_crop.jpg").getPath();
                            File imgFile = new File(imagePath);
                            // The cropped bitmap is written as JPEG at quality 90 to a file in the
                            // app cache, which imagePath then names, so the file later uploaded is
                            // the cropped image and the picked picture stays as it was.
                            FileOutputStream out = new FileOutputStream(imgFile);
                            try {
                                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            } finally {
                                out.close();
                            }
                            // After writing, the file is passed through Tool.compressImage before
                            // it is used for the upload.
                            Tool.compressImage(imgFile);
                            headImage.setImageBitmap(bm);
                        } catch (Exception e) {
                            isChanged=false;
                            LogUtil.error("cut image error", e);
                        }catch(Error e){
                            isChanged=false;
                            LogUtil.error("cut image error",e);
                        }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存用户选择的 图片路径
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imagePath is static, so within one process it is shared by all instances of this
        // activity; saving it here also covers a process that was restarted.
        outState.putString("imagePath", imagePath);
        outState.putBoolean("isChanged", isChanged);
    }

    /**
     * 恢复用户选择的 图片路径
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString("imagePath");
        isChanged = savedInstanceState.getBoolean("isChanged");
        if (!TextUtils.isEmpty(imagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at reduced size through inSampleSize, so restoring a large camera or gallery
            // photo does not allocate a full-size bitmap.
            options.inSampleSize = 5;
            Bitmap map = BitmapFactory.decodeFile(imagePath, options);
            headImage.setImageBitmap(map);
        }
    }

    /**
     * 接收关闭注册页面的通知
     */
    @Override
    protected String[] observeNotifications() {
        // Listens for the same notification that backWay sends, so this page also closes whenever
        // any sender posts it.
        return new String[] { "com.bratania.huashangq.notification.register_user_info" };
    }

    @Override
    protected void processNotifications(String notificationName, Object body) {
        super.processNotifications(notificationName, body);
        if (notificationName.equals("com.bratania.huashangq.notification.register_user_info")) {
            this.finish();
        }
    }

}
