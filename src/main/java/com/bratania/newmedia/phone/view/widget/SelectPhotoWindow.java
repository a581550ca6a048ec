/*
 * Full-screen popup that offers camera, album, audio and video choices for the Weibo editor.
 * showSelectPhotoPopWindow keeps the activity, request codes and photo path, inflates the layout,
 * and sets each option's visibility and enabled state from WeiboEditorActivity's static flags and
 * counts. It puts a blurred copy of the activity's screen behind the menu and shows it centred. A
 * tap dismisses the popup, checks the counts again, then starts camera capture or the photo list
 * for a result, or starts a recorder activity. That show call must come before any click, because
 * those launches read the fields it sets.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.widget.selectphoto.PhotoListActivity;
import com.mivolia.androidrecording.AudioRecordingActivity;
import com.mivolia.androidrecording.StorageUtils;
import com.mivolia.androidrecording.VideoRecordingActivity;

import java.io.File;

/**
 * 选择图片 拍照或者相册中选择
 * PopupWindows
 */
public class SelectPhotoWindow extends PopupWindow implements View.OnClickListener {
	private LinearLayout take_photoBtnLayout;//拍摄相机
	private LinearLayout getAlbumPicLayout;  //相册
	private LinearLayout getVideoLayout;     //视频
	private LinearLayout getAudioLayout;     //声音
	
	private ImageView take_photoBtn;//拍摄相机
	private ImageView getAlbumPic;  //相册
	private ImageView getVideo;     //视频
	private ImageView getAudio;     //声音
	private ImageView btn_cancel; //取消
	
	/**
	 * This and the next fields are set on each show call and read only when the camera or album
	 * launches.
	 */
	private String cameraPhotoPath;
	private int takePhotoCode;
	private int selectPictureCode;
	/**
	 * Results go to this activity through startActivityForResult, while inflation, toasts and
	 * recorder launches use the context.
	 */
	private Activity activity;
	
	/**
	 * Created on the thread that builds the window and bound to that thread's Looper, which
	 * therefore must exist; it carries the blurred bitmap back to set the background.
	 */
	Handler handler = new Handler();

	/**
	 * The single shared window handed out by getComphotoIntence.
	 */
	private static SelectPhotoWindow SelectPhoto = null;
	private Context context;
	public SelectPhotoWindow(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only one window exists per process. It is created again when a different context asks for
	 * it. That context is cast to BaseActivity for toasts, so the caller must be one.
	 */
	public static SelectPhotoWindow getComphotoIntence(Context context) {
		// Context is compared by reference, so a new activity instance always gets a new window.
		if (SelectPhoto == null || SelectPhoto.context != context) {
			SelectPhoto = new SelectPhotoWindow(context);
		}
		return SelectPhoto;
	}

	/**
	 * showLocationTag is the id of a view in the activity that anchors the popup; it must exist
	 * there or the lookup returns null.
	 */
	public void showSelectPhotoPopWindow(Activity activity,int showLocationTag,final int takePhotoCode,final int selectPictureCode,final String cameraPhotoPath) {
		
		this.activity = activity;
		this.takePhotoCode = takePhotoCode;
		this.cameraPhotoPath = cameraPhotoPath;
		this.selectPictureCode = selectPictureCode;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated again on every show, so every view field and listener below refers to the
		// newest menu.
		final View mMenuView = inflater.inflate(R.layout.select_photo_dialog, null);
		btn_cancel = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "btn_cancel"));
		take_photoBtnLayout = (LinearLayout) mMenuView.findViewById(ResUtil.getViewId(context, "take_photoBtnLayout"));
		getAlbumPicLayout = (LinearLayout) mMenuView.findViewById(ResUtil.getViewId(context, "getAlbumPicLayout"));
		getVideoLayout = (LinearLayout) mMenuView.findViewById(ResUtil.getViewId(context, "getVideoLayout"));
		getAudioLayout = (LinearLayout) mMenuView.findViewById(ResUtil.getViewId(context, "getAudioLayout"));
		
		take_photoBtn = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "take_photoBtn"));
		getAlbumPic = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "getAlbumPic"));
		getVideo = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "getVideo"));
		getAudio = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "getAudio"));
		View topView = mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout"));
		
		// Must run after the lookups above, because it reads those view fields.
		initAddEnable();
		
		// Clicks go to the image views, not their layouts; cancel goes through the same onClick
		// and matches no branch.
		take_photoBtn.setOnClickListener(this);
		getAlbumPic.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		getAudio.setOnClickListener(this);
		getVideo.setOnClickListener(this);
		
		// The blur result is posted through the handler, so the background is set on the handler's
		// thread whatever thread the callback runs on.
		BitmapUtil.blurViewBitmap(activity.getWindow().getDecorView(), new BitmapUtil.BlurViewListener() {
			@Override
			public void onBlured(final Bitmap bitmap) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mMenuView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});
			}
		});

		// Fills the whole screen and is focusable, so the popup takes input focus while it is
		// shown.
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		Animation animation = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimationId(context, "push_bottom_in"));
		// Only the inner layout slides in; the dim backdrop appears at once.
		topView.startAnimation(animation);
		showAtLocation((View) activity.findViewById(showLocationTag),
				Gravity.CENTER, 0, 0);
		
		// Releases the blur bitmap when the popup closes; the listener is set anew on each show.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				BitmapUtil.releaseViewBlurBitmap();
			}
		});
	}

	/**
	 * 设置是否可以点击添加图片，音频，视频
	 */
	private void initAddEnable() {
		// For each media kind the option is hidden when its flag is off; otherwise it is shown,
		// enabled with the normal icon while its count is below its maximum, and disabled with a
		// grey icon once the count reaches it. For example, with imgCount 9 and maxImgCount 9,
		// camera and album are grey and disabled.
		if (!WeiboEditorActivity.imageable) {
			take_photoBtnLayout.setVisibility(View.GONE);
			getAlbumPicLayout.setVisibility(View.GONE);
		} else {
			take_photoBtnLayout.setVisibility(View.VISIBLE);
			getAlbumPicLayout.setVisibility(View.VISIBLE);
			if (WeiboEditorActivity.imgCount < WeiboEditorActivity.maxImgCount) {
				take_photoBtn.setEnabled(true);
				getAlbumPic.setEnabled(true);
				take_photoBtn.setImageResource(R.drawable.my_xiangji);
				getAlbumPic.setImageResource(R.drawable.my_image);
			} else {
				take_photoBtn.setEnabled(false);
				getAlbumPic.setEnabled(false);
				take_photoBtn.setImageResource(R.drawable.my_xiangji_hui);
				getAlbumPic.setImageResource(R.drawable.my_image_gray);
			}
		}

		if (!WeiboEditorActivity.soundable) {
			getAudioLayout.setVisibility(View.GONE);
		} else {
			getAudioLayout.setVisibility(View.VISIBLE);
			if (WeiboEditorActivity.audioCount < WeiboEditorActivity.maxAudioCount) {
				getAudio.setEnabled(true);
				getAudio.setImageResource(R.drawable.my_sound);
			} else {
				getAudio.setEnabled(false);
				getAudio.setImageResource(R.drawable.my_hui_sound_image);
			}
		}
		if (!WeiboEditorActivity.videoable) {
			getVideoLayout.setVisibility(View.GONE);
		} else {
			getVideoLayout.setVisibility(View.VISIBLE);
			if (WeiboEditorActivity.videoCount < WeiboEditorActivity.maxVideoCount) {
				getVideo.setEnabled(true);
				getVideo.setImageResource(R.drawable.my_video);
			} else {
				getVideo.setEnabled(false);
				getVideo.setImageResource(R.drawable.my_hui_video_image);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so every tap closes the popup, including cancel, which then matches
		// none of the ids.
		dismiss();
		int id = v.getId();
		// The camera check is its own if, separate from the else-if chain below; it needs external
		// storage, then a free image slot.
		if (id == take_photoBtn.getId()) {
			if (!StorageUtils.checkExternalStorageAvailable()) {
				((BaseActivity) context).showToastMessage(ResUtil.getString(
						context, "no_sd_not_camera"));
			} else {
				// The counts are checked again here because they may have changed after the popup
				// was shown; the toast message is formatted with the current count.
				if (WeiboEditorActivity.imgCount >= WeiboEditorActivity.maxImgCount) {
					((BaseActivity) context)
					.showToastMessage(
							String.format(
									ResUtil.getString(context,
											"add_picture_at_most"),
											WeiboEditorActivity.imgCount));
				} else {
					cameraMethod();
				}
			}
		}
		// The album path checks only the image count, not storage.
		if (id == getAlbumPic.getId()) {
			if (WeiboEditorActivity.imgCount >= WeiboEditorActivity.maxImgCount) {
				((BaseActivity) context)
						.showToastMessage(String.format(
								ResUtil.getString(context,
										"add_picture_at_most"),
								WeiboEditorActivity.imgCount));
				return;
			} else {
				imageMethod();
			}
		} else if (id == getAudio.getId()) {
			if (WeiboEditorActivity.audioCount >= WeiboEditorActivity.maxAudioCount) {
				((BaseActivity) context)
						.showToastMessage(String.format(
								ResUtil.getString(context, "add_audio_at_most"),
								WeiboEditorActivity.audioCount));
				return;
			} else {
				audioMethod();
			}
		} else if (id == getVideo.getId()) {
			if (WeiboEditorActivity.videoCount >= WeiboEditorActivity.maxVideoCount) {
				((BaseActivity) context)
						.showToastMessage(String.format(
								ResUtil.getString(context, "add_video_at_most"),
								WeiboEditorActivity.videoCount));
				return;
			} else {
				videoMethod();
			}
		}
	}

	/**
	 * 录制声音
	 */
	private void audioMethod() {
		// Started without a result, so nothing returns to this window or its activity code.
		Intent i = new Intent(context, AudioRecordingActivity.class);
		context.startActivity(i);
		
	}

	/**
	 * 录制视频
	 */
	private void videoMethod() {
		Intent i = new Intent(context, VideoRecordingActivity.class);
		context.startActivity(i);
	}

	
	/**
	 * 拍照
	 */
	private void cameraMethod() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// cameraPhotoPath must not be null, or new File throws; the camera app is asked to write
		// the photo to this file URI.
		File out = new File(cameraPhotoPath);
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0.1);//限制返回图片大小
		 
		System.gc();
		// The photo result reaches the activity's onActivityResult under takePhotoCode.
		activity.startActivityForResult(imageCaptureIntent, takePhotoCode);
	}

	private void imageMethod() {
		Intent intent = new Intent(activity, PhotoListActivity.class);
		
		// The chosen pictures reach the activity's onActivityResult under selectPictureCode.
		activity.startActivityForResult(intent, selectPictureCode);
	}

}
