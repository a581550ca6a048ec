/*
 * Two-column picker panel: the left list shows the group names and the right list shows the
 * children of the tapped group. init copies each child list into a SparseArray keyed by group
 * index. A group tap refills the one shared right-hand list in place and preselects its first
 * child. Each tap rebuilds showString from the current group and child. The confirm view hands
 * showString to OnSelectListener, and the cancel view asks the owning ExpandTabView to go back.
 */
package com.bratania.newmedia.phone.view.widget.expandTabView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.widget.expandTabView.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	/** Empty for a view inflated from XML, which has no groups to show. */
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Entry i holds the children of group i; init copies every inner list into children, keyed by
	 * i.
	 */
	private ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
	private String title;

	private ListView regionListView;
	private ListView plateListView;

	/**
	 * The one list handed to plateListViewAdapter. It is cleared and refilled in place on each
	 * group tap, followed by notifyDataSetChanged, so the object passed to the adapter stays the
	 * same.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Copy of childList keyed by group index; a group with no entry here leaves the right list
	 * unchanged when tapped.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	/**
	 * Initial selected indexes for the left and right lists, used for preselection, the default
	 * showString and setDefaultSelect.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;

	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;

	/**
	 * Text sent on confirm: group name followed directly by child name, so group "X" with child
	 * "Y" gives "XY".
	 */
	private String showString = "不限";

	private String parentString;
	private OnSelectListener mOnSelectListener;
	private ImageView cancel;
	private TextView getBtu;
	private TextView select_title;
	private boolean isShownString = false;

	ExpandTabView expandTabView;

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewMiddle(Context context, ArrayList<String> groups,
					  ArrayList<ArrayList<String>> childList, String title) {
		super(context);
		this.groups = groups;
		this.childList = childList;
		this.title = title;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResUtil.getLayoutId(context, "view_region"), this, true);
		cancel=(ImageView)findViewById(R.id.netease_write_comment_cancel);
		select_title=(TextView)findViewById(R.id.select_title);
		getBtu=(TextView)findViewById(R.id.getBtu);
		setBackgroundResource(R.color.content_bg);
		itemHeight = SizeUtil.dip2px(context, 45);

		regionListView = (ListView) findViewById(ResUtil.getViewId(context, "listView"));
		plateListView = (ListView) findViewById(ResUtil.getViewId(context, "listView2"));
		select_title.setText(title);
		if (isShownString) {
			childList.add(0, new ArrayList<String>());
		}
		for (int i = 0; i < childList.size(); i++) {
			LinkedList<String> tItem = new LinkedList<String>();
			LogUtil.debug("chileList size is " + childList.size());
			for (int j = 0; j < childList.get(i).size(); j++) {
				tItem.add(childList.get(i).get(j));
			}
			children.put(i, tItem);
		}
		earaListViewAdapter = new TextAdapter(context, groups,
				ResUtil.getDrawableId(context, "choose_item_selected"),
				ResUtil.getDrawableId(context, "choose_plate_item_selector"));
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);

		// After a scroll driven by the finger comes to rest, jumps to the first visible row so the
		// list starts on a whole row.
		regionListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL. A fling (2) leaves
				// the flag as it is, so the snap still happens when the fling ends.
				if (scrollState == 0) {
					if (shouldAdjustScroll) {
						regionListView.setSelection(regionListView
								.getFirstVisiblePosition());
						shouldAdjustScroll = false;
					}

				} else if (1 == scrollState) {
					shouldAdjustScroll = true;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
		// The callback uses plateListViewAdapter, which is only assigned further down. This works
		// because taps can only arrive after init has returned.
		earaListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						parentString = groups.get(position);
						// The "不限" group is reported to the listener at once, without waiting for
						// the confirm view.
						if (parentString.equals("不限") && mOnSelectListener != null) {
							mOnSelectListener.getValue(parentString);
						}

						// Guards groups that have no child list: the previous children stay on
						// screen.
						if (position < children.size()) {
							childrenItem.clear();
							childrenItem.addAll(children.get(position));
							plateListViewAdapter.notifyDataSetChanged();
						}

						// Moves the right-hand selection back to row 0 and pairs that child with
						// the new group, so showString never combines a group with another group's
						// child.
						if (plateListViewAdapter.getCount() > 0) {
							plateListViewAdapter.setSelectedPosition(0);
							showString = parentString
									+ childrenItem.get(0);
						}

					}
				});
		// Seeds the right list with the children of the initially selected group before its
		// adapter is built.
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}

		plateListViewAdapter = new TextAdapter(context, childrenItem,
				ResUtil.getDrawableId(context, "choose_item_right"),
				ResUtil.getDrawableId(context, "choose_plate_item_selector"));
		plateListViewAdapter.setTextSize(17);

		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						// parentString is whatever group was tapped last, or the first group if
						// none has been tapped yet.
						showString = parentString
								+ childrenItem.get(position);
						LogUtil.debug("showStirng is " + showString);
					}

				});
		// Default text is the first group plus the child at tBlockPosition. If there is no group or
		// that group has no such child, showString stays "不限".
		parentString = groups.isEmpty() ? null : groups.get(0);
		if (tBlockPosition < childrenItem.size()) {
			showString = parentString + childrenItem.get(tBlockPosition);
		}
		setDefaultSelect();

		select_title.setOnClickListener(clickListener);
		getBtu.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	/**
	 * Scrolls both lists so the stored initial indexes are in view.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * getValue receives either the combined text from the confirm view or "不限" when that group is
	 * tapped.
	 */
	public interface OnSelectListener {
		public void getValue(String showText);
	}

	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.getBtu) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			} else if (v.getId() == R.id.netease_write_comment_cancel) {
				// expandTabView must have been set through setExpandTabView before the cancel view
				// is tapped.
				expandTabView.onPressBack();
			}
		}
	};

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public void setShownString(boolean isShownString) {
		this.isShownString = isShownString;
	}

	public void setExpandTabView(ExpandTabView expandTabView) {
		this.expandTabView = expandTabView;
	}

	boolean shouldAdjustScroll = false;
	int itemHeight = 0;

}
