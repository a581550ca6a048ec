/*
 * Pages through the .jpg and .png files from a MediaRes list passed in the intent, with a counter,
 * delete, back, double-tap zoom and an end-of-album hint that appears when the user drags past the
 * last page. initComplit filters the list into imagePathList, and PreViewPagerAdapter reads that
 * list for its page count and views. The page listener keeps path and the counter matched to the
 * selected page. Delete removes path from imagePathList, notifies through the Facade and makes
 * every page rebuild. MultiTouchListener sits on the ViewPager and decides for each event whether
 * the current MatrixImageView drags or zooms, the hint layout scrolls, or the pager turns the
 * page.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.widget.imagewatcher.MatrixImageView;
import com.mivolia.androidrecording.MediaRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.puremvc.java.patterns.facade.Facade;

public class WeiboImgWatchActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller supplies the MediaRes list.
	 */
	public static final String WATCH_IMAGELIST = "watch_imagelist";

	private String path;

	private ViewPager mViewPager;

	private PreViewPagerAdapter adapter;

	private ArrayList<MediaRes> mediaItems = new ArrayList<MediaRes>();

	private List<String> preViewList = new ArrayList<String>();

	private List<String> imagePathList = new ArrayList<String>();

	private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();

	/** 最多跳转的图片 */
	private int maxImageNum = 0;
	/** 当前位置 */
	private int countImageNum = 0;

	private Button mCancle;

	private TextView count_num;

	private TextView max_num;

	private ImageView preview_back;

	/**
	 * Hint view at the end of the album; parent is scrolled sideways by up to the hint's width to
	 * reveal it.
	 */
	TextView lastImageHintView;

	/**
	 * Measured the first time onTouch sees a non-zero width, because the width reads 0 before
	 * layout; scrollBound is half of it.
	 */
	int lastImageHintWidth;

	LinearLayout parent;

	int scrollBound;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "watch_image_activity"));
		hideToolBar(false);
		initComplit();
	}

	/**
	 * 初始化组件
	 */
	public void initComplit() {

		maxImageNum = IntentObjectPool.getIntExtra(getIntent(), "maxImageNum",
				0);
		countImageNum = IntentObjectPool.getIntExtra(getIntent(), "openImage",
				0);
		mediaItems = (ArrayList<MediaRes>) IntentObjectPool.getObjectExtra(
				getIntent(), WATCH_IMAGELIST, null);

		// Only paths ending exactly in .jpg or .png are kept, and the test is case-sensitive; at
		// least one must match, because path is then read from index 0.
		for (int i = 0; i < mediaItems.size(); i++) {
			String isImagePath = mediaItems.get(i).getFilePath();
			if (isImagePath.endsWith(".jpg") || isImagePath.endsWith(".png")) {
				imagePathList.add(isImagePath);
			}
		}
		path = imagePathList.get(0);
		lastImageHintView = (TextView) findViewById(R.id.lastPage);
		parent = (LinearLayout) findViewById(R.id.albumParent);
		preview_back = (ImageView) findViewById(R.id.preview_back);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		count_num = (TextView) findViewById(ResUtil.getViewId(context,
				"count_num"));
		max_num = (TextView) findViewById(ResUtil.getViewId(context,
				"max_num"));
		mCancle = (Button) findViewById(ResUtil.getViewId(context,
				"wiwa_cancle"));
		max_num.setText(String.valueOf(maxImageNum));

		multiTouchListener = new MultiTouchListener();
		mViewPager.setOnTouchListener(multiTouchListener);
		adapter = new PreViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new PreViewPageChangeListener());
		// openImage is treated as 1-based: openImage 3 opens page index 2.
		mViewPager.setCurrentItem(countImageNum - 1);
		modeListener();

	}

	public void modeListener() {
		lastImageHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the hint also resets the mode to NONE, so the next touch starts a DRAG
				// rather than a DESCROLL.
				parent.scrollTo(0, 0);
				if (multiTouchListener != null) {
					multiTouchListener.mode = multiTouchListener.NONE;
				}
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog(
						ResUtil.getString(context, "delete_img_hint"),
						ResUtil.getString(context, "determine"),
						ResUtil.getString(context, "cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setFileBack();
							}
						}, null);
			}
		});

		preview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setFileBack() {
		LogUtil.debug("onPageSelected path : " + path);
		// maxImageNum comes from the intent and is counted down separately from the list, so the
		// counter and the zero check follow that extra rather than imagePathList.size(); the rest
		// of the method still runs after finish().
		imagePathList.remove(path);
		maxImageNum--;

		if (maxImageNum == 0) {
			finish();
		}

		max_num.setText(String.valueOf(maxImageNum));

		Facade.getInstance().sendNotification(
				"com.bratania.huashangq.notification.img_delete", path);
		// Because getItemPosition returns POSITION_NONE, the pager destroys and rebuilds every
		// page, so each position reads its path again from the shortened list.
		adapter.notifyDataSetChanged();
		if (!imagePathList.isEmpty()) {
			// Picks the image now under the pager: with 3 images and index 2 deleted, the list
			// holds 2 and min(2, 1) selects index 1.
			path = imagePathList.get(Math.min(mViewPager.getCurrentItem(),
					imagePathList.size() - 1));
		}
	}

	class PreViewPagerAdapter extends PagerAdapter {

		/**
		 * Views are cached by position only between instantiateItem and destroyItem, so
		 * getImageView returns null for pages that are not live.
		 */
		private HashMap<Integer, MatrixImageView> map = new HashMap<Integer, MatrixImageView>();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			MatrixImageView imgView;
			if (map.containsKey(position)) {
				imgView = map.get(position);
			} else {

				imgView = new MatrixImageView(context);
				String filePath = imagePathList.get(position);

				imgView.setImageUrl(filePath);
				map.put(position, imgView);
			}
			container.addView(imgView);
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			map.remove(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imagePathList.size();
		}

		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public MatrixImageView getImageView(int position) {
			return map.get(position);
		}
	}

	class PreViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps path on the page being shown so that delete removes the right entry; the
			// counter is 1-based, so position 0 shows 1.
			path = imagePathList.get(position);

			countImageNum = position + 1;
			count_num.setText(String.valueOf(countImageNum));
		}
	}

	MultiTouchListener multiTouchListener;

	public class MultiTouchListener implements View.OnTouchListener {
		public final int NONE = 0;
		private final int DRAG = 1;
		private final int ZOOM = 2;
		private final int OVER_SCROLL = 3;
		private final int OVER_SCROLLED = 4;
		private final int DESCROLL = 5;
		/**
		 * Gesture state: DRAG and ZOOM move the image, OVER_SCROLL slides the hint in,
		 * OVER_SCROLLED means the hint is fully shown, and DESCROLL slides it back out.
		 */
		private int mode = 0;
		private float mStartX = 0;
		private float mStartRawX = 0;
		float Scale = 1.0f;
		/**
		 * Weak keys let an entry drop once its page view is no longer referenced elsewhere.
		 */
		private WeakHashMap<MatrixImageView, Float> pageScales = new WeakHashMap<MatrixImageView, Float>();
		MatrixImageView imgView;
		private GestureDetector detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					// A tap on a page whose image failed to load retries the load when online and
					// otherwise shows a network error toast; the tap is consumed only in that
					// case.
					public boolean onSingleTapUp(MotionEvent e) {
						int currentPos = mViewPager.getCurrentItem();
						MatrixImageView imgView = adapter
								.getImageView(currentPos);
						if (imgView != null && imgView.isImgDownFail()) {
							if (Tool.isOnline(context)) {
								imgView.setImageUrl(imagePathList
										.get(currentPos));
							} else {
								showToastMessage(ResUtil.getString(context,
										"occur_network_error"));
							}
							return true;
						}

						return false;
					}

					public void onLongPress(MotionEvent e) {
						super.onLongPress(e);
					}
				});

		public boolean onTouch(View v, MotionEvent event) {
			int currentPos = mViewPager.getCurrentItem();
			// imgView is a field refreshed on every event, so the double-tap handler below acts on
			// the page shown at that moment.
			imgView = adapter.getImageView(currentPos);

			if (lastImageHintWidth == 0) {
				lastImageHintWidth = lastImageHintView.getMeasuredWidth();
				// 设定一个偏移的最小值
				scrollBound = lastImageHintWidth / 2;
				LogUtil.debug(" lastImageHintWidth  = " + lastImageHintWidth);
			}

			// Returning false when the page has no view or no drawable leaves the event to the
			// ViewPager.
			if (imgView == null || imgView.getDrawable() == null) {
				return false;
			}

			detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				/**
				 * 双击事件
				 */
				@Override
				public boolean onDoubleTap(MotionEvent e) {

					// Scale only toggles between 1 and 1.5. Both are exact in float, so == holds.
					// Scale is loaded from and kept per page view.
					Float pageScale = pageScales.get(imgView);
					Scale = pageScale == null ? 1f : pageScale;
					if (Scale == 1f) {
						Scale += 0.5f;
						imgView.zoom_Big(true);
						imgView.setView();
					} else if (Scale == 1.5f) {
						Scale -= 0.5f;
						imgView.zoom_Big(false);

						imgView.setView();
					}
					pageScales.put(imgView, Scale);
					LogUtil.debug("------------onDoubleTap");
					return true;
				}

				/**
				 * 双击之后的一些动作会触发这个事件，ACTION_DOWN ACTION_MOVE ACTION_UP....
				 */
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					LogUtil.debug("------------onDoubleTapEvent");
					return false;
				}

				/**
				 * 单击事件
				 */
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					LogUtil.debug("------------onSingleTapConfirmed");
					return false;
				}
			});

			detector.onTouchEvent(event);
			// For a failed image only the gesture detector sees the event, which is how
			// onSingleTapUp can retry the load.
			if (!imgView.isImgDownFail()) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					mStartX = event.getX();
					mStartRawX = event.getRawX();
					imgView.init(event);
					// A new touch while the hint is fully shown starts DESCROLL instead of DRAG.
					if (mode == OVER_SCROLLED) {
						mode = DESCROLL;
					} else {
						mode = DRAG;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// pz is positive when the finger has moved left of the point where it went
						// down.
						float pz = calculate(mStartX, event.getX());
						// A leftward drag on the last page while getNext() is true switches to
						// OVER_SCROLL. The same drag on an earlier page, or a rightward drag while
						// getBack() is true, falls through to return false so the pager turns the
						// page. Any other move pans the image.
						if (imgView.getNext() && pz > 0
								&& mViewPager.getCurrentItem() >= adapter
										.getCount() - 1) {
							mode = OVER_SCROLL;
							return true;
						} else if (imgView.getNext() && pz > 0
								|| imgView.getBack() && pz < 0) {
						} else {
							imgView.drag(event);
							imgView.setView();
							return true;
						}
					} else if (mode == ZOOM) {
						imgView.zoom(event);
						imgView.setView();
						return true;
					} else if (mode == OVER_SCROLL) {
						// With a 200 px hint, moving 260 px left scrolls parent to 200; moving
						// right of the start point changes nothing.
						int length = (int) (mStartRawX - event.getRawX());
						if (length > 0) {
							if (length > lastImageHintWidth) {
								length = lastImageHintWidth;
							}
							parent.scrollTo(length, 0);
						}
						return true;
					} else if (mode == DESCROLL) {
						int length = (int) (event.getRawX() - mStartRawX);
						if (length > 0) {
							if (length > lastImageHintWidth) {
								length = lastImageHintWidth;
							}
							// The offset shrinks from the hint width as the finger moves right: 80
							// px right with a 200 px hint scrolls to 120.
							parent.scrollTo(lastImageHintWidth - length, 0);
						}
						return true;
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger does not start ZOOM while the hint is moving or shown.
					if (mode == DESCROLL || mode == OVER_SCROLL
							|| mode == OVER_SCROLLED) {
						return true;
					}
					imgView.getOldDist(event);
					mode = ZOOM;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (mode == OVER_SCROLL) {
						// With a 200 px hint, scrollBound is 100: a release more than 100 px left
						// of the down point holds the hint open, and anything less snaps it
						// closed.
						if (mStartRawX - event.getRawX() > scrollBound) {
							// 滑出最后一页的提示
							parent.scrollTo(lastImageHintWidth, 0);
							mode = OVER_SCROLLED;
						} else {
							parent.scrollTo(0, 0);
							mode = NONE;
						}
						return false;

					} else if (mode == DESCROLL) {
						// The reverse test: a release more than scrollBound right of the down
						// point closes the hint, otherwise it stays open.
						if (event.getRawX() - mStartRawX > scrollBound) {
							parent.scrollTo(0, 0);
							mode = NONE;
						} else {
							parent.scrollTo(lastImageHintWidth, 0);
							mode = OVER_SCROLLED;
						}
						return false;
					} else if (mode == OVER_SCROLLED || mode == NONE) {
						return false;
					}
					// Only DRAG and ZOOM reach this point; up receives the ending mode before the
					// mode resets to NONE.
					imgView.up(mode);
					imgView.setView();
					mode = NONE;
					break;

				default:
					break;
				}
			}
			// Falling through returns false, so the ViewPager also handles the event.
			return false;
		}

		private float calculate(float x1, float x2) {
			float pz = x1 - x2;
			return pz;
		}
	}
}
