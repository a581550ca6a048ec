/*
 * Lets the user rate a business, write a comment of up to MaxSize characters and attach up to
 * three images from the camera or album, then submits them with ShopCommentBSSend.
 * onCreateMainView finds the views, attaches listeners, reads the business passed under USER_INFOR
 * and sets the add-image buttons. Image state is kept in parallel per-slot arrays (imageFlag,
 * imagePaths, imageFiles) whose index matches weiboImageViews. onActivityResult fills the first
 * empty slot, the image viewer can clear or replace a slot, and setAddImgView then shows the add
 * button for the next slot. Slot flags and paths are saved and restored across recreation, and the
 * camera target path is kept in SharedPreferences.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.shop.service.biz.ShopCommentBSSend;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.util.Tool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The starting intent must carry a WeiboUserInfor under USER_INFOR, because initData reads its
 * business info with no null check.
 */
public class WriteBusinessUserCommentActivity extends BaseActivity {

	/** 点评商家user对象key */
	public static final String USER_INFOR = "business_user_infor";
	/** 图片请求码:相册 */
	private static final int REQUEST_CODE_PHOTO = 1;
	/** 图片请求码:相机 */
	private static final int REQUEST_CODE_CAMERA = 2;
	/**
	 * Request code for WeiboImageViewActivity started by imageWatchAction; its result clears or
	 * replaces the image in slot imagePosition.
	 */
	private static final int REQUEST_CODE_IMAGE_WATCH = 3;
	/** 取消编辑评论 */
	private Button cancelButton;
	/** 发送评论按钮 */
	private TextView sendButton;
	/** 商家名字 */
	private TextView businessName;
	/** 商家英文名字 */
	private TextView businessEnName;
	/** 评星 */
	private RatingBar ratingBar;
	/** 评论内容 */
	private EditText commentEdit;
	/** 可输入字数 */
	private TextView commentCount;
	
	/**
	 * Add-image buttons for slots 0 to 2; setAddImgView keeps at most one of them visible.
	 */
	private ImageView addImgBtn01;
	private ImageView addImgBtn02;
	private ImageView addImgBtn03;
	
	/**
	 * Thumbnails for slots 0 to 2; weiboImageViews holds them in the same order, so index i pairs
	 * with imageFlag[i] and imagePaths[i].
	 */
	private ImageView commentImg01;
	private ImageView commentImg02;
	private ImageView commentImg03;

	
	/** 压缩尺寸，长和宽的最大值 */
	private final int PICTURE_SIZE = 640;
	/**
	 * Slot chosen in imageWatchAction, read back when the viewer returns so its result updates the
	 * right thumbnail.
	 */
	private int imagePosition;
	/**
	 * True when a slot holds an image; the count of true entries selects the visible add button,
	 * and the first false entry receives the next picked image.
	 */
	private boolean[] imageFlag = new boolean[]{false,false,false};
	/**
	 * An empty string marks an empty slot; sendComment uploads each non-empty entry in slot order.
	 */
	private String[] imagePaths=new String[]{"","",""};
	/**
	 * Resized image file for each slot; this code only uses indexes 0 to 2.
	 */
	private File[] imageFiles = new File[5];
	private ArrayList<ImageView> weiboImageViews = new ArrayList<ImageView>();
	
	/** 要点评的商家封装类 */
	private WeiboUserInfor userInfor;
	/**点评的最大字数*/
	private int MaxSize=140;
	
	/**
	 * SharedPreferences file and key under which cameraMethod stores the camera output path before
	 * launching the camera.
	 */
	private static final String IMAGE_STORE = "image_store";
	private static final String IMAGE_PATH = "image_path";
	/**
	 * Source path of the image being processed, set by cameraMethod or by the album query and read
	 * in onActivityResult.
	 */
	private String imagePath;
	
	@Override
	protected void onCreateMainView() {
		// Views must be looked up before initEvent attaches listeners and initData fills them;
		// setAddImgView runs last so the add buttons match the slot flags.
		setMainView(ResUtil
				.getLayoutId(context, "write_bussiness_user_comment_activity"));
		insertSwipeBackLayout();
		hideToolBar(false);
		initComponent();
		initEvent();
		initData();
		this.setAddImgView();
	}

	private void initComponent() {
		cancelButton = (Button) this.findViewById(ResUtil.getViewId(context,
				"cancelCommentBtn"));
		sendButton = (TextView) this.findViewById(ResUtil.getViewId(context,
				"sendCommentBtn"));
		businessName = (TextView) this.findViewById(ResUtil.getViewId(context,
				"businessUserName"));
		businessEnName = (TextView) this.findViewById(ResUtil.getViewId(
				context, "businessUserEnglishName"));
		ratingBar = (RatingBar) this.findViewById(ResUtil.getViewId(context,
				"ratingBar"));
		commentEdit = (EditText) this.findViewById(ResUtil.getViewId(context,
				"commentEditText"));
		commentCount = (TextView) this.findViewById(ResUtil.getViewId(context,
				"commentCount"));
		// The remaining-character counter starts grey; afterTextChanged switches it to red once
		// the text is over the limit.
		commentCount.setTextColor(Color.GRAY);
		
		addImgBtn01 =(ImageView)findViewById(ResUtil.getViewId(context,
				"addImgBtn01"));
		addImgBtn02 =(ImageView)findViewById(ResUtil.getViewId(context,
				"addImgBtn02"));
		addImgBtn03 =(ImageView)findViewById(ResUtil.getViewId(context,
				"addImgBtn03"));
		
		commentImg01 =(ImageView)findViewById(ResUtil.getViewId(context,
				"commentImg01"));
		commentImg02 =(ImageView)findViewById(ResUtil.getViewId(context,
				"commentImg02"));
		commentImg03 =(ImageView)findViewById(ResUtil.getViewId(context,
				"commentImg03"));
		// Thumbnails start disabled, following the false flags, so an empty slot cannot open the
		// viewer.
		commentImg01.setEnabled(imageFlag[0]);
		commentImg02.setEnabled(imageFlag[1]);
		commentImg03.setEnabled(imageFlag[2]);
		
		weiboImageViews.add(commentImg01);
		weiboImageViews.add(commentImg02);
		weiboImageViews.add(commentImg03);
		
	}

	private void initEvent() {
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteBusinessUserCommentActivity.this.finish();
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// These interim values are replaced, because afterTextChanged runs after every
				// edit and recomputes the counter from the whole text length.
				commentCount.setText(MaxSize - count + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				commentCount.setText(MaxSize - count + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 150 characters gives 140 - 150 = -10, shown in red; sendComment then
				// refuses to send.
				int writableCount = MaxSize - commentEdit.getText().toString().length();
				commentCount.setText(writableCount + "");
				if (writableCount < 0) {
					commentCount.setTextColor(Color.RED);
				} else {
					commentCount.setTextColor(Color.GRAY);
				}
			}
		});

		addImgBtn01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addImgs();
			}
		});

		addImgBtn02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    addImgs();

			}
		});

		addImgBtn03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addImgs();
			}
		});
		
		commentImg01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWatchAction(0);
			}
		});

		commentImg02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWatchAction(1);
			}
		});

		commentImg03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWatchAction(2);
			}
		});

	}
	
	/**
	 * Counts the filled slots and shows only the add button with that index: 0 filled shows the
	 * first, 1 the second, 2 the third, and 3 hides all of them.
	 */
	private void setAddImgView(){
		int setAddImgViewFlag = 0;
		if(imageFlag[0]){
			setAddImgViewFlag++;
		}
		if(imageFlag[1]){
			setAddImgViewFlag++;
		}
		if(imageFlag[2]){
			setAddImgViewFlag++; 
		} 
		if(setAddImgViewFlag==0){
			addImgBtn01.setVisibility(View.VISIBLE);
			addImgBtn02.setVisibility(View.GONE);
			addImgBtn03.setVisibility(View.GONE);
		}
		if(setAddImgViewFlag==1){
			addImgBtn01.setVisibility(View.GONE);
			addImgBtn02.setVisibility(View.VISIBLE);
			addImgBtn03.setVisibility(View.GONE);
		}
		if(setAddImgViewFlag==2){
			addImgBtn01.setVisibility(View.GONE);
			addImgBtn02.setVisibility(View.GONE);
			addImgBtn03.setVisibility(View.VISIBLE);
		}
		if(setAddImgViewFlag==3){
			addImgBtn01.setVisibility(View.GONE);
			addImgBtn02.setVisibility(View.GONE);
			addImgBtn03.setVisibility(View.GONE);
		}
		
		Log.d("addimg","setAddImgViewFlag=="+setAddImgViewFlag);
	}
	
	/**
	 * Shows both names when both are present, otherwise only the non-empty one; if both are empty
	 * the second branch runs, setting an empty name and hiding the English view.
	 */
	private void initData() {
		// 从上个activity中获得要点评的商家对象
		userInfor = (WeiboUserInfor) IntentObjectPool.getObjectExtra(
				getIntent(), USER_INFOR, null);
		String cName = userInfor.getBusinessInfo().getBusinessName();
		String eName = userInfor.getBusinessInfo().getBusinessEnName();
		if (!StringUtil.isNullOrEmpty(cName)
				&& !StringUtil.isNullOrEmpty(eName)) {
			this.businessName.setText(cName);
			this.businessEnName.setText(eName);
		} else if (StringUtil.isNullOrEmpty(eName)) {
			this.businessName.setText(cName);
			this.businessEnName.setVisibility(View.GONE);
		} else if (StringUtil.isNullOrEmpty(cName)) {
			this.businessEnName.setText(eName);
			// With no Chinese name, the English name is the only title, so it is enlarged to 17dp.
			businessEnName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			this.businessName.setVisibility(View.GONE);
		}
	}

	/** 发送评论 */
	private void sendComment() {
		// The text is trimmed before both checks, so leading and trailing spaces neither make a
		// comment non-empty nor count against MaxSize.
		String commentStr = commentEdit.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(commentStr)) {
			this.showToastMessage(this.getString(ResUtil.getStringId(context,
					"add_comment_not_null")));
			return;
		}
		
		//判断是否超过最大输入字数
		if(commentEdit.getText().toString().trim().length()>MaxSize){
			this.showToastMessage(this.getString(ResUtil.getStringId(context,
					"input_beyond_length_tips")));
			return;
		}
		this.showProgressDialog(this.getString(ResUtil.getStringId(context,
				"submit_review")));
		
		// Gathers the non-empty slot paths in order; for example, if slots 0 and 2 are filled, the
		// list has two images and slot 1 is skipped.
		List<Image> imageList = new ArrayList<Image>();
		
		for (int i = 0; i < imagePaths.length; i++) {
			if (!TextUtils.isEmpty(imagePaths[i])) {
				Image image = new Image();
				image.setLocalPath(imagePaths[i]);
				imageList.add(image);
			}
		}
		
		// The request gets the business id, the trimmed comment text, the rating bar's float value
		// and the image list; results arrive through the handlers set below.
		final ShopCommentBSSend commentBSSend = new ShopCommentBSSend(context,
				userInfor.getBusinessInfo().getBusinessId(), commentEdit.getText()
						.toString().trim(), ratingBar.getRating(),imageList);
		commentBSSend.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object arg0) {
				WriteBusinessUserCommentActivity.this.hideProgressDialog();
				// Status 100 shows the success toast, returns RESULT_OK to the caller and closes
				// the screen. Status 201 shows the shop-not-found toast and keeps the draft open.
				// Any other status only dismisses the progress dialog.
				switch (commentBSSend.getStatus()) {
				case 100:
					WriteBusinessUserCommentActivity.this.showToastMessage(ResUtil.getString(
							context, "submit_review_success"));
					WriteBusinessUserCommentActivity.this.setResult(RESULT_OK);
					WriteBusinessUserCommentActivity.this.finish();
					break;
				case 201:
					WriteBusinessUserCommentActivity.this.showToastMessage(ResUtil.getString(
							context, "shop_not_exist"));
					break;
				default:
					break;
				}
			}
		});
		// On a service error the progress dialog is dismissed, a fixed failure toast is shown and
		// the exception is logged; the draft stays editable.
		commentBSSend.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				WriteBusinessUserCommentActivity.this.hideProgressDialog();
				WriteBusinessUserCommentActivity.this.showToastMessage("提交失败");
				LogUtil.error("send comment error", e);
			}
		});
		commentBSSend.asyncExecute();
	}

	
	/**
	 * Dialog item 0 opens the camera and item 1 the album; item 2, cancel, matches no case, so
	 * choosing it just closes the dialog.
	 */
	private void addImgs() {
		String[] chooseItems = new String[]{ResUtil.getString(context, "phone_camera_text"),ResUtil.getString(context, "phone_album_text"),ResUtil.getString(context, "cancel")};
		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		imageDialog.setTitle(ResUtil.getString(context, "image_from"));
		imageDialog.setItems(chooseItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					cameraMethod();
					break;
				case 1:
					imageMethod();
					break;
				}
			}
		});
		imageDialog.show();
	}
	
	/**
	 * Builds a timestamped .jpg path under Config.PATH_IMAGE_TEMP_PATH, creating the directory if
	 * needed, and passes its Uri as EXTRA_OUTPUT so the camera writes the photo there. The path is
	 * committed to SharedPreferences before launching because the activity may be recreated while
	 * the camera is open; the camera result reads the path back from there, not from this field or
	 * the returned intent.
	 */
	private void cameraMethod() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = Config.PATH_IMAGE_TEMP_PATH;
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";// 照片命名
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		
		File out1 = new File(strImgPath, fileName);
		imagePath = out1.getAbsolutePath();
		Uri uri = Uri.fromFile(out1);
		// 该照片的绝对路径
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, 0.1);// 限制拍照的图片大小
		System.gc();
		
		SharedPreferences preferences = getSharedPreferences(IMAGE_STORE, MODE_PRIVATE);
		 
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(IMAGE_PATH, imagePath);
		editor.commit();
		
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
	}

	/**
	 * Opens a picker over external-storage images; onActivityResult turns the returned content Uri
	 * into a file path.
	 */
	private void imageMethod() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, REQUEST_CODE_PHOTO);
	}

	/**
	 * Records the slot so the viewer's result can be applied to it, and passes that slot's path as
	 * the "ImagePath" extra.
	 */
	private void imageWatchAction(int i) {
		this.imagePosition = i;
		Intent it = new Intent(context, WeiboImageWatchActivity.class);
		IntentObjectPool.putStringExtra(it, "ImagePath", imagePaths[i]);
		startActivityForResult(it, REQUEST_CODE_IMAGE_WATCH);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PHOTO:
			if (resultCode == RESULT_OK && data != null
					&& data.getData() != null) {
				// Looks up the MediaStore DATA column to get a file path for the picked Uri; if
				// the resolver gives no cursor, the Uri's own path is used.
				Uri uri = Uri.parse(data.getData().toString());
				LogUtil.debug("system uri is " + uri.getPath());

				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// 图片的绝对路径
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						imagePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));

					}
					cursor.close();
				} else {
					imagePath = uri.getPath();
					LogUtil.debug("image path is " + imagePath);
				}

				// Fills only the first slot whose flag is false, then breaks; if all three are
				// filled, nothing is stored. On a null result or an exception the method returns
				// before marking the slot, so the add buttons stay as they were.
				for (int i = 0; i < imageFlag.length; i++) {

					LogUtil.debug("image flag here is " + i);

					if (imageFlag[i]) {
						// 当前位置已有照片，跳到下一个位置
						continue;
					}
					File image;
					try {
						/** 重设图片的大小 */
						image = Tool.resizeImage(imagePath, PICTURE_SIZE);
						Tool.compressImage(image);
						if (image == null) {
							return;
						}
					} catch (Exception e) {
						LogUtil.error("image load error", e);
						showToastMessage(getString(ResUtil.getStringId(context,
								"get_image_fault")));
						return;
					}

					imageFlag[i] = true;// 设置当前位置为true，表示已经被填充了照片
					imageFiles[i] = image;// 保存新的图片文件到指定对应位置
					imagePaths[i] = imageFiles[i].getAbsolutePath();

					// The thumbnail is decoded with a sample size of 10, cutting width and height
					// to keep the bitmap small.
					Options opt = new Options();
					opt.inSampleSize = 10;
					Bitmap bt = BitmapFactory.decodeFile(imagePaths[i], opt);

					// 显示当前位置的图片控件
					weiboImageViews.get(i).setVisibility(View.VISIBLE);
					// 给当前的控件添加上对应的图片
					weiboImageViews.get(i).setImageBitmap(bt);
					// 为当前控件设置可用状态
					weiboImageViews.get(i).setEnabled(imageFlag[i]);
					break;
				}
				setAddImgState();
			}
			break;
		case REQUEST_CODE_CAMERA:
			// The camera result ignores the returned intent and reads the path saved by
			// cameraMethod; a missing key gives an empty path.
			if (resultCode == RESULT_OK) {
				SharedPreferences preferences = getSharedPreferences(IMAGE_STORE, MODE_PRIVATE);
				imagePath = preferences.getString(IMAGE_PATH, "");
				LogUtil.debug("image path data get here path " + (imagePath == null));
				LogUtil.debug("image path data get here files " + (imageFiles == null));
				LogUtil.debug("image path data get here data " + (data == null));
				
				
				for (int i = 0; i < imageFlag.length; i++) {

					LogUtil.debug("image flag here is " + i);

					ImageView view = weiboImageViews.get(i);
					
					if (imageFlag[i]) {
						// 当前位置已有照片，跳到下一个位置
						continue;
					}

					/** 重设图片的大小 */
					File image = null; 
					try {
						// Camera photos go through Tool.changeImageBitmap before resizing, a step
						// the album path does not take.
						Tool.changeImageBitmap(imagePath);
						image = Tool.resizeImage(imagePath, PICTURE_SIZE);
						Tool.compressImage(image);
						if (image == null) {
							return;
						}
					} catch (Exception e) {
						LogUtil.error("image load error", e);
						showToastMessage(getString(ResUtil.getStringId(context,
								"get_image_fault")));
						return;
					}

					imageFlag[i] = true;// 设置当前位置为true，表示已经被填充了照片
					imageFiles[i] = image;// 保存新的图片文件到指定对应位置
					imagePaths[i] = imageFiles[i].getAbsolutePath();

					Options opt = new Options();
					opt.inSampleSize = 10;
					Bitmap bt = BitmapFactory.decodeFile(imagePaths[i], opt);

					// 显示当前位置的图片控件
					weiboImageViews.get(i).setVisibility(View.VISIBLE);
					// 给当前的控件添加上对应的图片
					weiboImageViews.get(i).setImageBitmap(bt);
					// 为当前控件设置可用状态
					weiboImageViews.get(i).setEnabled(imageFlag[i]);
					break;
				}

				setAddImgState();
			}
			break;
		case REQUEST_CODE_IMAGE_WATCH:
			// No data, for example when the user backs out of the viewer, leaves the slot
			// unchanged. A null "ImageFile" extra means the image was removed: the slot's path,
			// file and flag are cleared, the thumbnail is reset to the placeholder and hidden, and
			// the add buttons are recomputed.
			if(data != null){
				File f = (File) IntentObjectPool.getObjectExtra(data, "ImageFile", null);
				if (f == null) {// 如果为空，说明需要删除当前的
					imagePaths[imagePosition] = "";
					imageFiles[imagePosition] = null;

					weiboImageViews.get(imagePosition).setImageResource(
							ResUtil.getDrawableId(context, "weibo_image_more_icon"));
					weiboImageViews.get(imagePosition).setVisibility(View.GONE);

					weiboImageViews.get(imagePosition).setEnabled(false);
					imageFlag[imagePosition] = false;
					setAddImgState();
				} else {
					// Otherwise the returned file replaces the slot's file and the thumbnail is
					// decoded again from it.
					imageFiles[imagePosition] = (File) IntentObjectPool.getObjectExtra(data, "ImageFile",
							weiboImageViews.get(imagePosition));
					Options opt = new Options();
					opt.inSampleSize = 10;
					Bitmap bt = BitmapFactory.decodeFile(imageFiles[imagePosition].getPath(), opt);
					weiboImageViews.get(imagePosition).setImageBitmap(bt);
				}
			}
			break;
		default:
			break;
		}
	}
	// 根据已填充的图片数量更新添加按钮的显示状态
		private void setAddImgState() {
			boolean canAdd = false;

			for (boolean b : imageFlag) {
				if (!b) {
					// 当至少有一个图片空缺时，就可以继续添加
					canAdd = true;
					break;
				}
			}

			Log.d("addimg","imageFlag=="+imageFlag[0]);
			Log.d("addimg","imageFlag=="+imageFlag[1]);
			Log.d("addimg","imageFlag=="+imageFlag[2]);
			setAddImgView();
		}
		
		
		// 保存用户当前信息
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// 保存 三个 图片是否存在状态
			outState.putBoolean("imageFlag0", imageFlag[0]);
			outState.putBoolean("imageFlag1", imageFlag[1]);
			outState.putBoolean("imageFlag2", imageFlag[2]);
			// 保存存在的图片路径
			outState.putString("imagePath0", imagePaths[0]);
			outState.putString("imagePath1", imagePaths[1]);
			outState.putString("imagePath2", imagePaths[2]);

		}

		// 恢复用户信息
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			// 取得 图片存在状态，默认为false
			imageFlag[0] = savedInstanceState.getBoolean("imageFlag0");
			imageFlag[1] = savedInstanceState.getBoolean("imageFlag1");
			imageFlag[2] = savedInstanceState.getBoolean("imageFlag2");
			// 取得存在的图片路径，默认为null
			imagePaths[0] = savedInstanceState.getString("imagePath0");
			imagePaths[1] = savedInstanceState.getString("imagePath1");
			imagePaths[2] = savedInstanceState.getString("imagePath2");
			for (int i = 0; i < imageFlag.length; i++) {
				LogUtil.debug("editor run here in restore image at " + i + " path is " + imagePaths[i]);
				if (!TextUtils.isEmpty(imagePaths[i])) {
					// 当这张照片真的存在时考虑恢复，否则不恢复
					imageFiles[i] = new File(imagePaths[i]);

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 5;
					Bitmap bt = BitmapFactory.decodeFile(imagePaths[i], opt);

					LogUtil.debug("editor run here in here bitmap is null ?" + (bt ==null));
					LogUtil.debug("file here is null?" + (imageFiles[i] == null));
					LogUtil.debug("view here is null?" + (weiboImageViews.get(i) == null));
					// 显示当前位置的图片控件
					weiboImageViews.get(i).setVisibility(View.VISIBLE);
					// 给当前的控件添加上对应的图片
					weiboImageViews.get(i).setImageBitmap(bt);

					// 为当前控件设置可用状态
					weiboImageViews.get(i).setEnabled(imageFlag[i]);

				}
				setAddImgState();
			}
		}
		
}
