/*
 * Presents a grid of local image paths, given under "data", for picking up to a limit worked out
 * from the editor's image counts. selectList, a field of the activity, holds the one selection
 * shared by the grid cells, the two buttons and the preview result. Each tap edits it, and
 * selectPhoto then redraws the buttons. The preview button opens PreViewPhotoImageActivity with
 * the current selection. onActivityResult then either passes the preview's final list back to this
 * screen's caller or replaces the grid's selection with it. The done button returns selectList
 * under "selectPic", and the cancel text just finishes.
 */
package com.bratania.newmedia.phone.view.widget.selectphoto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowPhotoImageActivity extends BaseActivity {
	private ChildAdapter adapter;
	private GridView mGridView;
	private Button show_btu;
	private Button select_btu;
	/**
	 * How many more images may be picked; it is fixed when the screen is built.
	 */
	private int imageCount;
	private List<String> selectList = new ArrayList<String>();
	private List<String> list;

	/**
	 * Request code used when opening the preview screen.
	 */
	public static int PREVIEW_PHOTO_CODE = 1001;
	/**
	 * The preview returns this value as its result code from the back arrow; it is not used as a
	 * request code.
	 */
	public static int PREVIEW_PHOTO_REQUEST_CODE = 101;

	public void initWjComplit() {
		mGridView = (GridView) findViewById(R.id.child_grid);
		select_btu = (Button) findViewById(R.id.select_btu);
		show_btu = (Button) findViewById(R.id.show_btu);
		list = getIntent().getStringArrayListExtra("data");
		// Room left in the editor: a maximum of 9 with 3 already attached would allow 6 more. A
		// value of zero or less blocks every tick.
		imageCount = WeiboEditorActivity.maxImgCount
				- WeiboEditorActivity.imgCount;
		adapter = new ChildAdapter(ShowPhotoImageActivity.this, list,
				mGridView, select_btu, show_btu);
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "show_image_activity"));
		this.showNavigationBar(false);
		this.hideToolBar(false);
		navigationBar.setWhiteMode();
		navigationBar.setTitle(this.getResources().getString(
				R.string.camera_film));
		TextView cancelText = new TextView(context);
		cancelText.setText(getString(ResUtil.getStringId(context, "cancel")));
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		cancelText.setTextColor(this.getResources().getColor(
				R.color.dark_gray));
		navigationBar.addRightView(cancelText);
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set, so the caller receives RESULT_CANCELED.
				ShowPhotoImageActivity.this.finish();
			}
		});
		initWjComplit();
	}

	/**
	 * 根据已选择的图片数量更新按钮状态
	 */
	public void selectPhoto() {
		// Blue buttons and a count such as "(3)完 成" when anything is selected; grey ones and the
		// plain finish string when nothing is.
		if (selectList.size() > 0 && !selectList.isEmpty()) {
			show_btu.setBackgroundResource(R.drawable.my_button_blue_background);
			select_btu
					.setBackgroundResource(R.drawable.my_button_blue_background);
			select_btu.setText("(" + selectList.size() + ")" + "完" + " 成");
		} else {
			show_btu.setBackgroundResource(R.drawable.my_button_hui_background);
			select_btu
					.setBackgroundResource(R.drawable.my_button_hui_background);
			select_btu.setText(getString(ResUtil.getStringId(context,
					"photo_finish_text")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PREVIEW_PHOTO_CODE) {
			if (resultCode == RESULT_OK) {
				// Confirmed in the preview: its list goes on under the same "selectPic" key the
				// done button uses, so the caller reads one key either way.
				List<String> previewselectPicList = (List<String>) IntentObjectPool
						.getObjectExtra(data, "previewSelectPic", null);
				Intent intent = new Intent();
				IntentObjectPool.putObjectExtra(intent, "selectPic",
						previewselectPicList);
				ShowPhotoImageActivity.this.setResult(RESULT_OK, intent);
				ShowPhotoImageActivity.this.finish();

			} else if (resultCode == PREVIEW_PHOTO_REQUEST_CODE) {
				List<String> previewselectPicList = (List<String>) IntentObjectPool
						.getObjectExtra(data, "previewBackSelectPic", null);
				// Back from the preview: its list replaces the selection, the grid redraws each
				// cell's tick and overlay from selectList, and the buttons update. Any other
				// result code, such as a plain system back, changes nothing.
				selectList.clear();
				selectList.addAll(previewselectPicList);
				adapter.notifyDataSetChanged();
				selectPhoto();
			}
		}
	}

	class ChildAdapter extends BaseAdapter {
		private List<String> list;
		private GridView mGridView;
		private Button select_btu;
		private Button show_btu;
		protected LayoutInflater mInflater;
		/**
		 * Maps position to ticked state; it is written only by cell taps and read by
		 * getSelectItems.
		 */
		private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		/**
		 * Screen width in pixels, used to size each cell to a quarter of it.
		 */
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		/**
		 * @param context
		 *            上下文
		 * @param list
		 *            集合
		 * @param mGridView
		 *            每个item所在的Gridview
		 * @param select_btu
		 *            选择完成
		 * @param show_btu
		 *            预览按钮
		 */
		public ChildAdapter(Context context, List<String> list,
				GridView mGridView, Button select_btu, Button show_btu) {
			this.list = list;
			this.mGridView = mGridView;
			this.select_btu = select_btu;
			this.show_btu = show_btu;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			final String path = list.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_child_item, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.child_image);
				holder.mImageView.getHeight();
				// Square cells a quarter of the screen wide, e.g. 270 by 270 on a 1080-pixel-wide
				// screen.
				holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(width / 4,
						width / 4));
				holder.mCheckBox = (ImageButton) convertView
						.findViewById(R.id.id_item_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled cell still holds the previous row's picture, so the placeholder shows
				// until the loader draws the new one.
				holder.mImageView
						.setImageResource(R.drawable.weibo_image_default_large);
			}
			holder.mImageView.setTag(path);

			// Tick and overlay are rebuilt from selectList on every call because recycled cells
			// keep the last row's state. A selected cell is dimmed with a translucent black
			// filter.
			if (selectList.contains(path)) {
				holder.mCheckBox.setImageResource(R.drawable.toggle_button_on);
				holder.mImageView.setColorFilter(Color.parseColor("#77000000"));
			} else {
				holder.mCheckBox
						.setImageResource(R.drawable.picture_selected_off);
				holder.mImageView.setColorFilter(null);
			}

			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unticking is always allowed. Ticking is refused with a toast once the
					// selection holds imageCount paths, e.g. the seventh tap when the limit is 6.
					// The listener captures this row's path and position, so each bind replaces
					// it.
					if (selectList.contains(path)) {
						selectList.remove(path);
						holder.mCheckBox
								.setImageResource(R.drawable.picture_selected_off);
						holder.mImageView.setColorFilter(null);
						mSelectMap.put(position, false);
					} else {
						int selectInt = selectList.size();

						if (selectInt < imageCount) {
							addAnimation(holder.mCheckBox);
							selectList.add(path);
							holder.mCheckBox
									.setImageResource(R.drawable.toggle_button_on);
							holder.mImageView.setColorFilter(Color
									.parseColor("#77000000"));
							mSelectMap.put(position, true);
						} else {
							showToastMessage("可添加图片已达到最大数目");
						}
					}
					selectPhoto();
				}
			});

			// Both buttons get their listeners here and are set again on every bind with
			// equivalent ones, so they respond only once a cell has been drawn.
			select_btu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					IntentObjectPool.putObjectExtra(intent, "selectPic",
							selectList);
					ShowPhotoImageActivity.this.setResult(RESULT_OK, intent);
					ShowPhotoImageActivity.this.finish();
				}
			});

			show_btu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Preview requires a selection, which also meets the preview screen's need for
					// a non-empty list.
					if (selectList.size() > 0) {
						Intent intent = new Intent(
								ShowPhotoImageActivity.this,
								PreViewPhotoImageActivity.class);
						IntentObjectPool.putObjectExtra(intent, "preViewPic",
								selectList);
						startActivityForResult(intent, PREVIEW_PHOTO_CODE);
					} else {
						showToastMessage("请选择图片");
					}
				}
			});
			// The paths are plain file paths, which the image loader reads only with the file scheme.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.mImageView);
			return convertView;
		}

		class ViewHolder {
			public ImageView mImageView;
			public ImageButton mCheckBox;
		}

		private void addAnimation(View view) {
			// Same pop as on the preview screen: scale from 0.5 up to 1.3 and back to 1.0 on both
			// axes over 150 ms.
			float vaules[] = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f,
					1.3f, 1.25f, 1.20f, 1.15f, 1.1f, 1.0f };
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
					ObjectAnimator.ofFloat(view, "scaleY", vaules));
			set.setDuration(150);
			set.start();
		}

		/**
		 * 获取选中的Item的position
		 */
		public List<Integer> getSelectItems() {
			// Collects the positions whose last tap ticked them; the order follows the hash map,
			// not the grid.
			List<Integer> list = new ArrayList<Integer>();
			for (Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Boolean> entry = it
						.next();
				if (entry.getValue()) {
					list.add(entry.getKey());
				}
			}

			return list;
		}

	}

}
