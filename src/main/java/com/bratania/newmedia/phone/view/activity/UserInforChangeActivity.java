/*
 * Shows the current user's nickname and avatar and offers three actions: edit the nickname in
 * UserChangeInfoActivity, replace the avatar, or log out. Avatar replacement runs as a chain of
 * activity results: a camera shot or gallery pick, then the system crop screen, then setPicToView.
 * setPicToView saves the cropped bitmap to a temp file and uploads it with AvatarImageBSUpLoader.
 * The camera output path is kept in the static imagePath and survives recreation through the saved
 * instance state. Views, the user and the listeners are looked up again on every onPostResume, so
 * the nickname shown is re-read from the current user each time the screen resumes.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.AvatarImageBSUpLoader;
import com.bratania.newmedia.core.model.user.service.biz.UserBSDeleteById;
import com.bratania.newmedia.core.model.user.service.biz.UserBSRemoveCurrent;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSave;
import com.bratania.newmedia.core.util.Tool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInforChangeActivity extends BaseActivity {
	private LinearLayout imageLine;

	private LinearLayout nameLine;

	private ImageView userImage;

	private TextView nickName;

	private Button LogOut;

	private User user;

	// 提示退出登录是否成功
	public static boolean isLogout = false;

	/**
	 * Absolute path the camera was told to write to. It is static and is also saved in
	 * onSaveInstanceState, so the camera result can still find the file if this activity is
	 * recreated while the camera app is open.
	 */
	private static String imagePath;

	/**
	 * Holds the cropped image until an upload reports status 100; at that point it is put into
	 * userImage.
	 */
	private Drawable drawable;

	/**
	 * Request codes that onActivityResult uses for routing; each step of the avatar flow starts
	 * the next step with its own code.
	 */
	private static final int REQUEST_CODE_PHOTO = 2;// 图库

	private static final int REQUEST_CODE_CAMERA = 1;// 相机

	private static final int REQUEST_CODE_CORP_IMAGE = 3;// 图片裁剪

	/**
	 * Used for the nickname edit, but onActivityResult has no case for it, so the new name appears
	 * through the refresh in onPostResume instead.
	 */
	private static final int REQUEST_CODE_CHANGE_NAME = 4;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "user_infor_activity"));
		initComplit();
		initDate();
	}

	private void initComplit() {
		user = NMApplicationContext.getInstance().getCurrentUser();
		imageLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "uia_user_image_view"));
		nameLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "uia_user_name_view"));
		userImage = (ImageView) findViewById(ResUtil.getViewId(context, "uia_user_image"));
		nickName = (TextView) findViewById(ResUtil.getViewId(context, "uia_user_nick_name"));
		LogOut = (Button) findViewById(ResUtil.getViewId(context, "uia_log_out"));
	}

	private void initDate() {
		// The user is null when nobody is signed in; the nickname view then keeps whatever text
		// the layout gives it.
		if (user != null) {
			nickName.setText(user.getSecondName());
		}
		imageLine.setOnClickListener(line);
		nameLine.setOnClickListener(line);
		LogOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the current-user record and then deletes the user by id, both
				// synchronously. If either call throws, the remaining steps are skipped: the
				// context keeps its user, isLogout stays unchanged and the screen stays open with
				// the failure toast.
				try {
					UserBSRemoveCurrent userBSRemoveCurrent = new UserBSRemoveCurrent(context);
					userBSRemoveCurrent.syncExecute();

					UserBSDeleteById userBSDeleteById = new UserBSDeleteById(context);
					userBSDeleteById.setId(user.getId());
					userBSDeleteById.syncExecute();

					NMApplicationContext.getInstance().setCurrentUser(null);
					isLogout = true;
					showToastMessage(getString(ResUtil.getStringId(context, "user_logout_success")));
					finish();
				} catch (Exception e) {
					showToastMessage(getString(ResUtil.getStringId(context, "user_logout_fault")));
				}
			}
		});
	}

	/**
	 * Shared by both rows. The two id checks are independent and compare against ids resolved by
	 * name at click time.
	 */
	private View.OnClickListener line = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResUtil.getViewId(context, "uia_user_image_view")) {
				showDialog();
			}
			if (id == ResUtil.getViewId(context, "uia_user_name_view")) {
				Intent it = new Intent(UserInforChangeActivity.this, UserChangeInfoActivity.class);
				it.putExtra("mode", UserChangeInfoActivity.NAME_MODE);
				it.putExtra("info", nickName.getText().toString());
				startActivityForResult(it, REQUEST_CODE_CHANGE_NAME);

			}
		}
	};

	private void showDialog() {
		final String[] chooseItems = new String[] { getString(ResUtil.getStringId(context, "phone_camera_text")),
				getString(ResUtil.getStringId(context, "phone_album_text")) };
		AlertDialog.Builder dialog_share = new AlertDialog.Builder(UserInforChangeActivity.this);
		dialog_share.setItems(chooseItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow chooseItems: 0 is the camera entry and 1 is the album entry.
				switch (which) {
				case 0:// Camera
					cameraMethod();
					break;

				case 1:// album
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// 如果朋友们要限制上传到服务器的图片类型，可以直接在以下的intent中设置
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, REQUEST_CODE_PHOTO);
					break;
				}
			}
		});
		dialog_share.setNegativeButton(getString(ResUtil.getStringId(context, "cancel")), null);
		dialog_share.show();
	}

	/**
	 * Builds a timestamp-named .jpg under Config.PATH_TEMP, creating the folder if it is missing,
	 * and asks the camera to write the full-size photo to that file instead of returning a
	 * thumbnail.
	 */
	private void cameraMethod() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = Config.PATH_TEMP;// 用来存照片的地址
		String fileName = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = dateFormat.format(new Date());
		fileName += ".jpg";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		// Kept in the field because onActivityResult rebuilds the camera file from this path
		// rather than reading anything from the result intent.
		imagePath = strImgPath + fileName;// 该照片的绝对路径
		Uri uri = Uri.fromFile(out);// 转换成Uri;
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only a non-null saved value overwrites the field, so a path already in the static field
		// survives if none was saved.
		String savedPath = savedInstanceState.getString("imagePath");
		if (savedPath != null) {
			imagePath = savedPath;
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		initComplit();
		initDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, photo or crop ends the chain here without touching the avatar.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PHOTO: // 选择照片
			if (data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case REQUEST_CODE_CAMERA: // 拍照
			// The camera branch ignores data and rebuilds the URI from imagePath, which is the
			// file the camera was told to fill.
			File file = new File(imagePath);
			startPhotoZoom(Uri.fromFile(file));
			break;
		case REQUEST_CODE_CORP_IMAGE: // 图像裁剪
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	// 对图片就行裁剪
	private void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a square 1:1 selection scaled to 150 by 150 pixels. Through
		// return-data, it also asks for the bitmap itself in the result extras under data, which
		// is what setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CORP_IMAGE); // 启动裁剪程序
	}

	// 获取裁剪后的图片
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			// A fixed name, so each upload overwrites the previous temp file in Config.PATH_TEMP.
			String imageName = "crop_avatar.jpg";

			Bitmap photo = extras.getParcelable("data");
			drawable = new BitmapDrawable(photo);
			Tool.writeBitmap(photo, Config.PATH_TEMP, imageName);
			showProgressDialog("头像上传中......");
			final AvatarImageBSUpLoader uploader = new AvatarImageBSUpLoader(context);
			uploader.setFile(new File(Config.PATH_TEMP, imageName));
			uploader.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object result) {
					// Branches on the uploader's own status, not on the result object. Only 100
					// counts as success; any other value shows the failure toast.
					switch (uploader.getStatus()) {
					case 100:
						hideProgressDialog();
						showToastMessage(getString(ResUtil.getStringId(context, "upload_avatar_success")));
						String photoURL = (String) result;
						// All three avatar sizes get the same URL. With an empty URL the stored
						// user is left unchanged, but the new image is still shown on screen.
						if (!StringUtil.isNullOrEmpty(photoURL)) {
							User currentUser = NMApplicationContext.getInstance().getCurrentUser();
							currentUser.setImagesmallUrl(photoURL);
							currentUser.setImagemiddleUrl(photoURL);
							currentUser.setImagebigUrl(photoURL);
							UserBSSave userBSSave = new UserBSSave(context);
							userBSSave.setUser(currentUser);
							try {
								// A failed save is only logged; the avatar has already been
								// uploaded and is still shown.
								userBSSave.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Change user head image and save fault", e);
							}
						}
						userImage.setImageDrawable(drawable);
						break;
					default:
						hideProgressDialog();
						showToastMessage(getString(ResUtil.getStringId(context, "uploading_avatar_fail")));
						// 上传头像失败
						break;
					}
				}
			});
			uploader.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception ex) {
					hideProgressDialog();
					showExceptionMessage(ex);
				}
			});
			uploader.asyncExecute();

		}
	}
}
