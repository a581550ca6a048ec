/*
 * Shows one image from a URL, with a progress bar while loading and a failure picture on error.
 * Once the bitmap arrives, a Matrix fits it inside the view with a 5 px margin and centres it.
 * Touch handling lives elsewhere and drives the public methods: init or getOldDist snapshot the
 * matrix at gesture start, drag and zoom rebuild from that snapshot, and up pulls the edges back
 * and limits the scale. setView applies mMatrix and recomputes the displayed bounds in mapState.
 * getNext and getBack read those bounds to say whether the image edge is reached.
 */
package com.bratania.newmedia.phone.view.widget.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

public class MatrixImageView extends RelativeLayout {
	private ImageView imageView;
	/**
	 * Bitmap size right after loading; after each setView, the displayed size in pixels.
	 */
	private float imgHeight, imgWidth;
	private Context context;
	private DisplayImageOptions defaultImageOptions;
	private int widgetWidth, widgetHeight;
	private float scale = 0;
	private Matrix mMatrix = new Matrix();
	/**
	 * Fitted matrix from the load; reset targets return to it.
	 */
	private Matrix initMatrix = new Matrix();
	/**
	 * Matrix snapshot taken at gesture start; drag and zoom always start again from it, so deltas
	 * do not build up.
	 */
	private Matrix mSavedMatrix = new Matrix();
	/**
	 * Displayed image bounds in view coordinates, as of the last setView.
	 */
	private ImageState mapState = new ImageState();
	private float[] values = new float[9];
	/**
	 * Displayed width at the fitted scale; zoom limits are multiples of it.
	 */
	private float initImgWidth;
	private PointF mStart = new PointF();
	private float oldDist = 0;

	private TextView textView;
	private ProgressBar pb;
	private ImageLoader imageLoader;

	private boolean imgDownFail = false;
	private boolean imageReady = false;

	public MatrixImageView(Context context) {
		super(context);
		initWidget(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}

	public void initWidget(Context context) {
		this.context = context;
		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(ResUtil.getLayoutId(context, "netease_news_album_item"), this);
		textView = (TextView) findViewById(ResUtil.getViewId(context, "loadErrorTextView"));
		pb = (ProgressBar) findViewById(ResUtil.getViewId(context, "progressBar"));
		imageView = (ImageView) findViewById(ResUtil.getViewId(context, "imageView"));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageLoader = ImageLoaderFactory.getImageLoader();
		
	}

	/**
	 * A pinch shorter than 10 px is returned but takes no snapshot, so a following zoom uses the
	 * older snapshot.
	 */
	public float getOldDist(MotionEvent event) {
		oldDist = spacing(event);
		if (oldDist > 10f) {
			mSavedMatrix.set(mMatrix);
		}
		return oldDist;
	}

	public void setSaveMatrix(float oldDist) {
		this.oldDist = oldDist;
		mSavedMatrix.set(mMatrix);
	}

	/**
	 * Gesture start for dragging: drag measures finger travel from mStart.
	 */
	public void init(MotionEvent event) {
		mSavedMatrix.set(mMatrix);
		mStart.set(event.getX(), event.getY());
	}
	public Drawable getDrawable(){
		
		return imageView.getDrawable();
	}

	/**
	 * 获取加载图片的ProgressBar的可见性
	 */
	public int getPbVisibility() {
		return pb.getVisibility();
	}

	/**
	 * 获取显示错误信息的TextView可见性
	 */
	public int getErrorTvVisibility() {
		return textView.getVisibility();
	}

	public void setImageUrl(final String imageUrl) { 
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imageLoader.displayImage(imageUrl, imageView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						// 加载开始
						pb.setVisibility(View.VISIBLE);
						imgDownFail = false;
						imageView.setImageResource(ResUtil.getDrawableId(context, "netease_picture"));
					}
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						// 加载失败
						pb.setVisibility(View.GONE);
						imgDownFail = true;
						imageView.setImageResource(ResUtil.getDrawableId(context, "netease_picture_down_failture"));
					}
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// 加载完成
						if (bitmap != null) {
							imgDownFail = false;
							imageReady = true;
							imageView.setBackgroundColor(Color.TRANSPARENT);
							pb.setVisibility(View.GONE);
							if (bitmap != null) {
								imageView.setScaleType(ImageView.ScaleType.MATRIX);
								widgetWidth = getWidth();
								widgetHeight = getHeight();
								imgWidth = bitmap.getWidth();
								imgHeight = bitmap.getHeight();
								// Fit scale is the smaller axis ratio after a 10 px total margin.
								// For a 1080x1920 view and a 2000x1000 bitmap: xScale = 1070/2000
								// = 0.535 and yScale = 1910/1000 = 1.91, so scale is 0.535 and
								// initImgWidth is 1070.
								float xScale = (widgetWidth - 10) / imgWidth;
								float yScale = (widgetHeight - 10) / imgHeight;
								scale = xScale <= yScale ? xScale : yScale;
								initImgWidth = imgWidth * scale;
								// First centre the bitmap, then scale about the view centre. In
								// the example the x translation is -460, and scaling about 540
								// moves the left edge to 540 + (-1000 * 0.535) = 5, which leaves
								// the 5 px margin.
								mMatrix.postTranslate((widgetWidth - imgWidth) / 2,
										(widgetHeight - imgHeight) / 2);
								float sX = widgetWidth / 2, sY = widgetHeight / 2;
								mMatrix.postScale(scale, scale, sX, sY);
								initMatrix.set(mMatrix);
								mSavedMatrix.set(mMatrix);
								setView();
							}
						}
					}
					@Override
					public void onLoadingCancelled(String s, View view) {
						// 加载取消
					}
				});
			}
		}, 100);
	}

	/**
	 * Matrix changes from zoom, drag and up reach the screen only here, and only here are
	 * imgWidth, imgHeight and mapState refreshed.
	 */
	public void setView() {
		imageView.setImageMatrix(mMatrix);
		Rect rect = imageView.getDrawable().getBounds();
		imageView.getImageMatrix().getValues(values);// 保存缩放后的各个矩阵参数值
		// The x scale entry is used for both sides, since every scale in this class is uniform.
		imgWidth = rect.width() * values[0];
		imgHeight = rect.height() * values[0];
		mapState.left = values[Matrix.MTRANS_X];
		mapState.top = values[Matrix.MTRANS_Y];
		mapState.right = mapState.left + imgWidth;
		mapState.bottom = mapState.top + imgHeight;
	}

	/**
	 * Scale is relative to the snapshot, not cumulative: with oldDist 200 and a pinch now 300
	 * apart, the image is 1.5 times its size at gesture start.
	 */
	public void zoom(MotionEvent event) {
		if (imageReady) {
			float newDist = spacing(event);
			if (newDist > 10f) {
				mMatrix.set(mSavedMatrix);
				scale = newDist / oldDist;
				mMatrix.postScale(scale, scale, widgetWidth / 2, widgetHeight / 2);
			}
		}
	}

	public void zoom_Big(boolean tag) {
		if (imageReady) {
			if (tag) {
				// Scales so the displayed width becomes twice the fitted width; from a fitted
				// width of 1070, scale is 2. false restores the fitted matrix.
				scale = 2 * initImgWidth / imgWidth;
				mMatrix.postScale(scale, scale, widgetWidth / 2, widgetHeight / 2);
			} else {
				mMatrix.set(initMatrix);
			}
		}
	}

	public void drag(MotionEvent event) {
		if (imageReady) {
			mMatrix.set(mSavedMatrix);
			// Movement on an axis is allowed only if, at the last setView, the image reached or
			// passed an edge on that axis; otherwise the finger travel on that axis is dropped.
			if ((mapState.left <= 0 || mapState.right >= widgetWidth)
					&& (mapState.top <= 0 || mapState.bottom >= widgetHeight)) {
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY()
						- mStart.y);
			} else if ((mapState.top <= 0 || mapState.bottom >= widgetHeight)) {
				mMatrix.postTranslate(0, event.getY() - mStart.y);
			} else if ((mapState.left <= 0 || mapState.right >= widgetWidth)) {
				mMatrix.postTranslate(event.getX() - mStart.x, 0);
			}
		}
	}

	/**
	 * Reads pointer index 1, so the event must carry at least two pointers.
	 */
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * True when there is nothing more to reveal to the right, or no image has loaded yet.
	 */
	public boolean getNext() {
		if (!imageReady) {
			return true;
		}
		if (mapState.right <= widgetWidth) {
			return true;
		}
		return false;
	}

	/**
	 * True when the left edge is at or right of the view edge, or no image has loaded yet.
	 */
	public boolean getBack() {
		if (!imageReady) {
			return true;
		}
		if (mapState.left >= 0) {
			return true;
		}
		return false;
	}

	public void up(int mode) {
		if (imageReady) {
			// Horizontal snap-back uses the bounds from the previous setView. A wide image has its
			// gap closed; an image narrower than the view goes back to the fitted matrix.
			if (mapState.left > 0 && mapState.right > widgetWidth) {
				// left大于0的时候进行回归处理
				if (imgWidth > widgetWidth) {
					mMatrix.postTranslate(0 - mapState.left, 0);
				} else {
					mMatrix.set(initMatrix);
				}
			}
			if (mapState.right < widgetWidth && mapState.left < 0) {
				// right小于宽度时进行回归设置
				if (imgWidth > widgetWidth) {
					mMatrix.postTranslate(widgetWidth - mapState.right, 0);
				} else {
					mMatrix.set(initMatrix);
				}
			}
			if (mapState.top > 0 && mapState.bottom > widgetHeight) {
				// top大于0时进行回归设置
				mMatrix.postTranslate(0, 0 - mapState.top);
			}
			if (mapState.bottom < widgetHeight && mapState.top < 0) {
				// bottom小于高度时进行回归设置
				mMatrix.postTranslate(0, widgetHeight - mapState.bottom);
			}
			// Only mode 2 applies the matrix here, before the scale check. Other modes leave the
			// translations pending until the next setView.
			if (mode == 2) {
				setView();
				if (imgWidth < initImgWidth) {
					mMatrix.set(initMatrix);
				} else if (imgWidth > 3 * initImgWidth) {
					// Caps at three times the fitted width: with initImgWidth 1070 and imgWidth
					// 4000, scale is 3210/4000 = 0.8025 about the view centre.
					scale = 3 * initImgWidth / imgWidth;
					mMatrix.postScale(scale, scale, widgetWidth / 2, widgetHeight / 2);
				}
			}
		}
	}

	public boolean isImgDownFail() {
		return imgDownFail;
	}

	/**
	 * Edges of the displayed image in view pixels; right and bottom are left or top plus the
	 * scaled size.
	 */
	private class ImageState {
		private float left, right, top, bottom;
	}

}
