/*
 * Shows a user's profile and lets the signed-in user change their avatar. onCreateMainView finds
 * the user id, either from the intent or from the current session user, and fetches the profile
 * asynchronously. initData then fills the rows and shows or hides them by account type, and only
 * then attaches click handlers through initEvent. The avatar flow runs from a camera-or-album
 * dialog to the system crop activity, then to a cached JPEG that is compressed and uploaded; the
 * static imagePath carries the file path between launching an activity and handling its result.
 * Profile and avatar changes come back as facade notifications that update both the shown text and
 * the loaded profile.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.AvatarImageBSUpLoader;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSave;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.mivolia.androidrecording.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.puremvc.java.patterns.facade.Facade;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Intent key for the id of the profile to show; a missing or empty value falls back to the
	 * session user's server id.
	 */
	public static final String PARAM_USER_ID = "user_infor";

	private ImageView headImage;
	private TextView nickNameTextView;
	private TextView phoneTextView;
	private TextView introduceTitle;
	private ImageView introduceArrow;
	private TextView addressTextView;

	private TextView introduceTextView;
	private TextView webTextView;

	private String uid;
	/**
	 * Loaded profile. It starts as an empty instance, is replaced by the service result, and is
	 * then changed in place by activity results and notifications.
	 */
	private WeiboUserInfor infor = new WeiboUserInfor();

	private TextView contactPhone;
	private View contactPhoneDividerLine;

	private LinearLayout contactPhoneLine;
	private TextView userAddresstitle;
	private TextView addressDividerLine;
	private ImageView nickNameArrow;
	private ImageView contactPhoneArrow;
	private ImageView userWebArrow;
	private RelativeLayout headLayout;
	private LinearLayout nickNameLayout;

	private LinearLayout addressLayout;
	private LinearLayout introduceLayout;
	private LinearLayout webLayout;
	private ImageView addressArrow;
	private TextView webDivider;
	private ImageView submitBtn;

	/**
	 * Request codes that onActivityResult uses to tell the camera, album and crop results apart;
	 * codes 7 to 10 only have branches there.
	 */
	private static final int REQUEST_CODE_PHOTO = 5;
	public static final int REQUEST_CODE_CROP_IMAGE = 4;
	private static final int REQUEST_CODE_CAMERA = 6;
	private static final int REQUEST_CODE_ADDRESS = 7;
	/**
	 * Static, so the path chosen before the camera starts survives a recreation of this activity
	 * in the same process while the camera app is in front. It is written by cameraMethod and the
	 * album branch and read by the camera branch.
	 */
	private static String imagePath;
	private static final int REQUEST_CODE_NUMBER = 8;
	private static final int REQUEST_CODE_WEBSITE = 9;
	private static final int REQUEST_CODE_INTRODUCE = 10;

	protected void onCreateMainView() {
		this.setMainView(R.layout.user_infor_activity);
		insertSwipeBackLayout();
		initComponent();
		uid = IntentObjectPool.getStringExtra(getIntent(), PARAM_USER_ID);
		// If there is neither an extra nor a current user, uid stays null or empty and the request
		// is still sent with that value.
		if (uid == null || uid.length() <= 0) {
			if (NMApplicationContext.getInstance().hasCurrentUser()) {
				if (NMApplicationContext.getInstance().getCurrentUser() != null) {
					this.uid = NMApplicationContext.getInstance()
							.getCurrentUser().getServerId();
				}
			}
		}
		// Runs after initComponent so every view field is bound before initData can run on
		// success.
		loadDateFromSever();

	}

	/**
	 * Binds every view field by its resource name through ResUtil, except the three contact-phone
	 * views, which use generated ids; it also sets the navigation bar title.
	 */
	private void initComponent() {
		this.hideToolBar(false);
		this.showNavigationBar(false);
		this.navigationBar.setTitle(this.getString(R.string.my_info_text));
		headLayout = (RelativeLayout) this.findViewById(ResUtil.getViewId(
				context, "headLayout"));
		nickNameLayout = (LinearLayout) this.findViewById(ResUtil.getViewId(
				context, "nickNameLine"));
		addressLayout = (LinearLayout) this.findViewById(ResUtil.getViewId(
				context, "userAddressLine"));

		introduceLayout = (LinearLayout) this.findViewById(ResUtil.getViewId(
				context, "userIntroduceLine"));
		webLayout = (LinearLayout) this.findViewById(ResUtil.getViewId(context,
				"userWebLine"));
		headImage = (ImageView) this.findViewById(ResUtil.getViewId(context,
				"userHead"));
		nickNameTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"nickName"));
		nickNameArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"nickNameArrow"));
		phoneTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"userPhone"));
		addressTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"userAddress"));

		addressArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"addressArrow"));
		addressDividerLine = (TextView) findViewById(ResUtil.getViewId(context,
				"addressDividerLine"));
		contactPhoneArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"contactPhoneArrow"));
		userWebArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"userWebArrow"));
		introduceArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"introduceArrow"));
		introduceTitle = (TextView) findViewById(ResUtil.getViewId(context,
				"userIntroduceTitle"));
		introduceTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"userIntroduce"));
		webTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"userWeb"));
		webDivider = (TextView) findViewById(ResUtil.getViewId(context,
				"userWebDivider"));
		contactPhoneLine = (LinearLayout) findViewById(R.id.contactPhoneLine);

		contactPhone = (TextView) findViewById(R.id.contactPhone);
		contactPhoneDividerLine = findViewById(R.id.contactPhoneDividerLine);
	}

	/**
	 * Called from initData only after a successful load, so taps before that do nothing; each
	 * handler reads infor at click time, not when it is attached.
	 */
	private void initEvent() {
		headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeHeadImageEvent();
			}
		});
		nickNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname can be changed only for accounts that are normal and not person
				// accounts.
				if (infor.isNormalAccount() && !infor.isPerson()) {
					changeNameEvent();
				}
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For person accounts, this opens UserChangeInfoActivity with mode 101, the shown
				// text and the preview_info flag; it uses startActivity, so nothing returns to
				// onActivityResult.
				if (infor.isPerson()) {
					Intent areaLineIntent = new Intent(context,
							UserChangeInfoActivity.class);
					areaLineIntent.putExtra("info",
							addressTextView.getText().toString());
					areaLineIntent.putExtra("mode", 101);
					areaLineIntent.putExtra("preview_info", true);
					context.startActivity(areaLineIntent);
				}
			}
		});
		contactPhoneLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infor.isPerson()) {
					Intent infoIntent = new Intent(context,
							UserChangeInfoActivity.class);
					infoIntent.putExtra("mode", 99);
					infoIntent.putExtra("info",
							contactPhone.getText().toString());
					infoIntent.putExtra("preview_info", true);
					context.startActivity(infoIntent);
				}
			}
		});
		introduceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other rows, the introduction row opens for every account; only person
				// accounts get the preview_info flag added.
				Intent infoIntent = new Intent(context,
						UserChangeInfoActivity.class);
				infoIntent.putExtra("mode", 92);
				infoIntent.putExtra("info",
						introduceTextView.getText().toString());
				if (infor.isPerson()) {
					infoIntent.putExtra("preview_info", true);
				}
				context.startActivity(infoIntent);
			}
		});
		webLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infor.isPerson()) {
					Intent infoIntent = new Intent(context,
							UserChangeInfoActivity.class);
					infoIntent.putExtra("mode", 94);
					infoIntent.putExtra("info",
							webTextView.getText().toString());
					infoIntent.putExtra("preview_info", true);
					context.startActivity(infoIntent);
				}
			}
		});
	}

	/**
	 * Shows a progress dialog, then runs the profile service in the background; both handlers hide
	 * the dialog, success stores the result and fills the views, and a fault shows the exception.
	 */
	private void loadDateFromSever() {
		this.showProgressDialog(this.getString(ResUtil.getStringId(context,
				"getting_user_info_text")));
		WeiboBSGetUserInformation info = new WeiboBSGetUserInformation(context,
				uid);
		info.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				// If the service returns null, infor becomes null, initData skips everything and
				// no click handlers are attached.
				infor = (WeiboUserInfor) result;
				hideProgressDialog();
				initData();
			}

		});
		info.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				showExceptionMessage(ex);
			}

		});
		info.asyncExecute();
	}

	private void initData() {
		if (infor != null) {
			infor.isNormalAccount();
			boolean ismerchant = infor.isBusinessAccount();
			infor.isMedia();
			boolean isperson = infor.isPerson();
			this.imageLoader.displayImage(infor.getFaceImage(), headImage,
					headImageDisplayOptions);
			// The business name replaces the nickname only when the account is both business and
			// person; for example, a person account without the business flag shows getNickName().
			if (ismerchant && isperson) {
				nickNameTextView.setText(infor.getBusinessInfo()
						.getBusinessName());
			} else {
				nickNameTextView.setText(infor.getNickName());
			}
			// This row shows the signed-in user's user name, even when uid names someone else.
			if (NMApplicationContext.getInstance().getCurrentUser() != null) {
				phoneTextView.setText(NMApplicationContext.getInstance()
						.getCurrentUser().getUserName());
			}
			// Person accounts get gray text on every value row and no nickname arrow; the rows
			// then come from the business info if present, otherwise from the media fields.
			if (isperson) {// 个人
				this.nickNameTextView.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));
				this.contactPhone.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));
				this.phoneTextView.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));
				this.addressTextView.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));
				this.introduceTextView.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));
				this.webTextView.setTextColor(getResources().getColor(
						ResUtil.getColorId(context, "gray")));

				nickNameArrow.setVisibility(View.GONE);
				if (infor.getBusinessInfo() != null) {
					if (infor.getBusinessInfo().getLocation() != null) {
						// The address row appears only when a location exists and its address is
						// non-empty; every other case hides the row and its divider.
						if (!StringUtil.isNullOrEmpty(infor.getBusinessInfo()
								.getLocation().getAddress())) {
							addressLayout.setVisibility(View.VISIBLE);

							addressDividerLine.setVisibility(View.VISIBLE);
							this.addressTextView.setText(infor
									.getBusinessInfo().getLocation()
									.getAddress());
						} else {
							addressLayout.setVisibility(View.GONE);

							addressDividerLine.setVisibility(View.GONE);
						}
					} else {
						addressLayout.setVisibility(View.GONE);

						addressDividerLine.setVisibility(View.GONE);
					}
					// 介绍

					if (!StringUtil.isNullOrEmpty(infor.getBusinessInfo()
							.getJobdesc())) {
						introduceLayout.setVisibility(View.VISIBLE);
						// webDivider is shown and hidden together with the introduction row, not
						// the website row.
						webDivider.setVisibility(View.VISIBLE);
						introduceTextView.setText(infor.getBusinessInfo()
								.getJobdesc());

					} else {
						introduceLayout.setVisibility(View.GONE);
						webDivider.setVisibility(View.GONE);
					}
					// 个人网址
					if (!StringUtil.isNullOrEmpty(infor.getBusinessInfo()
							.getWebsite())) {
						webLayout.setVisibility(View.VISIBLE);
						webTextView.setText(infor.getBusinessInfo()
								.getWebsite());

					} else {
						webLayout.setVisibility(View.GONE);
					}
					// Runs only in this branch because it reads getBusinessInfo() without a null
					// check.
					setContactPhone();
				} else {// 媒体
					if (!StringUtil.isNullOrEmpty(infor.getMediaBrand())) {
						introduceLayout.setVisibility(View.VISIBLE);
						webDivider.setVisibility(View.VISIBLE);
						introduceTextView.setText(infor.getMediaBrand());

					} else {

						introduceLayout.setVisibility(View.GONE);
						webDivider.setVisibility(View.GONE);
					}

					if (!StringUtil.isNullOrEmpty(infor.getMedialocation()
							.getAddress())) {
						addressLayout.setVisibility(View.VISIBLE);
						addressDividerLine.setVisibility(View.VISIBLE);
						addressTextView.setText(infor.getMedialocation()
								.getAddress());

					} else {
						addressLayout.setVisibility(View.GONE);
						addressDividerLine.setVisibility(View.GONE);
					}

					if (!StringUtil.isNullOrEmpty(infor.getMediaWebsite())) {
						webLayout.setVisibility(View.VISIBLE);
						webTextView.setText(infor.getMediaWebsite());

					} else {
						webLayout.setVisibility(View.GONE);
					}
					// The media branch shows a single phone string as it is, while the business
					// branch joins a list.
					if (!StringUtil.isNullOrEmpty(infor.getMediaPhone())) {
						contactPhoneDividerLine.setVisibility(View.VISIBLE);
						contactPhoneLine.setVisibility(View.VISIBLE);
						contactPhone.setText(infor.getMediaPhone());
					} else {
						contactPhoneDividerLine.setVisibility(View.GONE);
						contactPhoneLine.setVisibility(View.GONE);
					}

				}
			} else {// 普通用户
				// Accounts that are not person accounts show the editing arrows and the plain
				// introduction; the address, website and contact rows keep their layout
				// visibility.
				nickNameArrow.setVisibility(View.VISIBLE);
				introduceArrow.setVisibility(View.VISIBLE);
				this.introduceTextView.setText(infor.getIntroduction());

			}
			// initEvent runs on every call that reaches here, so a second load would replace the
			// listeners rather than add to them.
			initEvent();
		}
	}

	/**
	 * Joins the non-blank numbers with commas and removes the blank entries from the business
	 * info's own list. For example, the numbers "123", " " and "456" give the text "123,456" and
	 * leave two entries. The row shows whenever the list is non-empty, even if every number is
	 * blank, in which case the text is empty.
	 */
	void setContactPhone() {
		ArrayList<WeiboPhoneInfo> info = infor.getBusinessInfo().getPhoneInfo();
		if (info != null && info.size() > 0) {
			StringBuilder sb = new StringBuilder(50);
			contactPhoneDividerLine.setVisibility(View.VISIBLE);
			contactPhoneLine.setVisibility(View.VISIBLE);
			// Puts a comma before every kept number except the first, so the text never starts
			// with or doubles a separator.
			boolean checkFirst = true;
			boolean hasEmptyNumber = false;
			for (WeiboPhoneInfo i : info) {
				if (i.getNumber() != null && i.getNumber().trim().length() > 0) {
					if (!checkFirst) {
						sb.append(",");
					} else {
						checkFirst = false;
					}
					sb.append(i.getNumber());
				} else {
					hasEmptyNumber = true;
				}
			}
			if (hasEmptyNumber) {
				// Blank entries are removed in a second pass with the iterator's remove, because
				// removing inside the for-each above would throw ConcurrentModificationException.
				Iterator<WeiboPhoneInfo> iterator = info.iterator();
				while (iterator.hasNext()) {
					WeiboPhoneInfo i = iterator.next();
					if (i.getNumber() == null || i.getNumber().trim().length() <= 0) {
						iterator.remove();
					}
				}
			}
			contactPhone.setText(sb.toString());
		} else {
			contactPhoneDividerLine.setVisibility(View.GONE);
			contactPhoneLine.setVisibility(View.GONE);
		}

	}

	/**
	 * push到修改用户名的activity
	 * 
	 */
	private void changeNameEvent() {
		// Mode 100 asks UserChangeInfoActivity for a name change, with the current name as the
		// starting text.
		Intent it = new Intent(context, UserChangeInfoActivity.class);
		it.putExtra("mode", 100);
		it.putExtra("info", nickNameTextView.getText()
				.toString());
		startActivity(it);
	}

	/**
	 * 显示更换头像的dialog的menu处理的点击事件
	 * 
	 */
	private void changeHeadImageEvent() {
		// The item order must match the switch in the click handler: index 0 is the camera and
		// index 1 is the album.
		String[] chooseItems = new String[] {
				getString(ResUtil.getStringId(context, "phone_camera_text")),
				getString(ResUtil.getStringId(context, "phone_album_text")) };

		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		imageDialog.setTitle(getString(ResUtil.getStringId(context,
				"change_avatar_text")));

		imageDialog.setItems(chooseItems,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The camera is offered only when StorageUtils reports external
							// storage as available; otherwise a toast explains why.
							if (StorageUtils.checkExternalStorageAvailable() == false) {
								showToastMessage(ResUtil.getString(context,
										"no_sd_not_camera"));
							} else {
								cameraMethod();
							}
							break;
						case 1:// 相册选择图片
							// Picks from the external image store; the chosen Uri arrives in
							// onActivityResult under REQUEST_CODE_PHOTO.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, REQUEST_CODE_PHOTO);

							break;
						}
					}
				});

		imageDialog.setNegativeButton(
				getString(ResUtil.getStringId(context, "cancel")), null);
		imageDialog.show();
	}

	/**
	 * 拍照功提
	 */
	private void cameraMethod() {
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = Config.PATH_TEMP;
		// The name is the current time to the second (14 digits) plus .jpg, so two shots within
		// one second would get the same name.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()) + ".jpg";
		File out = new File(strImgPath);
		// Creates the temp directory first so the camera app has a place to write the file.
		if (!out.exists()) {
			out.mkdirs();
		}
		File out1 = new File(strImgPath, fileName);
		// The File above inserts a separator itself, but this string does not; the two match only
		// when Config.PATH_TEMP ends with one.
		imagePath = strImgPath + fileName;
		Uri uri = Uri.fromFile(out1);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The camera writes full size to the EXTRA_OUTPUT Uri, and the result handler finds the
		// file again through imagePath.
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
	}

	/**
	 * A cancelled result is ignored for every request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* 拍照的话，返回的RESULT_OK指-1，相册返回的是Activity.RESULT_OK也指-1 */
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// The crop was started with return-data true, so the bitmap arrives in the "data"
			// extra and is written to a file in the app cache as JPEG quality 90 before upload.
			case REQUEST_CODE_CROP_IMAGE:// 裁切完后执行
				try {
					// A null data intent or a missing extra throws here, and the catch below logs
					// it.
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					File imgFile = new File(getCacheDir(), "avatar_crop.jpg");
					// The finally block closes the stream even if compress throws, before the file
					// is compressed and uploaded.
					FileOutputStream out = new FileOutputStream(imgFile);
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
					// 压缩图片
					Tool.compressImage(imgFile);
					setPicToView(imgFile);// 发送图片到服务器
				} catch (Exception e) {
					LogUtil.error("cut image error", e);
				} catch (Error e) {
					LogUtil.error("cut image error", e);
				}
				break;
			case REQUEST_CODE_PHOTO:
				if (data.getData() != null) {
					// For a content Uri, the path comes from the DATA column of the first row;
					// each loop pass reads that same column. A null cursor means the Uri path
					// itself is used as a file path.
					Uri uri = Uri.parse(data.getData().toString());
					LogUtil.debug("system uri is " + uri.getPath());
					Cursor cursor = this.getContentResolver().query(uri, null,
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						try {
							for (int i = 0; i < cursor.getColumnCount(); i++) {
								imagePath = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							}
						} finally {
							cursor.close();
						}
					} else {
						imagePath = uri.getPath();
						LogUtil.debug("image path is " + imagePath);
					}

					startPhotoZoom(imagePath);
				}

				break;

			case REQUEST_CODE_CAMERA:
				try {
					// Tool.changeImageBitmap runs on the captured file before it goes to the crop
					// activity.
					Tool.changeImageBitmap(imagePath);
					startPhotoZoom(imagePath);
				} catch (Exception e) {
					LogUtil.error("image Exception ", e);
				} catch (Error e) {
					LogUtil.error("image error ", e);
				}

				break;
			case REQUEST_CODE_ADDRESS:
				// Latitude and longitude default to 0 when the extras are missing; the new
				// location goes into the business info, which must exist here.
				Location location = new Location();
				location.setAddress(IntentObjectPool.getStringExtra(data,
						"address"));
				location.setLatitude(IntentObjectPool.getDoubleExtra(data,
						"lat", 0d));
				location.setLongitude(IntentObjectPool.getDoubleExtra(data,
						"lon", 0d));
				infor.getBusinessInfo().setLocation(location);
				addressTextView.setText(location.getAddress());
				break;
			case REQUEST_CODE_NUMBER:
				// The contact, website and introduction results change only the shown text, not
				// infor.
				String infos=IntentObjectPool.getStringExtra(data,
						"info");
				contactPhone.setText(infos);
				break;
			case REQUEST_CODE_WEBSITE:
				String webSite = data.getStringExtra("info");
				webTextView.setText(webSite);
				break;
			case REQUEST_CODE_INTRODUCE:
				String webSite1 = data.getStringExtra("info");
				introduceTextView.setText(webSite1);
				break;
			}
		}
	}

	/**
	 * Asks the crop activity for a square crop (aspect 1:1) of 60dp converted to pixels by
	 * SizeUtil.dip2px. return-data true makes the crop come back as a bitmap in the result's data
	 * extra, which is what the crop branch reads. The parameter hides the static field of the same
	 * name.
	 */
	private void startPhotoZoom(String imagePath) {
		Uri uri = Uri.fromFile(new File(imagePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", SizeUtil.dip2px(context, 60));
		intent.putExtra("outputY", SizeUtil.dip2px(context, 60));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Uploads the cropped file in the background; success is decided by the uploader's status, not
	 * by the callback alone, so status 100 continues and any other status shows a failure toast.
	 */
	private void setPicToView(final File file) {
		this.showProgressDialog(this.getString(ResUtil.getStringId(context,
				"uploading_avatar_text")));
		final AvatarImageBSUpLoader uploader = new AvatarImageBSUpLoader(context);
		uploader.setFile(file);
		uploader.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				switch (uploader.getStatus()) {
				case 100:
					hideProgressDialog();
					showToastMessage(UserInfoActivity.this
							.getString(ResUtil.getStringId(context,
									"upload_avatar_success")));
					// The current user must be non-null here, since its avatar URLs are read
					// straight away.
					User currentUser = NMApplicationContext.getInstance()
							.getCurrentUser();
					// 删除旧的头像图片缓存
					File smallHeadFile = ImageLoaderFactory
							.getDiscCacheImageFile(currentUser
									.getImagesmallUrl());
					// Deletes the disk cache files of the three old avatar URLs so the image
					// loader cannot serve the old picture; each result is only logged.
					boolean result1 = smallHeadFile.delete();
					LogUtil.debug("Delete user small head image " + result1);

					File middleHeadFile = ImageLoaderFactory
							.getDiscCacheImageFile(currentUser
									.getImagemiddleUrl());
					result1 = middleHeadFile.delete();
					LogUtil.debug("Delete user middle head image " + result1);

					File bigHeadFile = ImageLoaderFactory
							.getDiscCacheImageFile(currentUser.getImagebigUrl());
					result1 = bigHeadFile.delete();
					LogUtil.debug("Delete user big head image " + result1);

					String photoURL = (String) result;
					// 更新用户头像URL
					if (!StringUtil.isNullOrEmpty(photoURL)) {
						LogUtil.debug("User new head image url " + photoURL);
						currentUser.setImagesmallUrl(photoURL);
						currentUser.setImagemiddleUrl(photoURL);
						currentUser.setImagebigUrl(photoURL);

						UserBSSave userBSSave = new UserBSSave(context);

						userBSSave.setUser(currentUser);
						try {
							userBSSave.syncExecute();
						} catch (Exception e) {
							LogUtil.error("Change user head image and save fault", e);
						}
					}

					// 使用已经裁剪好的文件来显示新头像
					try {
						// Shows the new avatar from the local cropped file, scaled to the view's
						// current size, instead of downloading it again.
						Bitmap headBitmap = BitmapUtil.decodeFileFitSize(
								context, file.getPath(),
								headImage.getWidth(), headImage.getHeight());
						headImage.setImageBitmap(headBitmap);
					} catch (Exception e) {
						LogUtil.error("Decode user head image fault", e);
					}
					// This activity also observes this notification, so processNotifications
					// stores photoURL in infor and reloads it through imageLoader.
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.update_user_image",
							photoURL);
					break;

				default:
					hideProgressDialog();
					showToastMessage((getString(ResUtil.getStringId(context,
							"uploading_avatar_fail"))));
					break;
				}
			}
		});
		uploader.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				LogUtil.error("Upload head fault", ex);
				showExceptionMessage(ex);
			}
		});
		uploader.asyncExecute();
	}

	@Override
	protected String[] observeNotifications() {

		// These names must match the string checks in processNotifications.
		return new String[] {
				"com.bratania.huashangq.notification.update_introduction",
				"com.bratania.huashangq.notification.update_nickname",
				"com.bratania.huashangq.notification.update_user_location",
				"com.bratania.huashangq.notification.update_user_image",
				"com.bratania.huashangq.notification.update_website", };

	}

	@Override
	protected void processNotifications(String name, Object param) {
		// Each name is checked with its own if, and since the names differ, at most one branch
		// runs; param is cast to String in every branch.
		if (name
				.equals("com.bratania.huashangq.notification.update_introduction")) {
			infor.setIntroduction((String) param);
			this.introduceTextView.setText((String) param);

		}
		if (name
				.equals("com.bratania.huashangq.notification.update_nickname")) {
			infor.setNickName((String) param);
			this.nickNameTextView.setText((String) param);
		}
		if (name
				.equals("com.bratania.huashangq.notification.update_user_location")) {
			// An address goes into the business location, which is created if missing, or else
			// into the media location; the shown text changes in either case.
			if (infor.getBusinessInfo() != null) {
				if (infor.getBusinessInfo().getLocation() == null) {
					infor.getBusinessInfo().setLocation(new Location());
				}
				infor.getBusinessInfo().getLocation().setAddress((String) param);
			} else if (infor.getMedialocation() != null) {
				infor.getMedialocation().setAddress((String) param);
			}
			this.addressTextView.setText((String) param);

		}
		if (name
				.equals("com.bratania.huashangq.notification.update_user_image")) {
			infor.setFaceImage((String) param);
			imageLoader.displayImage((String) param, headImage,
					headImageDisplayOptions);

		}
		if (name
				.equals("com.bratania.huashangq.notification.update_website")) {
			// The website is written into the business info before the shown text is updated.
			infor.getBusinessInfo().setWebsite((String) param);
			webTextView.setText((String) param);
		}
	}
}
