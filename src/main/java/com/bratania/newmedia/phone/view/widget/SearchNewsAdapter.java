/*
 * Shows a list of UserFavorItem rows, writing four of each item's text fields into a row layout
 * that is inflated by resource name and hiding the app-name field. Tapping a row opens a detail
 * screen chosen by the item's open type. Type 1 goes to NewsDetailActivity with id, area, title
 * and date extras. Type 2 with a non-empty URL goes to NetEaseNewsDetailActivity with URL extras
 * and optional gossip or movement flags. The caller's list is read on every count, bind and click.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.NewsDetailActivity;

import java.util.List;

public class SearchNewsAdapter extends BaseAdapter{
	/**
	 * The caller's list itself, not a copy, so later changes to it show up in getCount and in
	 * clicks.
	 */
	List<UserFavorItem> favors;
	ImageLoader imageLoader;
	Context context;
	
	int mode;
	
	/**
	 * Replaced with a new holder on every getView call, so it only ever refers to the row bound
	 * last.
	 */
	private ViewHolder holder = null;

	public SearchNewsAdapter(Context context, List<UserFavorItem> dataList, ImageLoader imageLoader) {
		this.context = context;
		this.favors = dataList;
		this.imageLoader = imageLoader;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return favors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the UserFavorItem; callers needing the item must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when the list hands no recycled row, so a recycled row keeps its views and
		// is rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResUtil.getLayoutId(context, "favor_item_adapter"), null);
		}

		// Views are looked up again on each bind, whether the row is new or recycled.
		holder = new ViewHolder();
		holder.paperData = (TextView) convertView.findViewById(ResUtil.getViewId(context, "fia_paper_data"));
		holder.paperName = (TextView) convertView.findViewById(ResUtil.getViewId(context, "fia_paper_name"));
		holder.paperPage = (TextView) convertView.findViewById(ResUtil.getViewId(context, "fia_paper_page"));
		holder.newsTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context, "fia_title_name"));
		
		// Position must lie in 0..size-1, or the list throws.
		final UserFavorItem infor = favors.get(position);
		holder.paperName.setText(infor.getAppname());
		// Category name goes into the data field and item name into the page field; type 1 clicks
		// send these same values as "date" and "title".
		holder.paperData.setText(infor.getCategoryname());
		holder.paperPage.setText(infor.getItemname());
		holder.newsTitle.setText(infor.getCollectname());
		
		// App name is set but always hidden, so only three fields are visible.
		holder.paperName.setVisibility(View.GONE);
		
		// A new listener is set on every bind, so a recycled row opens the item it now shows, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the list again at click time, so it opens whatever sits at this position
				// when the tap happens.
				UserFavorItem item = favors.get(position);
				
				Intent intent = new Intent();
				// Only open types 1 and 2 start an activity; any other value makes the tap do
				// nothing.
				if (Tool.getInt(item.getOpen_type()) == 1) {
					intent.setClass(context, NewsDetailActivity.class);
					IntentObjectPool.putIntExtra(intent, "source", 1);
					IntentObjectPool.putStringExtra(intent, "newsId", item.getCollectid());
					IntentObjectPool.putStringExtra(intent, "areaId", item.getBlockid());
					IntentObjectPool.putStringExtra(intent, "title", item.getItemname());
					IntentObjectPool.putStringExtra(intent, "date", item.getCategoryname());
					context.startActivity(intent);
				} else if (Tool.getInt(item.getOpen_type()) == 2) {
					// An empty URL skips the launch; a null URL passes this check, since
					// "".equals(null) is false.
					if (!"".equals(item.getOpen_url())) {
						intent.setClass(context, NetEaseNewsDetailActivity.class);
						IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
						IntentObjectPool.putStringExtra(intent, "params_news_url", item.getOpen_url());
						IntentObjectPool.putStringExtra(intent, "params_news_id", item.getCollectid());
						IntentObjectPool.putStringExtra(intent, "params_news_title", item.getCollectname());
	                    // Collect type "4" adds isGossip and "5" adds isMovement; any other type
	                    // sends neither flag.
	                    if("4".equalsIgnoreCase(item.getCollecttype())){
	                    	IntentObjectPool.putBooleanExtra(intent, "isGossip", true);
	                    }
	                    if("5".equalsIgnoreCase(item.getCollecttype())){
	                    	IntentObjectPool.putBooleanExtra(intent, "isMovement", true);
	                    }
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView paperData;
		TextView paperName;
		TextView paperPage;
		TextView newsTitle;
		CheckBox deleteBtn;
	}
}
