/*
 * Shows a list of local image paths full-screen, one per page, and lets the user untick or re-tick
 * each one before handing the kept paths back. The paths arrive under "preViewPic" and all start
 * out selected. The field path names the page on screen: it is set to the first entry at start and
 * updated on every page change, and the select button acts on it. selectList and mSelectMap change
 * together on each toggle. The list is what gets returned, and the map redraws the button when a
 * page is reached. The done button returns RESULT_OK with "previewSelectPic", and the back arrow
 * returns PREVIEW_PHOTO_REQUEST_CODE with "previewBackSelectPic".
 */
package com.bratania.newmedia.phone.view.widget.selectphoto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreViewPhotoImageActivity extends BaseActivity {

	private ViewPager mViewPager;
	private Button preview_btu;
	private ImageView preview_back;
	private ImageButton id_preview_select;
	private List<String> preViewList = new ArrayList<String>();
	private List<String> selectList = new ArrayList<String>();
	/**
	 * One slot per page, filled when the pager creates that page, so destroyItem can remove that
	 * same view.
	 */
	private ImageView[] mImageViews = null;
	/**
	 * Per-path tick state; every path gets an entry at start, so the lookup in onPageSelected
	 * never unboxes a missing value.
	 */
	private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	private String path;
	private PreViewPagerAdapter adapter;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "preview_photo_activity"));
		this.hideToolBar(false);
		initComplit();
	}

	public void initComplit() {
		preViewList = (List<String>) IntentObjectPool.getObjectExtra(
				getIntent(), "preViewPic", null);
		// Needs at least one path, since an empty list throws here; the opening screen only starts
		// this one when something is selected.
		path = preViewList.get(0);
		mImageViews = new ImageView[preViewList.size()];
		preview_back = (ImageView) findViewById(R.id.preview_back);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		preview_btu = (Button) findViewById(R.id.preview_btu);
		id_preview_select = (ImageButton) findViewById(R.id.id_preview_select);

		// A copy, so unticking changes only selectList while the list behind the pages keeps every
		// path.
		selectList.addAll(preViewList);
		for (String select : selectList) {
			mSelectMap.put(select, true);
		}
		id_preview_select.setImageResource(R.drawable.toggle_button_on);
		preview_btu.setText("(" + selectList.size() + ")" + "完" + " 成");
		preview_btu.setBackgroundResource(R.drawable.my_button_blue_background);
		adapter = new PreViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new PreViewPageChangeListener());

		modeListener();
	}

	class PreViewPageChangeListener implements ViewPager.OnPageChangeListener {

		public PreViewPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int i) {
			path = preViewList.get(i);
			if (mSelectMap.get(path)) {
				id_preview_select.setImageResource(R.drawable.toggle_button_on);
			} else {
				id_preview_select.setImageResource(R.drawable.picture_selected_off);
			}
		}

	}

	class PreViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its own ImageView, the object instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViews[position]);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh view is inflated each time a page is created; no view is reused across
			// positions.
			ImageView imageView = (ImageView) layoutInflater.inflate(
					ResUtil.getLayoutId(context, "zoom_imageview"), null);
			String path = preViewList.get(position);
			Bitmap bitmap = getLoacalBitmap(path); // 通过路径转换为bitmap
			imageView.setImageBitmap(bitmap);
			container.addView(imageView);
			mImageViews[position] = imageView;
			return imageView;
		}
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Decoding with a sample size of 5 gives a bitmap far smaller than the file's full pixel
		// size, which is enough for a preview and much lighter on memory. decodeFile yields null
		// when the file cannot be read, which leaves the page empty.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 5;
		return BitmapFactory.decodeFile(url, opt); // 把路径转换为bitmap对象
	}

	private void addAnimation(View view) {
		// Scale keyframes grow from half size to 1.3 and settle back to 1.0 on both axes within
		// 150 ms, giving a short pop that ends at normal size.
		float vaules[] = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f,
				1.25f, 1.20f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	public void modeListener() {

		id_preview_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the path on the current page: removing it unticks it, and adding it
				// re-ticks it with the pop animation. The map mirrors the change for later page
				// switches. If the list holds duplicate paths, only the first equal one is
				// removed.
				if (selectList.contains(path)) {
					selectList.remove(path);
					id_preview_select.setImageResource(R.drawable.picture_selected_off);
					mSelectMap.put(path, false);
				} else {
					addAnimation(id_preview_select);
					selectList.add(path);
					id_preview_select.setImageResource(R.drawable.toggle_button_on);
					mSelectMap.put(path, true);
				}
				// With at least one path kept, the button shows the count, e.g. "(2)完 成". At zero
				// it turns grey and shows the string resource instead, but it can still be pressed
				// and then returns an empty list.
				if (selectList.size() > 0 && !selectList.isEmpty()) {
					preview_btu
							.setBackgroundResource(R.drawable.my_button_blue_background);
					preview_btu.setText("(" + selectList.size() + ")" + "完"
							+ " 成");
				} else {
					preview_btu.setBackgroundResource(R.drawable.my_button_hui_background);

					preview_btu.setText(getString(ResUtil.getStringId(context,
							"photo_finish_text")));
				}
			}
		});

		preview_btu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreViewPhotoImageActivity.this,
						PhotoListActivity.class);
				IntentObjectPool.putObjectExtra(intent, "previewSelectPic",
						selectList);
				// The caller treats RESULT_OK as final and passes this list straight on to its own
				// caller.
				PreViewPhotoImageActivity.this.setResult(RESULT_OK, intent);
				PreViewPhotoImageActivity.this.finish();
			}
		});

		preview_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				IntentObjectPool.putObjectExtra(intent,
						"previewBackSelectPic", selectList);
				// A request-code constant is used here as the result code; the caller reads it as
				// going back to keep editing and loads this list into its grid.
				PreViewPhotoImageActivity.this.setResult(
						ShowPhotoImageActivity.PREVIEW_PHOTO_REQUEST_CODE, intent);
				PreViewPhotoImageActivity.this.finish();
			}
		});
	}

}
