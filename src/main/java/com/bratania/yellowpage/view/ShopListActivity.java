/*
 * Shows a pull-to-refresh list of businesses for one industry or city, fetched page by page (15
 * rows per request) from a remote content service. The first load starts in the location callback:
 * each location request, successful or not, ends in refresh(). refresh() or loadMore() sets
 * pageCount and loadingType, and showList() sends the request. Its callbacks read those two fields
 * to decide whether to replace or append rows and whether to roll the page back. parseJSON fills
 * businessInfos and isIcos index for index, plus mapPoints for rows with coordinates, and the
 * adapter renders rows from those lists by position.
 */
package com.bratania.yellowpage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.util.GoogleLocationManager;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.yellowpage.model.LocationInfor;
import com.bratania.yellowpage.model.content.ContentBsGet;
import com.bratania.yellowpage.model.easybusiness.BusinessInfo;
import com.bratania.yellowpage.model.easybusiness.IsIco;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends YPBaseActivity {
	/**
	 * Adapter that the list is rebound to after every successful refresh; load-more and
	 * recommendation notifications only notify it.
	 */
	private IndustoryContentAdapter inAdapter;
	/**
	 * Business rows in display order; isIcos holds the icon flags for the same index, so the two
	 * lists grow and clear together.
	 */
	private ArrayList<BusinessInfo> businessInfos = new ArrayList<BusinessInfo>();
	private ArrayList<IsIco> isIcos = new ArrayList<IsIco>();
	/**
	 * Markers for the map screen, only for businesses whose coordinates are not "0", so its
	 * indexes do not match businessInfos.
	 */
	private ArrayList<LocationInfor> mapPoints = new ArrayList<LocationInfor>();
	private Context context = this;
	/**
	 * Tells the shared request callbacks whether the in-flight request is a refresh (clear, then
	 * fill) or a load-more (append, roll the page back on failure).
	 */
	private int loadingType;
	private static final int LOADING_TYPE_REFRESH = 1;
	private static final int LOADING_TYPE_MORE = 2;
	private PullToRefreshListView pullToRefreshView;
	private ListView listView;
	private TextView titleTexView;
	/**
	 * Bound to the list when the screen is built, before any data exists; the first successful
	 * refresh replaces it with inAdapter, and both read the same lists.
	 */
	private IndustoryContentAdapter industAdapter;
	private Button mapButton;
	private String cityId;
	private String cityName;
	private String industryId;
	private String industryName;
	private int count;

	/** 服务器返回的当前页码 */
	private String currentPage;
	/** 请求页码 */
	private int pageCount = 1;

	/** 总共的条目数 */
	private int total;

	/**
	 * Intent key for the initial sort; ORDER_DISTANCE becomes sortOrder 1 in the request, and
	 * anything else becomes 0.
	 */
	public static final String EXTRA_ORDER = "order";
	public static final int ORDER_NONE = -1;
	public static final int ORDER_DISTANCE = 1;
	private int order = ORDER_NONE;

	/**
	 * Chooses whether the title uses industryName or cityName; any other dataType leaves the title
	 * null.
	 */
	public static final int DATA_TYPE_INDUSTRY = 2;
	public static final int DATA_TYPE_CITY = 3;
	private int dataType;

	/** 地图工具 */
	private GoogleLocationManager myLocationManager;
	/** 当前位置 */
	private Location currentLocation;
	private Button distanceSortButton;
	/**
	 * Only this request code is handled here; other results go to the superclass.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;

	/**
	 * Builds the screen and the location helper, reads the intent extras, and then starts the
	 * first load indirectly by requesting a location.
	 */
	@Override
	protected void onCreateMainView() {

		setMainView(ResUtil.getLayoutId(context, "yp_industory_content"));

		// The custom title and sort button replace the standard navigation bar content, so the
		// back button is hidden.
		showNavigationBar(false);
		navigationBar.hideBackButton();

		// 定位工具
		myLocationManager = new GoogleLocationManager(this,
				new GoogleLocationManager.OnLocationListener() {
					// Builds a Location with an empty provider name only to carry the coordinates
					// that showList sends, then reloads from page 1.
					public void onLocationSuccess(double longitude, double latitude) {
						currentLocation = new Location("");
						currentLocation.setLatitude(latitude);
						currentLocation.setLongitude(longitude);

						refresh();
					}

					// The list still loads on failure; currentLocation keeps any earlier fix, or
					// stays null so the request is sent without coordinates.
					public void onLocationFault() {
						showToastMessage("無法獲取當前位置");

						refresh();
					}
				});

		// Missing string extras become "" so the request parameters and the title concatenation
		// never contain null.
		this.order = getIntent().getIntExtra(EXTRA_ORDER, ORDER_NONE);
		this.dataType = getIntent().getIntExtra("dataType", 0);
		this.industryId = getIntent().getStringExtra("industryId");
		if (industryId == null)
			industryId = "";
		this.cityId = getIntent().getStringExtra("cityId");
		if (cityId == null)
			cityId = "";
		this.industryName = getIntent().getStringExtra("industryName");
		if (industryName == null)
			industryName = "";
		this.cityName = getIntent().getStringExtra("cityName");
		if (cityName == null)
			cityName = "";

		String itemCount = getIntent().getStringExtra("count");
		if (itemCount == null)
			total = 0;

		inAdapter = new IndustoryContentAdapter();

		mapButton = (Button) findViewById(ResUtil.getViewId(context, "mapButton"));

		// Inflated without a parent because the navigation bar adds it; updateTitle rewrites this
		// same view once the total count is known.
		titleTexView = (TextView) layoutInflater.inflate(
				ResUtil.getLayoutId(context, "yp_title_text_view"), null);
		navigationBar.addLeftView(titleTexView);
		String title = null;
		// The first title has only the name; the "-(total)" suffix is added after data arrives.
		if (dataType == DATA_TYPE_INDUSTRY) {
			title = industryName;
		} else if (dataType == DATA_TYPE_CITY) {
			title = cityName;
		}

		titleTexView.setText(title);

		distanceSortButton = (Button) layoutInflater.inflate(
				ResUtil.getLayoutId(context, "yp_navigation_bar_button"), null);
		distanceSortButton.setText("按距離排序");
		distanceSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				distanceSort();
			}
		});

		navigationBar.addRightView(distanceSortButton);

		// Opens the map only when at least one loaded business has coordinates, sending the whole
		// marker list in mode 1; otherwise a toast explains there is nothing to show.
		mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mapPoints.isEmpty()) {
					Intent it = new Intent(ShopListActivity.this, MapShowActivity.class);
					it.putExtra("mode", 1);
					it.putExtra("data", mapPoints);
					startActivity(it);
				} else {
					showToastMessage(getString(ResUtil.getStringId(context, "no_map_data")));
				}
			}

		});

		pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context,
				"mainPullRefreshView"));
		// Starts with both pull directions enabled; parseJSON switches to top-only once every row
		// reported by the server is loaded.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		listView = pullToRefreshView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.netease_newslist_divider));
		listView.setDividerHeight(2);
		industAdapter = new IndustoryContentAdapter();
		listView.setAdapter(industAdapter);

		// Pull down reloads from page 1; pull up requests the next page.
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

		// Both branches only set the order and request a location; no data is requested here
		// directly.
		if (order == ORDER_DISTANCE) {
			distanceSort();
		} else {
			defaultSort();
		}

		// ADD AD
		String categoryId = getIntent().getStringExtra("categoryId");
		if (!StringUtil.isNullOrEmpty(categoryId)) {
			addAd(categoryId);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A city picked on another screen replaces cityId and reloads page 1, keeping the current
		// industry and order.
		if (requestCode == REQUEST_CODE_SELECT_CITY) {
			if (resultCode == RESULT_OK) {
				cityId = data.getStringExtra("cityId");
				refresh();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Switching to distance order requests a fresh location first, so the reload carries
	 * up-to-date coordinates and sortOrder 1.
	 */
	private void distanceSort() {
		order = ORDER_DISTANCE;

		showLoadingNewDataTipMessage();

		myLocationManager.requestLocation();
	}

	/**
	 * Also requests a location, so rows can still carry a distance even when not sorted by it.
	 */
	private void defaultSort() {
		order = ORDER_NONE;

		showLoadingNewDataTipMessage();

		myLocationManager.requestLocation();
	}

	/**
	 * Clears all three lists together so businessInfos and isIcos stay index-aligned.
	 */
	private void clearData() {
		businessInfos.clear();
		mapPoints.clear();
		isIcos.clear();
	}

	/**
	 * Resets to page 1; old rows stay on screen until the success handler clears them, so a failed
	 * refresh keeps the previous list.
	 */
	private void refresh() {
		showRefreshingTipMessage();

		loadingType = LOADING_TYPE_REFRESH;
		pageCount = 1;

		showList();
	}

	/**
	 * The page is advanced before the request; the fault handler decrements it, so a failed page 3
	 * leaves pageCount at 2 and the next pull-up asks for page 3 again.
	 */
	private void loadMore() {
		showLoadingNewDataTipMessage();

		loadingType = LOADING_TYPE_MORE;
		pageCount++;

		showList();
	}

	/**
	 * Sends one page request built from the current filters, order, location and pageCount; the
	 * results are handled asynchronously by the two callbacks below.
	 */
	private void showList() {
		String uid = "";
		// Disabled until either callback runs, so the sort cannot be restarted while a request is
		// outstanding.
		distanceSortButton.setEnabled(false);
		int sortOrder = order == ORDER_DISTANCE ? 1 : 0;

		// Coordinates are sent as empty strings when no location has been obtained yet.
		String latitude = "";
		String longitude = "";
		if (currentLocation != null) {
			latitude = String.valueOf(currentLocation.getLatitude());
			longitude = String.valueOf(currentLocation.getLongitude());
		}

		ContentBsGet getinfor = new ContentBsGet(ShopListActivity.this, pageCount,
				15, industryId, cityId, uid, "", latitude, longitude,
				sortOrder);

		getinfor.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service service, Exception ex) {
				LogUtil.error("Get city fault", ex);
				hideTipMessage();
				distanceSortButton.setEnabled(true);

				// Both branches end the pull animation; only a failed load-more also undoes the
				// page increment from loadMore.
				if (loadingType == LOADING_TYPE_REFRESH) {
					pullToRefreshView.onRefreshComplete();

				} else if (loadingType == LOADING_TYPE_MORE) {
					pullToRefreshView.onRefreshComplete();
					pageCount--;
				}

				showExceptionMessage(ex);
			}
		});

		getinfor.setOnSuccessHandler(new Service.OnSuccessHandler() {
			public void onSuccess(Service service, Object obj) {
				hideTipMessage();
				distanceSortButton.setEnabled(true);

				// Clearing happens only on success and before parsing, so page 1 replaces the old
				// rows instead of being appended to them.
				if (loadingType == LOADING_TYPE_REFRESH) {
					clearData();
					pullToRefreshView.onRefreshComplete();

				} else if (loadingType == LOADING_TYPE_MORE) {
					pullToRefreshView.onRefreshComplete();
				}

				parseJSON(obj);

				// A refresh rebinds the list to inAdapter; a load-more only notifies it, leaving
				// the current scroll position alone.
				if (loadingType == LOADING_TYPE_REFRESH) {
					listView.setAdapter(inAdapter);
				} else {
					inAdapter.notifyDataSetChanged();
				}

			}
		});

		getinfor.asyncExecute();
	}

	/**
	 * Reads the response text as a JSON object with a "list" array plus "totalcount" and
	 * "currentPage". It appends one BusinessInfo and one IsIco per row, then updates the title and
	 * the pull mode from total.
	 */
	private void parseJSON(Object obj) {
		JSONArray obobArray = null;

		// A blank response only shows a toast; on refresh the lists were already cleared, so the
		// list becomes empty.
		if (StringUtil.isNullOrEmpty(obj.toString())) {
			showToastMessage(getString(ResUtil.getStringId(context, "no_data")));

		} else {
			try {
				JSONObject objJson = new JSONObject(obj.toString());
				obobArray = objJson.getJSONArray("list");

				// An empty page sets total to 0 only on refresh, updates the title and returns
				// without changing the pull mode.
				if (obobArray.length() == 0) {
					if (loadingType == LOADING_TYPE_REFRESH) {
						total = 0;
						showToastMessage(getString(ResUtil.getStringId(context, "no_data")));

					} else if (loadingType == LOADING_TYPE_MORE) {
						showToastMessage(getString(ResUtil.getStringId(context, "no_more_data")));
					}

					updateTitle();

					return;
				}

				// A missing "totalcount" or "currentPage" throws after obobArray is set, so the
				// catch below lets the rows still be parsed with the old total.
				String totalcount = objJson.getString("totalcount");
				total = DataUtil.parseInt(totalcount);
				currentPage = objJson.getString("currentPage");

			} catch (JSONException e) {
				LogUtil.error(e.getMessage(), e);
				// A null array means the body or its "list" could not be read, so nothing is
				// added.
				if (obobArray == null) {
					return;
				}
			}

			for (int i = 0; i < obobArray.length(); i++) {
				JSONObject objjson;
				// Each row has its own try, so a row that fails (for example with no "uid", since
				// getString throws) is logged and skipped, and the other rows still load.
				try {
					objjson = (JSONObject) obobArray.get(i);

					BusinessInfo info = new BusinessInfo();
					// Only uid is required; every optString field becomes "" when absent, which
					// the adapter relies on when it calls equals on them.
					info.uid = objjson.getString("uid");
					info.score = objjson.optString("score");
					info.busnessId = objjson.optString("businessId");
					info.busnessAddress = objjson.optString("contactAddress");
					info.setAreaZipCode(objjson.optString("areaZipCode"));
					info.busnessName = objjson.optString("businessName");
					info.busnessEngName = objjson.optString("businessEnglishName");
					info.busnessPhone = objjson.optString("businessPhone");
					info.busnessLatitude = objjson.optString("latitude");
					info.busnessLongitutde = objjson.optString("longitude");
					info.busnessCount = objjson.optString("scoreCount");
					info.busnessVideo = objjson.optString("video");
					info.site = objjson.optString("link_site");
					info.busnessMail = objjson.optString("email");
					// A missing "advertise" object is replaced by an empty one, so the image URL
					// and link become "" rather than null.
					JSONObject advertiseJsonObject = objjson.optJSONObject("advertise");
					if (advertiseJsonObject == null)
						advertiseJsonObject = new JSONObject();
					info.advertiseImageUrl = advertiseJsonObject.optString("image");
					info.link = advertiseJsonObject.optString("url");
					info.distance = objjson.optString("distance");
					businessInfos.add(info);
					// add on map view
					if (!info.busnessLatitude.equals("0") && !info.busnessLongitutde.equals("0")) {
						LocationInfor infor = new LocationInfor();
						infor.setLatitude(info.busnessLatitude);
						infor.setLongitude(info.busnessLongitutde);
						// Map labels fall back to the English name when the local name is empty.
						String name = info.busnessName;
						if (StringUtil.isNullOrEmpty(name)) {
							name = info.busnessEngName;
						}
						infor.setLocalName(name);
						infor.setAddress(info.busnessAddress);

						mapPoints.add(infor);
					}

					// 图标显示标志
					IsIco isicon = new IsIco();
					// A missing "isIco" object gives "" for every flag; getView hides a button
					// only on "0", so "" leaves it visible.
					JSONObject objjsonIsIco = objjson.optJSONObject("isIco");
					if (objjsonIsIco == null)
						objjsonIsIco = new JSONObject();
					isicon.ad = objjsonIsIco.optString("ad");
					isicon.email = objjsonIsIco.optString("email");
					isicon.news = objjsonIsIco.optString("news");
					isicon.site = objjsonIsIco.optString("site");
					isicon.pic = objjsonIsIco.optString("pic");
					isicon.commend_red = objjsonIsIco.optString("commend_red");
					isicon.video = objjsonIsIco.optString("video");
					isIcos.add(isicon);

				} catch (JSONException e) {
					LogUtil.error("Json解析错误", e);
				}
			}

			updateTitle();

			// Example: total 40 after pages of 15, 15 and 10 gives 40 <= 40, so pull-up is turned
			// off; after two pages, 30 < 40 keeps it on.
			if (total <= businessInfos.size()) {
				pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

	}

	/**
	 * Appends the server total to the name, e.g. industryName "Food" with total 37 gives
	 * "Food-(37)".
	 */
	private void updateTitle() {
		String title = null;
		if (dataType == DATA_TYPE_INDUSTRY) {
			title = industryName + "-(" + total + ")";
		} else if (dataType == DATA_TYPE_CITY) {
			title = cityName + "-(" + total + ")";
		}
		titleTexView.setText(title);

	}

	/**
	 * Reads the activity's lists directly, so any change to them must be followed by a notify or a
	 * rebind before the list redraws.
	 */
	private class IndustoryContentAdapter extends BaseAdapter {

		/**
		 * One holder field is shared by all getView calls and reassigned on each, so it is valid
		 * only within the current call.
		 */
		private ViewHolder viewHolder = null;

		public int getCount() {
			return businessInfos.size();
		}

		public Object getItem(int position) {

			return businessInfos.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * The same position indexes businessInfos and isIcos, so the two lists must have equal
		 * length.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final BusinessInfo businessInfo = businessInfos.get(position);
			final IsIco isIco = isIcos.get(position);

			// New rows are inflated and their child views cached in the tag; recycled rows reuse
			// the cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId(context, "yp_industory_content_english"), null);

				viewHolder.ind_content_english = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_english"));

				viewHolder.ind_content_china = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_china"));

				viewHolder.ind_content_count = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_count"));

				viewHolder.ind_content_address = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_address"));

				viewHolder.ind_content_zip_code = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_zip_code"));

				viewHolder.sub_content_phone = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_phone"));

				viewHolder.ind_location_distance = (TextView) convertView
						.findViewById(ResUtil.getViewId(context, "distanceTextView"));

				viewHolder.ind_content_score = (RatingBar) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_scort"));

				viewHolder.ind_location = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "ind_content_location"));

				viewHolder.recommandButton = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "recommandButton"));

				viewHolder.albumButton = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "albumButton"));

				viewHolder.NewsButton = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "NewsButton"));

				viewHolder.webButton = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "webButton"));

				viewHolder.advertiseButton = (Button) convertView
						.findViewById(ResUtil.getViewId(context, "advertiseButton"));

				viewHolder.advertiseImage = (ImageView) convertView
						.findViewById(ResUtil.getViewId(context, "site_ad"));

				viewHolder.nameLine = (LinearLayout) convertView.findViewById(ResUtil.getViewId(
						context, "nameLine"));

				viewHolder.shopLine = (LinearLayout) convertView.findViewById(ResUtil.getViewId(
						context, "shopInfo"));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Both names show the English one at 12dip above the local one; only an English name
			// shows it alone at 18dip. If both are empty, the second branch runs and shows an
			// empty local name.
			if (!StringUtil.isNullOrEmpty(businessInfo.busnessEngName)
					&& !StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
				viewHolder.ind_content_english.setVisibility(View.VISIBLE);
				viewHolder.ind_content_china.setVisibility(View.VISIBLE);
				viewHolder.ind_content_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
				viewHolder.ind_content_china.setText(businessInfo.busnessName);
			} else if (StringUtil.isNullOrEmpty(businessInfo.busnessEngName)) {
				viewHolder.ind_content_english.setVisibility(View.GONE);
				viewHolder.ind_content_china.setVisibility(View.VISIBLE);
				viewHolder.ind_content_china.setText(businessInfo.busnessName);
			} else if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
				viewHolder.ind_content_english.setVisibility(View.VISIBLE);
				viewHolder.ind_content_china.setVisibility(View.GONE);
				viewHolder.ind_content_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
			}

			// Both colours are set explicitly because recycled rows would otherwise keep the
			// previous row's colour.
			if (isIco.commend_red.equals("1")) {
				viewHolder.ind_content_china.setTextColor(Color.RED);
			} else {
				viewHolder.ind_content_china.setTextColor(Color.BLACK);
			}

			viewHolder.ind_content_address.setText(businessInfo.busnessAddress);
			viewHolder.ind_content_zip_code.setText(businessInfo.getAreaZipCode());
			viewHolder.sub_content_phone.setText(businessInfo.busnessPhone);
			// INVISIBLE keeps the row layout stable; the text is still set, e.g. distance "1.2"
			// shows as "1.2mi".
			if (StringUtil.isNullOrEmpty(businessInfo.distance)) {
				viewHolder.ind_location_distance.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.ind_location_distance.setVisibility(View.VISIBLE);
			}
			viewHolder.ind_location_distance.setText(businessInfo.distance + "mi");
			// The ad image and its click target exist only for a non-empty URL; the else branch
			// clears the listener left on a recycled view.
			if (!businessInfo.advertiseImageUrl.equals("")) {
				viewHolder.advertiseImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(businessInfo.advertiseImageUrl,
						viewHolder.advertiseImage);
				viewHolder.advertiseImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (businessInfo.link != null && !businessInfo.link.equals("")) {
							Intent intent = new Intent(context, WebBrowserActivity.class);
							intent.putExtra("url", businessInfo.link);
							context.startActivity(intent);
						} else {
							showToastMessage("無發鏈接！");
						}
					}
				});
			} else {
				viewHolder.advertiseImage.setVisibility(View.GONE);
				viewHolder.advertiseImage.setOnClickListener(null);
			}

			viewHolder.ind_content_score.setRating((float) DataUtil.parseDouble(businessInfo.score));

			// The count is capped by a string resource: with a max of "99" and a count of "150",
			// the row shows the brackets around "99" plus the "more" suffix.
			if (Tool.getInt(businessInfo.busnessCount) <= Tool.getInt(ResUtil.getString(context,
					"yp_industory_content_count_max"))) {
				viewHolder.ind_content_count.setText(ResUtil.getString(context, "before_bracket")
						+ businessInfo.busnessCount
						+ ResUtil.getString(context, "after_bracket"));
			} else {
				viewHolder.ind_content_count.setText(ResUtil.getString(context, "before_bracket")
						+ ResUtil.getString(context, "yp_industory_content_count_max")
						+ ResUtil.getString(context, "yp_industory_content_count_more")
						+ ResUtil.getString(context, "after_bracket"));
			}

			// Each icon flag hides its button only when it is exactly "0"; any other value,
			// including "", shows it.
			if (isIco.ad.equals("0")) {
				viewHolder.advertiseButton.setVisibility(View.GONE);
			} else {
				viewHolder.advertiseButton.setVisibility(View.VISIBLE);
			}

			if (isIco.news.equals("0")) {
				viewHolder.NewsButton.setVisibility(View.GONE);
			} else {
				viewHolder.NewsButton.setVisibility(View.VISIBLE);
			}

			if (isIco.site.equals("0")) {
				viewHolder.webButton.setVisibility(View.GONE);
			} else {
				viewHolder.webButton.setVisibility(View.VISIBLE);
			}

			if (isIco.pic.equals("0")) {
				viewHolder.albumButton.setVisibility(View.GONE);
			} else {
				viewHolder.albumButton.setVisibility(View.VISIBLE);
			}

			// The map button is hidden, but keeps its space, when either coordinate parses to 0.0;
			// its listener is still attached below.
			if (DataUtil.parseDouble(businessInfo.busnessLatitude) == 0.0
					|| DataUtil.parseDouble(businessInfo.busnessLongitutde) == 0.0) {
				viewHolder.ind_location.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.ind_location.setVisibility(View.VISIBLE);
			}

			viewHolder.ind_location.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(ShopListActivity.this, MapViewActivity.class);

					// The name passed to the map screen is the display name, a newline, then the
					// address.
					float lat = Float.parseFloat(businessInfo.busnessLatitude);
					float lon = Float.parseFloat(businessInfo.busnessLongitutde);
					String name = businessInfo.busnessName;
					if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
						name = businessInfo.busnessEngName;
					}
					name += "\n";
					name += businessInfo.busnessAddress;
					IntentObjectPool.putStringExtra(intent, "name", name);
					IntentObjectPool.putFloatExtra(intent, "lat", lat);
					IntentObjectPool.putFloatExtra(intent, "lon", lon);

					ShopListActivity.this.startActivity(intent);

				}
			});

			// Calls only when a SIM is present and known; a failed call start, such as a
			// SecurityException without call permission, is logged and reported with a toast.
			viewHolder.sub_content_phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					int simState = telMgr.getSimState();

					if (simState == TelephonyManager.SIM_STATE_ABSENT
							|| simState == TelephonyManager.SIM_STATE_UNKNOWN) {
						showToastMessage(getString(ResUtil.getStringId(context, "sim_card_invalid")));

					} else {
						Uri uri = Uri.parse("tel:" + businessInfo.busnessPhone.trim());
						Intent it = new Intent(Intent.ACTION_CALL, uri);
						try {
							context.startActivity(it);
						} catch (Exception e) {
							LogUtil.error("Can't call", e);

							showToastMessage(getString(ResUtil.getStringId(context,
									"call_phone_invalid")));
						}
					}

				}
			});

			// The news and ad lists both receive the business id and local name under the same
			// extra keys.
			viewHolder.NewsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(context, YellowPageNewsListActivity.class);
					it.putExtra("businessId", businessInfo.busnessId);
					it.putExtra("bussinessTitle", businessInfo.busnessName);
					context.startActivity(it);
				}
			});

			viewHolder.advertiseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(context, ADListActivity.class);
					it.putExtra("businessId", businessInfo.busnessId);
					it.putExtra("bussinessTitle", businessInfo.busnessName);
					context.startActivity(it);
				}
			});

			viewHolder.albumButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LogUtil.debug("uid+++" + businessInfo.uid);
					Intent it = new Intent(context, WeiboPersonalAlbumActivity.class);
					it.putExtra("uid", businessInfo.uid);
					context.startActivity(it);
				}
			});

			// Sends a type-2 recommendation for this business, with the device's IMEI status,
			// while a progress dialog is shown.
			viewHolder.recommandButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showProgressDialog("正在處理中...");
					WeiboBSRecommend bs = new WeiboBSRecommend(context);
					bs.setType(2);
					bs.setImei(AnalysisUtils.getImeiStatus(context));
					LogUtil.debug("uid+++" + businessInfo.busnessId);
					bs.setId(businessInfo.busnessId);
					bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

						@Override
						public void onSuccess(Service service, Object o) {
							// The result code selects a message: 100 is success and also raises
							// the local count, while 201, 202 and 203 each have their own message.
							// Any other code only closes the dialog.
							int result = (Integer) o;
							hideProgressDialog();
							switch (result) {
							case 202:
								showToastMessage(getString(ResUtil.getStringId(context,
										"user_has_recommend_tips")));
								break;
							case 203:
								showToastMessage(getString(ResUtil.getStringId(context,
										"user_is_not_merchant")));
								break;
							case 100:
								showToastMessage(getString(ResUtil.getStringId(context,
										"recommend_success_tips")));
								// Updates the row in place without a reload, e.g. "12" becomes
								// "13".
								businessInfo.busnessCount = String.valueOf(DataUtil
										.parseInt(businessInfo.busnessCount) + 1);
								notifyDataSetChanged();
								break;
							case 201:
								showToastMessage(getString(ResUtil.getStringId(context,
										"phone_has_recommend_tips")));
								break;
							default:
								break;
							}

						}
					});
					bs.setOnFaultHandler(new Service.OnFaultHandler() {

						@Override
						public void onFault(Service service, Exception e) {
							hideProgressDialog();
							// 发送失败
							showExceptionMessage(e);
							LogUtil.error("recommend error ", e);
						}
					});
					bs.asyncExecute();

				}
			});

			viewHolder.webButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ShopListActivity.this, WebBrowserActivity.class);
					intent.putExtra("url", businessInfo.site);
					context.startActivity(intent);
				}
			});

			// The shop and name areas do the same thing: uid "0" means no detail page, and any
			// other uid opens the user detail screen from this activity.
			viewHolder.shopLine.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (businessInfo.uid.equals("0")) {
						showToastMessage("此用戶沒有詳細信息");
					} else {
						WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context,
								businessInfo.uid);
					}
				}
			});

			viewHolder.nameLine.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (businessInfo.uid.equals("0")) {
						showToastMessage("此用戶沒有詳細信息");
					} else {
						WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context,
								businessInfo.uid);
					}
				}
			});

			return convertView;
		}

		/**
		 * Cached child views of one row, so they are not looked up again each time the row is
		 * recycled.
		 */
		private class ViewHolder {
			public TextView ind_content_english;
			public TextView ind_content_china;
			public TextView ind_location_distance;
			public TextView ind_content_address, ind_content_zip_code;;
			public TextView sub_content_phone;
			public RatingBar ind_content_score;
			public TextView ind_content_count;
			public Button ind_location;
			public Button advertiseButton;
			public Button webButton;
			public Button recommandButton;
			public Button NewsButton;
			public Button albumButton;
			public ImageView advertiseImage;
			public LinearLayout nameLine;
			public LinearLayout shopLine;

		}
	}

	/**
	 * For the recommendation notification, the parameter is a uid; the first business with that
	 * uid gets its count raised by one before the list redraws. Other notifications are ignored.
	 */
	@Override
	protected void processNotifications(String notification, Object param) {

		if (notification.equals("com.bratania.huashangq.notification.recommendBusinessUser")) {

			String uid = (String) param;

			for (BusinessInfo o : businessInfos) {
				if (uid.equals(o.uid)) {

					o.busnessCount = String.valueOf(DataUtil.parseInt(o.busnessCount) + 1);

					break;
				}
			}

			inAdapter.notifyDataSetChanged();

		} else {
			return;
		}
	}

	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.recommendBusinessUser" };

	}

	/**
	 * Requests ads for channel 2 filtered by the category id and passes the returned queue to
	 * displayAd; a failure is ignored, so the list works without the banner.
	 */
	private void addAd(String categoryId) {
		// 请求广告数据
		AdQueueBSGetByChannel service = new AdQueueBSGetByChannel(context);
		service.setChannel(2);
		service.setValue(categoryId);
		service.setOnSuccessHandler(new Service.OnSuccessHandler() {
			public void onSuccess(Service service, Object o) {
				AdQueueBSGetByChannel.ServiceResult result = (AdQueueBSGetByChannel.ServiceResult) o;

				displayAd(result.getAdQueue());
			}
		});
		service.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service service, Exception e) {

			}
		});
		service.asyncExecute();
	}

}
