/*
 * Shows one image from the ImagePath extra, with zoom by buttons and touch, rotation and delete.
 * onCreateMainView reads the extras, finds the views in initData, attaches listeners in
 * initComplit and decodes the image in setImageView. setImageView builds a fresh ZoomState that
 * the view and the touch listener share. Rotation runs ImageBitmapSaveBSTurner asynchronously, and
 * both its success and fault handlers decode the image again and close the progress dialog. Delete
 * asks for confirmation, recycles the bitmap, sends the img_delete notification with imagePath and
 * returns result code 2.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.news.service.biz.ImageBitmapSaveBSTurner;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.widget.imagewatcher.ImageZoomView;
import com.bratania.newmedia.phone.view.widget.imagewatcher.SimpleZoomListener;
import com.bratania.newmedia.phone.view.widget.imagewatcher.ZoomState;

import java.io.File;

import org.puremvc.java.patterns.facade.Facade;

public class WeiboImageWatchActivity extends BaseActivity{

	/** 向左 */
	private static final int TURN_LEFT = 1;

	/** 向右 */
	private static final int TURN_RIGHT = 0;

	/** 文件路径 */
	private String imagePath;

	/** 文件 */
	private File mFile;

	/** 原始图片 */
	private Bitmap mBitmap;

	private ImageZoomView mImage;

	private ZoomControls mZoomControls;

	/** 向左转 */
	private Button mTurnLeft;

	/** 向右转 */
	private Button mTurnRight;

	/** 删除 */
	private Button mCancle;
	
	/**
	 * Shows the openImage extra as it was passed; it is set once in initData and not changed
	 * afterwards.
	 */
	private TextView count_num;
	
	private TextView max_num;
	
	/** 缩放监听 */
	private SimpleZoomListener mZoomListener;

	/** 缩放状态控制 */
	private ZoomState mZoomState;
	
	private Button wiwa_back;

	/** 旋转中 */
	private boolean inturning = false;
	
	/** 图片总数 */
	private int maxImageNum = 0;
	
	/** 当前位置 */
	private int countImageNum = 0;

	private View.OnClickListener backclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreateMainView() {

		setMainView(ResUtil.getLayoutId(context,"weibo_image_watch_activity"));
		toolBar.hideBackButton();

		Intent intent = getIntent();

		// A missing ImagePath leaves mFile null and shows a dialog that finishes the activity, but
		// setup carries on, so setImageView still runs with the empty path.
		imagePath = IntentObjectPool.getStringExtra(intent,"ImagePath");
		maxImageNum = IntentObjectPool.getIntExtra(intent, "maxImageNum", 0);
		countImageNum = IntentObjectPool.getIntExtra(intent, "openImage", 0);
		if (!TextUtils.isEmpty(imagePath)) {
			mFile = new File(imagePath);
		}else{
			showAlertDialog(getString(ResUtil.getStringId(context,"loading_fault")) ,new  DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
				
			});
		}
		// initData must run before initComplit, because the listeners go onto the views it finds;
		// setImageView comes last because it needs mImage.
		initData ();
		
		initComplit();

		setImageView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.debug("weibo image keyCode : "+keyCode);
		// Back finishes the activity here and is also passed on to the base handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initData (){
		wiwa_back = (Button) findViewById(ResUtil.getViewId(context, "wiwa_back"));
		mTurnLeft = (Button) findViewById(ResUtil.getViewId(context, "wiwa_turn_left"));
		mTurnRight = (Button) findViewById(ResUtil.getViewId(context, "wiwa_turn_right"));
		mCancle = (Button) findViewById(ResUtil.getViewId(context, "wiwa_cancle"));
		mImage = (ImageZoomView) findViewById(ResUtil.getViewId(context, "wiwa_zoomView"));
		mZoomControls = (ZoomControls) findViewById(ResUtil.getViewId(context, "wiwa_zoomCtrl"));
		count_num = (TextView) findViewById(ResUtil.getViewId(context, "count_num"));
		max_num = (TextView) findViewById(ResUtil.getViewId(context, "max_num"));
		max_num.setText(String.valueOf(maxImageNum));
		count_num.setText(String.valueOf(countImageNum));
	}
	
	private void turnImage(int turn) {
		// inturning is cleared only when setImageView decodes a bitmap, so turn taps are ignored
		// while a rotation is pending or after a failed decode.
		if (! inturning){
			inturning = true;
			SaveChangeImage(turn);
		}
	}

	private void SaveChangeImage(int turn) {

		showProgressDialog(getString(ResUtil.getStringId(context,"image_turning_tips")));

		ImageBitmapSaveBSTurner save = new ImageBitmapSaveBSTurner(
				context, turn, mFile);

		// On success the returned File replaces mFile and the image is decoded again from
		// imagePath; on fault the error is shown and the same decode runs, so the view is refilled
		// in both cases.
		save.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				mFile = (File) result;
				setImageView();
				
				hideProgressDialog();
			}
		});

		save.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				showExceptionMessage(e);
				setImageView();

				hideProgressDialog();
			}
		});

		// 先回收bitmap，再开启一个新的异步线程。
		mImage.setImage(null);

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}

		save.asyncExecute();
	}
	
	private void setFileBack() {
		
		mImage.setImage(null);

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		// The notification carries imagePath, and the result intent carries mFile under ImageFile
		// with result code 2.
		Facade.getInstance().sendNotification("com.bratania.huashangq.notification.img_delete", imagePath);

		Intent it = new Intent(this, WeiboEditorActivity.class);
		IntentObjectPool.putObjectExtra(it, "ImageFile", mFile);
		setResult(2, it);
		
		finish();
	}

	private void initComplit() {

		wiwa_back.setOnClickListener(backclick);
		mTurnLeft.setOnClickListener(listener);
		mTurnRight.setOnClickListener(listener);
		mCancle.setOnClickListener(listener);
		

		// 放大
		mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each tap changes the zoom by a fixed 0.25 (1.0 becomes 1.25), and
				// notifyObservers passes the change on to the observers of the shared ZoomState.
				float z = mZoomState.getZoom() + 0.25f;
				mZoomState.setZoom(z);
				mZoomState.notifyObservers();
			}
		});

		// 缩小
		mZoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				float z = mZoomState.getZoom() - 0.25f;
				mZoomState.setZoom(z);
				mZoomState.notifyObservers();
			}
		});
	}

	private void setImageView() {

		// Decodes from imagePath, not from mFile, sized to fit mImage; a null result shows a
		// dialog that finishes the activity and leaves inturning and the zoom state as they were.
		mBitmap = BitmapUtil.decodeFileFitView(context, imagePath, mImage);
		
		if (mBitmap == null) {
			showAlertDialog(getString(ResUtil.getStringId(context,"image_can_not_show")) ,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}else{
			mImage.setImage(mBitmap);

			// A new ZoomState on each decode is given to both the view and the touch listener, so
			// pinch gestures and the zoom buttons change the same state; resetZoomState then
			// centres it at pan 0.5, 0.5 and zoom 1.
			mZoomState = new ZoomState();
			mImage.setZoomState(mZoomState);
			mZoomListener = new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			mImage.setOnTouchListener(mZoomListener);

			inturning = false;

			resetZoomState();
		}
	}

	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			// View ids are looked up by resource name on every click.
			if (id == ResUtil.getViewId(context, "wiwa_turn_left")) {

				turnImage(TURN_LEFT);
			}

			if (id == ResUtil.getViewId(context, "wiwa_turn_right")) {

				turnImage(TURN_RIGHT);
			}

			if (id == ResUtil.getViewId(context, "wiwa_cancle")) {
				
				showAlertDialog(
						ResUtil.getString(context, "delete_img_hint") ,
						ResUtil.getString(context, "determine"),
						ResUtil.getString(context, "cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Nulling mFile first means setFileBack returns a null ImageFile
								// to the caller.
								mFile = null;
								setFileBack();
							}
						}, null);

			}
		}
	};
}
