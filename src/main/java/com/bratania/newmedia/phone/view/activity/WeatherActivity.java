/*
 * Shows weather for the list of cities passed in under "cityWeathers": a list of cities and a
 * detail panel with one city's current conditions and three days of forecast. onCreateMainView
 * inflates the layout, binds the views, installs the adapter and item-click listener, then asks
 * CityBSGetCurrentCityName synchronously for the device's city and preselects a matching entry,
 * otherwise the first one. listViewItemPosition is shared by the click handler and the adapter,
 * which paints the selected row with its own background. Leaving by the back button or the back
 * key returns the last shown city name as the activity result.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weather.CityWeather;
import com.bratania.newmedia.core.model.weather.CurrentCondition;
import com.bratania.newmedia.core.model.weather.DayCondition;
import com.bratania.newmedia.core.model.weather.service.biz.CityBSGetCurrentCityName;

import java.util.List;

public class WeatherActivity extends BaseActivity {

	/**
	 * Sends the navigation back button through setBackMethod, so the result intent is built the
	 * same way as for the hardware back key.
	 */
	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			setBackMethod();
		}

	};
	
	private Context mContext;
	private ListView mWeatherListView;
	private ImageView mTodayWeatherIcon;
	private ImageView mTomorrowWeatherIcon;
	private ImageView mNextTomorrowWeatherIcon;
	private TextView mName;
	private TextView mCondition;
	private TextView mDate;
	private TextView mWeek;
	private TextView mTemp;
	private TextView mTomorrowDate;
	private TextView mTomorrowTemp;
	private TextView mNextTomorrowDate;
	private TextView mNextTomorrowTemp;
	private List<CityWeather> mWeatherList;
	private WeatherListAdapter mAdapter;

	/**
	 * Index of the highlighted row, read by getView. Its default of 0 matches the fallback of
	 * showing the first city when no located city matches.
	 */
	private int listViewItemPosition;
	/**
	 * Name of the city shown in the detail panel. It is written by setCurrentValue and returned to
	 * the caller by setBackMethod; it stays null if no city was ever shown.
	 */
	private String cityName;

	/**
	 * Binds the detail-panel and list views by resource name through ResUtil, so it must run after
	 * setMainView has inflated the layout. It also sets mContext, which WeatherListAdapter casts
	 * to Activity in its constructor, so the adapter must not be built before this runs.
	 */
	private void init() {
		mContext = this;
		mTodayWeatherIcon = (ImageView) findViewById(ResUtil.getViewId(context,
				"weather_icon"));

		mName = (TextView) findViewById(ResUtil.getViewId(context, "city_name"));

		mCondition = (TextView) findViewById(ResUtil.getViewId(context,
				"condition"));

		mDate = (TextView) findViewById(ResUtil.getViewId(context, "date"));

		mWeek = (TextView) findViewById(ResUtil.getViewId(context, "week"));

		mTemp = (TextView) findViewById(ResUtil.getViewId(context, "temp"));

		mTomorrowWeatherIcon = (ImageView) findViewById(ResUtil.getViewId(
				context, "icon1"));

		mTomorrowDate = (TextView) findViewById(ResUtil.getViewId(context,
				"week1"));

		mTomorrowTemp = (TextView) findViewById(ResUtil.getViewId(context,
				"temp1"));

		mNextTomorrowWeatherIcon = (ImageView) findViewById(ResUtil.getViewId(
				context, "icon2"));

		mNextTomorrowDate = (TextView) findViewById(ResUtil.getViewId(context,
				"week2"));

		mNextTomorrowTemp = (TextView) findViewById(ResUtil.getViewId(context,
				"temp2"));

		mWeatherListView = (ListView) findViewById(ResUtil.getViewId(context,
				"weather_list_view"));
	}
	
	@Override
	protected void onCreateMainView() {
		// The layout must be set before init looks views up in it.
		setMainView(ResUtil.getLayoutId(context, "weather_list"));

		setBackButtonOnClickListener(backClick);

		init();

		// A null list means the caller supplied no data: only the alert is shown, and no adapter
		// or listener is installed.
		mWeatherList = (List<CityWeather>) IntentObjectPool.getObjectExtra(
				getIntent(), "cityWeathers", null);

		if (mWeatherList == null) {
			showAlertDialog("无天气数据");
		} else {
			
			mAdapter = new WeatherListAdapter();
			mWeatherListView.setAdapter(mAdapter);

			mWeatherListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The position is stored before notifyDataSetChanged so that getView
							// repaints the row backgrounds with the new highlighted row.
							listViewItemPosition = position;
							CityWeather entity = mWeatherList.get(position);

							mAdapter.notifyDataSetChanged();
							setCurrentValue(entity);

						}
					});

			// The lookup runs on this thread and blocks it. Any exception is only logged and
			// treated like a missing name, which leads to the first city being shown.
			String currentCityName = null;
			CityBSGetCurrentCityName currentCityBS = new CityBSGetCurrentCityName(
					context);
			try {
				currentCityName = (String) currentCityBS.syncExecute();
			} catch (Exception e) {
				LogUtil.error("Get current city name fault", e);
			}

			if (!StringUtil.isNullOrEmpty(currentCityName)) {

				int i = 0;
				for (i = 0; i < mWeatherList.size(); i++) {
					// Matching is by suffix. For example, a located name "Guangdong Shenzhen"
					// matches a list entry whose city name is "Shenzhen". The first matching entry
					// wins.
					if (currentCityName.endsWith(mWeatherList.get(i)
							.getCurrentCondition().getCityName())) {
						listViewItemPosition = i;
						setCurrentValue(mWeatherList.get(i));
						break;
					}
				}
				// The loop reaches i == size only when nothing matched. The i > 0 guard skips an
				// empty list, and listViewItemPosition keeps its value, so row 0 stays
				// highlighted.
				if (i == mWeatherList.size() && i > 0) {
					setCurrentValue(mWeatherList.get(0));
				}
			} else {
				setCurrentValue(mWeatherList.get(0));
			}
		}
	}

	/**
	 * Fills the detail panel from one city. Day conditions 0, 1 and 2 are read as today, tomorrow
	 * and the day after, so each entity needs at least three of them. Temperatures are shown as
	 * low/high, for example low 12 and high 20 give "12/20℃".
	 */
	private void setCurrentValue(CityWeather entity) {
		
		// Clears the old icons first, so the previous city's bitmaps are not left on screen while
		// the image loader fetches the new ones.
		mTodayWeatherIcon.setImageBitmap(null);
		mTomorrowWeatherIcon.setImageBitmap(null);
		mNextTomorrowWeatherIcon.setImageBitmap(null);
		
		CurrentCondition currentCondition = entity.getCurrentCondition();
		DayCondition todayCondition = entity.getDayConditions().get(0);
		DayCondition tomorrowCondition = entity.getDayConditions().get(1);
		DayCondition theDayAfterTommerCondition = entity.getDayConditions()
				.get(2);
		cityName = currentCondition.getCityName();
        mTodayWeatherIcon.setTag(currentCondition.getIconUrl());
		imageLoader.displayImage(currentCondition.getIconUrl(), mTodayWeatherIcon, normalImageDisplayOptions);
		mName.setText(currentCondition.getCityName());
		mCondition.setText(currentCondition.getCondition());
		mDate.setText(currentCondition.getDate());
		mWeek.setText(todayCondition.getWeek());
		mTemp.setText(todayCondition.getLow() + "/"
				+ todayCondition.getHigh() + "℃");

		mTomorrowWeatherIcon.setTag(tomorrowCondition.getIconUrl());
		imageLoader.displayImage(tomorrowCondition.getIconUrl(), mTomorrowWeatherIcon, normalImageDisplayOptions);
		mTomorrowDate.setText(tomorrowCondition.getWeek());
		mTomorrowTemp.setText(tomorrowCondition.getLow() + "/"
				+ tomorrowCondition.getHigh() + "℃");

		mNextTomorrowWeatherIcon.setTag(theDayAfterTommerCondition.getIconUrl());
		imageLoader.displayImage(theDayAfterTommerCondition.getIconUrl(),
				mNextTomorrowWeatherIcon, normalImageDisplayOptions);
		mNextTomorrowDate.setText(theDayAfterTommerCondition.getWeek());
		mNextTomorrowTemp.setText(theDayAfterTommerCondition.getLow() + "/"
				+ theDayAfterTommerCondition.getHigh() + "℃");
		}
	/**
	 * 返回键监听方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set and the activity finished, but the key event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBackMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回操作
	 */
	private void setBackMethod() {
		// Returns RESULT_OK with "cityName" set to the last city shown in the panel.
		Intent it = new Intent();

		IntentObjectPool.putStringExtra(it, "cityName", cityName);
		setResult(Activity.RESULT_OK, it);

		finish();
	}
	
	/**
	 * Reads mWeatherList directly and builds one row per city; the list's size and order are
	 * exactly those received in the intent.
	 */
	private class WeatherListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public WeatherListAdapter() {
			this.mInflater = ((Activity) mContext).getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mWeatherList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWeatherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a row is inflated only when there is no recycled view,
			// and its Holder is cached in the view's tag for reuse.
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						ResUtil.getLayoutId(context, "weather_list_item"),
						null);
				holder = new Holder();
				holder.init(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CityWeather entity = (CityWeather) getItem(position);
			holder.update(entity);
			
			// The icon is requested on every bind, recycled rows included, so a reused row does
			// not keep the previous city's icon.
			imageLoader.displayImage(entity.getCurrentCondition().getIconUrl(), holder.mIcon,
					normalImageDisplayOptions);
			
			// Every row gets a background on every bind. Otherwise a recycled row could keep the
			// selected background from the last row it showed.
			if (listViewItemPosition != position) {
				convertView.setBackgroundResource(ResUtil.getDrawableId(
						context, "app_weacher_city_item_bg"));
			} else {
				convertView.setBackgroundResource(ResUtil.getDrawableId(
						context, "app_weather_city_item_selected_bg"));
			}
			
			return convertView;
		}

		private class Holder {
			ImageView mIcon;
			TextView mName;
			TextView mTemp;

			public void init(View view) {

				mIcon = (ImageView) view.findViewById(ResUtil.getViewId(
						context, "item_icon"));
				mName = (TextView) view.findViewById(ResUtil.getViewId(context,
						"item_name"));
				mTemp = (TextView) view.findViewById(ResUtil.getViewId(context,
						"item_temp"));
			}

			/**
			 * Shows the name, today's low/high from day condition 0, and the icon URL as the tag.
			 * It needs at least one day condition.
			 */
			public void update(CityWeather entity) {
				CurrentCondition currentCondition = entity
						.getCurrentCondition();
				DayCondition todayConditon = entity.getDayConditions().get(0);
				mName.setText(currentCondition.getCityName());
				mTemp.setText(todayConditon.getLow() + "/"
						+ todayConditon.getHigh() + "℃");
				mIcon.setTag(currentCondition.getIconUrl());
			}

		}
	}
}
