/*
 * Shows a paged, pull-to-refresh list of businesses for one promotion, with a banner row at the
 * top holding the promotion image. Each load starts with a location lookup: onCreateMainView
 * builds the views and calls defaultSort or distanceSort, both of which request a location, and
 * both the success and failure callbacks call refresh. refresh resets to page one and calls
 * showList, which sends an ActivityBSGet request. Its success handler parses the JSON into the
 * parallel lists businessInfos and isIcos, which the adapter reads at position minus one. Pulling
 * up calls loadMore for the next page, and a broadcast about a recommended user raises that
 * business's count.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.util.GoogleLocationManager;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.yellowpage.model.activity.ActivityBSGet;
import com.bratania.yellowpage.model.easybusiness.BusinessInfo;
import com.bratania.yellowpage.model.easybusiness.IsIco;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPromotionActivity extends YPBaseActivity {

	/**
	 * Request code handled in onActivityResult; a city returned under it replaces cityId and
	 * reloads from page one.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	private TextView titleTexView;
	private PullToRefreshListView pullToRefreshView;
	private ListView listView;
	/**
	 * Sort modes: showList sends sortOrder 1 for ORDER_DISTANCE and 0 for anything else.
	 */
	public static final int ORDER_NONE = -1;
	private GoogleLocationManager myLocationManager;
	private IndustoryContentAdapter inAdapter;
	/**
	 * loadingType picks what the request handlers do: a refresh clears the lists and re-attaches
	 * the adapter, while a load-more appends rows and rolls pageCount back on failure.
	 */
	private static final int LOADING_TYPE_REFRESH = 1;
	private static final int LOADING_TYPE_MORE = 2;
	private int loadingType;
	public static final int ORDER_DISTANCE = 1;
	/**
	 * One-based page number sent with each request; refresh sets it to 1 and loadMore raises it
	 * before the request goes out.
	 */
	private int pageCount = 1;
	private String cityId;
	/**
	 * Parsed from totalcount; shown in the title and compared with businessInfos.size() to decide
	 * whether pull-up stays enabled.
	 */
	private int total;
	private String currentPage;
	private String totalcount;
	/**
	 * businessInfos and isIcos are filled in the same loop step of parseJSON, so index i of each
	 * describes the same business; the adapter depends on that alignment.
	 */
	private List<BusinessInfo> businessInfos = new ArrayList<BusinessInfo>();
	private List<IsIco> isIcos = new ArrayList<IsIco>();
	/**
	 * Holds the JSON element most recently read in parseJSON.
	 */
	private JSONObject object;
	/**
	 * Null until a location fix arrives; while null, showList sends empty latitude and longitude
	 * strings.
	 */
	private Location currentLocation;
	private Button distanceSortButton;

	/**
	 * Starts as ORDER_NONE, so the first load in onCreateMainView goes through defaultSort.
	 */
	private int order = ORDER_NONE;

	/**
	 * Promotion header data, overwritten from the "activity" object on every successful parse and
	 * read by updateTitle and the banner row.
	 */
	private String activityName;
	/**
	 * Banner row view, inflated once and returned for position 0 on every later call.
	 */
	private View activityView;
	private String activityDetail;
	private String activityImageURL;

	private WebImageView activityImageView;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "yp_industory_activity"));
		showNavigationBar(false);
		navigationBar.hideBackButton();
		// Both callbacks end in refresh, so the list loads even without a location; only a success
		// stores coordinates for showList to send.
		myLocationManager = new GoogleLocationManager(this,
				new GoogleLocationManager.OnLocationListener() {

					@Override
					public void onLocationSuccess(double longitude,
							double latitude) {
						currentLocation = new Location("");
						currentLocation.setLatitude(latitude);
						currentLocation.setLongitude(longitude);
						refresh();
					}

					@Override
					public void onLocationFault() {
						showToastMessage("無法獲取當前位置");
						refresh();
					}

				});
		inAdapter = new IndustoryContentAdapter();
		titleTexView = (TextView) layoutInflater.inflate(
				ResUtil.getLayoutId(context, "yp_title_text_view"), null);
		navigationBar.addLeftView(titleTexView);
		distanceSortButton = (Button) layoutInflater.inflate(
				ResUtil.getLayoutId(context, "yp_navigation_bar_button"), null);
		distanceSortButton.setText("按距離排序");
		distanceSortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				distanceSort();
			}
		});
		navigationBar.addRightView(distanceSortButton);
		pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil
				.getViewId(context, "mainPullRefreshView"));
		// Pull-down refreshes and pull-up loads more; parseJSON narrows this to pull-down only
		// once every row is loaded.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshView.getRefreshableView();
		listView.setDivider(null);
		listView.setAdapter(inAdapter);
		listView.setAdapter(new IndustoryContentAdapter());
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}

				});
		// At creation order is still ORDER_NONE, so this takes the defaultSort branch.
		if (order == ORDER_DISTANCE) {
			distanceSort();
		} else {
			defaultSort();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_CITY:
			// The returned intent is read only when the result is RESULT_OK, so a cancelled
			// selection keeps the current city.
			if (resultCode == RESULT_OK) {
				cityId = data.getStringExtra("cityId");
				refresh();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 按距離排序
	 */
	private void distanceSort() {
		order = ORDER_DISTANCE;
		showLoadingNewDataTipMessage();
		myLocationManager.requestLocation();
	}

	/**
	 * Same path as distanceSort but sends sortOrder 0, so the server's default order is used.
	 */
	private void defaultSort() {
		order = ORDER_NONE;
		showLoadingNewDataTipMessage();
		myLocationManager.requestLocation();
	}

	/**
	 * Both lists are emptied together to keep their indexes aligned.
	 */
	private void clearData() {
		businessInfos.clear();
		isIcos.clear();
	}

	/**
	 * The lists are cleared only in the success handler, so a failed refresh leaves the old rows
	 * on screen.
	 */
	private void refresh() {
		showRefreshingTipMessage();
		loadingType = LOADING_TYPE_REFRESH;
		pageCount = 1;
		showList();
	}

	/**
	 * The page number is raised before the request; the fault handler lowers it again, so a failed
	 * page is requested again on the next pull-up.
	 */
	private void loadMore() {
		loadingType = LOADING_TYPE_MORE;
		pageCount++;
		showList();
	}

	/**
	 * With activityName "Sale" and total 42 the title reads "Sale-(42)"; without a name the title
	 * is blank.
	 */
	private void updateTitle() {
		if (!StringUtil.isNullOrEmpty(activityName)) {
			String str = activityName + "-(" + total + ")";
			titleTexView.setText(str);
		} else {
			String str = "";
			titleTexView.setText(str);
		}
	}

	private void showList() {
		// The sort button stays disabled while the request is pending; both handlers enable it
		// again.
		distanceSortButton.setEnabled(false);
		int sortOrder = 0;
		String lat = "";
		String lon = "";
		if (order == ORDER_DISTANCE) {
			sortOrder = 1;
		}
		if (currentLocation != null) {
			lat = String.valueOf(currentLocation.getLatitude());
			lon = String.valueOf(currentLocation.getLongitude());
		}

		// Requests page pageCount with 15 rows, filtered by cityId, with the current coordinates
		// (or empty strings) and the sort order.
		ActivityBSGet activityBSGet = new ActivityBSGet(this, pageCount, 15,
				"", cityId, "", "", lat, lon, sortOrder);
		activityBSGet.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				distanceSortButton.setEnabled(true);
				String str = "";
				titleTexView.setText(str);
				LogUtil.error(ex.getMessage(), ex);
				hideTipMessage();
				// On a failed load-more, pageCount goes back down: page 3 failing returns it to 2,
				// so the next pull-up asks for page 3 again.
				if (loadingType == LOADING_TYPE_REFRESH) {
					pullToRefreshView.onRefreshComplete();
				} else if (loadingType == LOADING_TYPE_MORE) {
					pageCount--;
					pullToRefreshView.onRefreshComplete();
				}
				showExceptionMessage(ex);
			}
		});

		activityBSGet.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object obj) {
				hideTipMessage();
				distanceSortButton.setEnabled(true);
				// For a refresh the lists are cleared before parsing, so parseJSON appends onto
				// empty lists; for load-more it appends after the rows already shown.
				if (loadingType == LOADING_TYPE_REFRESH) {
					clearData();
					pullToRefreshView.onRefreshComplete();
				} else if (loadingType == LOADING_TYPE_MORE) {
					pullToRefreshView.onRefreshComplete();
				}

				parseJSON(obj);
				// A refresh re-attaches the adapter after updating the title so every row is
				// rebuilt; a load-more only notifies so the existing rows stay in place.
				if (loadingType == LOADING_TYPE_REFRESH) {
					updateTitle();
					listView.setAdapter(inAdapter);
				} else if (loadingType == LOADING_TYPE_MORE) {
					inAdapter.notifyDataSetChanged();
				}
			}
		});
		activityBSGet.asyncExecute();
	}

	/**
	 * 解析JSON
	 */
	private void parseJSON(Object obj) {
		JSONArray jsArray = null;
		// An empty response shows the no_data message and leaves the lists and pull mode
		// untouched.
		if (StringUtil.isNullOrEmpty(obj.toString())) {
			showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
		} else {

			JSONObject jsonObject;
			try {
				// getString throws if totalcount, currentPage or list is missing; the catch logs
				// it, jsArray stays null and no rows are added.
				jsonObject = new JSONObject(obj.toString());
				totalcount = jsonObject.getString("totalcount");
				total = DataUtil.parseInt(totalcount);
				currentPage = jsonObject.getString("currentPage");

				JSONObject jsonBook = jsonObject.optJSONObject("activity");
				activityName = jsonBook.optString("activityName");
				activityDetail = jsonBook.optString("activityDetail");
				activityImageURL = jsonBook.optString("activityImg");

				LogUtil.debug("parseJSON activityName " + activityName);
				LogUtil.debug("parseJSON activityDetail " + activityDetail);
				LogUtil.debug("parseJSON activityImageURL " + activityImageURL);

				jsArray = jsonObject.getJSONArray("list");
			} catch (JSONException e) {
				LogUtil.error(e.getMessage(), e);
			}

			// A malformed response leaves no list to read
			int length = jsArray == null ? 0 : jsArray.length();
			// Each element is parsed in its own try, so one bad element is skipped without
			// stopping the rest; a missing uid throws before either list is appended, which keeps
			// the two lists aligned.
			for (int i = 0; i < length; i++) {
				try {
					object = (JSONObject) jsArray.get(i);
					BusinessInfo info = new BusinessInfo();
					info.uid = object.getString("uid");
					info.score = object.optString("score");
					info.busnessId = object.optString("businessId");
					info.busnessAddress = object.optString("contactAddress");
					object.optString("categoryName");

					info.busnessName = object.optString("businessName");
					info.busnessEngName = object
							.optString("businessEnglishName");
					info.busnessPhone = object.optString("businessPhone");
					info.busnessAddress = object.optString("contactAddress");
					info.busnessLatitude = object.optString("latitude");
					info.busnessLongitutde = object.optString("longitude");
					info.busnessCount = object.optString("scoreCount");
					info.busnessVideo = object.optString("video");
					info.busnessMail = object.optString("email");
					info.site = object.optString("link_site");
					info.distance = object.optString("distance");
					// Without an "advertise" object the image URL becomes "" (the adapter then
					// hides the ad image) and the link becomes null (tapping then shows a toast).
					JSONObject jsonImage = object.optJSONObject("advertise");
					info.advertiseImageUrl = jsonImage == null ? "" : jsonImage.optString("image");
					LogUtil.debug("image++++" + info.advertiseImageUrl);
					info.link = jsonImage == null ? null : jsonImage.optString("url");
					businessInfos.add(info);

					IsIco isico = new IsIco();
					JSONObject jsonisIco = object.optJSONObject("isIco");
					// A missing isIco object is replaced by an empty one, so every flag reads ""
					// and the adapter's checks, which hide only on "0", leave all buttons visible.
					if (jsonisIco == null)
						jsonisIco = new JSONObject();
					isico.ad = jsonisIco.optString("ad");
					isico.email = jsonisIco.optString("email");
					isico.news = jsonisIco.optString("news");
					isico.site = jsonisIco.optString("site");
					isico.pic = jsonisIco.optString("pic");
					isico.video = jsonisIco.optString("video");
					isIcos.add(isico);
				} catch (JSONException e) {
					LogUtil.error("Json解析错误", e);
				}
			}

			// With total 20, page 1 gives 15 rows and pull-up stays on; after page 2 gives 20
			// rows, only pull-down remains.
			if (total <= businessInfos.size()) {
				pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	/**
	 * Row 0 is the promotion banner and row n shows businessInfos and isIcos at index n-1.
	 */
	private class IndustoryContentAdapter extends BaseAdapter {

		/**
		 * Shared holder reassigned on each getView call; the click listeners capture the final
		 * businessInfo and isico instead, so later reassignment does not change them.
		 */
		private ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			// One extra row for the banner, so the count is 1 even when no businesses are loaded.
			return businessInfos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The banner image is reloaded on each bind whenever a URL is present; an empty URL
			// leaves the view as it was.
			if (position == 0) {

				if (null == activityView) {
					activityView = layoutInflater.inflate(
							ResUtil.getLayoutId(context, "yp_activity_item"), null);
				}
				activityImageView = (WebImageView) activityView
						.findViewById(ResUtil.getViewId(context, "image_view"));
				if (!StringUtil.isNullOrEmpty(activityImageURL)) {
					activityImageView.setFitWidth(true);
					activityImageView.setImageSourceValue(activityImageURL);
					// The cache file name comes from the URL's hashCode, so the same URL always
					// maps to the same file.
					activityImageView.setStoragePath(getCacheDir()
							+ "/" + activityImageURL.hashCode() + ".pic");
					activityImageView.setReload(false);
					activityImageView.setNeedDownload(true);

					try {
						activityImageView.loadImage();
					} catch (Exception e) {
						LogUtil.error(e.getMessage(), e);
					}
				}
				return activityView;
			} else {
				final BusinessInfo businessInfo = businessInfos.get(position - 1);
				final IsIco isico = isIcos.get(position - 1);
				// The list hands the banner back for reuse too; it holds no row of its own.
				if (convertView == null || convertView.getTag() == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(AdPromotionActivity.this).inflate(
							ResUtil.getLayoutId(context, "yp_industory_content_english"), null);

					viewHolder.ind_content_english = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "ind_content_english"));
					viewHolder.ind_content_china = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "ind_content_china"));
					viewHolder.ind_content_count = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "ind_content_count"));
					viewHolder.ind_content_address = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "ind_content_address"));
					viewHolder.sub_content_phone = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "ind_content_phone"));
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
					viewHolder.ind_location_distance = (TextView) convertView
							.findViewById(ResUtil.getViewId(context, "distanceTextView"));

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// INVISIBLE rather than GONE keeps the space taken, so rows line up whether or not
				// a distance is known.
				if (StringUtil.isNullOrEmpty(businessInfo.distance)) {
					viewHolder.ind_location_distance.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.ind_location_distance.setVisibility(View.VISIBLE);
				}
				
				viewHolder.ind_location_distance.setText(businessInfo.distance + "mi");
				// advertiseImageUrl is never null here because parseJSON sets it to "" or an
				// optString value.
				if (!businessInfo.advertiseImageUrl.equals("")) {
					viewHolder.advertiseImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							businessInfo.advertiseImageUrl,
							viewHolder.advertiseImage);
					viewHolder.advertiseImage
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (businessInfo.link == null) {
										showToastMessage("無法鏈接！");
									} else {
										Intent intent = new Intent(context,
												WebBrowserActivity.class);
										intent.putExtra("url", businessInfo.link);
										context.startActivity(intent);
									}
								}

							});
				} else {
					viewHolder.advertiseImage.setVisibility(View.GONE);
				}
				// When both names exist, both are shown and the English one is set to 12 dip; when
				// only one exists, that one is shown, with the English name enlarged to 18 dip.
				if (StringUtil.isNullOrEmpty(businessInfo.busnessEngName)
						|| StringUtil.isNullOrEmpty(businessInfo.busnessName)) {

					if (StringUtil.isNullOrEmpty(businessInfo.busnessEngName)) {
						viewHolder.ind_content_english.setVisibility(View.GONE);
						viewHolder.ind_content_china.setVisibility(View.VISIBLE);
						viewHolder.ind_content_china.setText(businessInfo.busnessName);
					} else if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
						viewHolder.ind_content_english.setVisibility(View.VISIBLE);
						viewHolder.ind_content_china.setVisibility(View.GONE);
						viewHolder.ind_content_english.setTextSize(1, 18);
						viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
					}

				} else {
					viewHolder.ind_content_english.setVisibility(View.VISIBLE);
					viewHolder.ind_content_china.setVisibility(View.VISIBLE);
					viewHolder.ind_content_english.setTextSize(1, 12);
					viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
					viewHolder.ind_content_china.setText(businessInfo.busnessName);
				}

				viewHolder.ind_content_address
						.setText(businessInfo.busnessAddress);
				viewHolder.sub_content_phone.setText(businessInfo.busnessPhone);
				// The score string is parsed to a number for the rating bar.
				viewHolder.ind_content_score.setRating((float) DataUtil.parseDouble(businessInfo.score));
				// Counts above the yp_industory_content_count_max resource are capped: if that
				// resource held 99, a count of 150 shows 99 followed by the
				// yp_industory_content_count_more text, inside the bracket strings.
				if (Tool.getInt(businessInfo.busnessCount) <= Tool
						.getInt(ResUtil
								.getString(context,
										"yp_industory_content_count_max"))) {
					viewHolder.ind_content_count.setText(ResUtil.getString(
							context, "before_bracket")
							+ businessInfo.busnessCount
							+ ResUtil.getString(context, "after_bracket"));
				} else {
					viewHolder.ind_content_count
							.setText(ResUtil.getString(context, "before_bracket")
									+ ResUtil.getString(
											context,
											"yp_industory_content_count_max")
									+ ResUtil
											.getString(
													context,
													"yp_industory_content_count_more")
									+ ResUtil.getString(context, "after_bracket"));
				}

				// Each isIco flag hides its button only when it is exactly "0"; any other value,
				// including "", shows it.
				if (isico.ad.equals("0")) {
					viewHolder.advertiseButton.setVisibility(View.GONE);
				} else {
					viewHolder.advertiseButton.setVisibility(View.VISIBLE);
				}
				if (isico.news.equals("0")) {
					viewHolder.NewsButton.setVisibility(View.GONE);
				} else {
					viewHolder.NewsButton.setVisibility(View.VISIBLE);
				}
				if (isico.site.equals("0")) {
					viewHolder.webButton.setVisibility(View.GONE);
				} else {
					viewHolder.webButton.setVisibility(View.VISIBLE);
				}
				if (isico.pic.equals("0")) {
					viewHolder.albumButton.setVisibility(View.GONE);
				} else {
					viewHolder.albumButton.setVisibility(View.VISIBLE);
				}

				// The map button is visible only when both coordinates parse to non-zero values.
				if (DataUtil.parseDouble(businessInfo.busnessLatitude) != 0
						&& DataUtil.parseDouble(businessInfo.busnessLongitutde) != 0) {
					viewHolder.ind_location.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ind_location.setVisibility(View.INVISIBLE);
				}

				// The listener is attached whether or not the button is visible; it sends the name
				// (or English name when the name is empty) plus the address on a second line, and
				// the coordinates as floats.
				viewHolder.ind_location.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(AdPromotionActivity.this,
								MapViewActivity.class);
						float lat = Float.parseFloat(businessInfo.busnessLatitude);
						float lon = Float.parseFloat(businessInfo.busnessLongitutde);
						String name = businessInfo.busnessName;
						if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
							name = businessInfo.busnessEngName;
						}
						name = name + "\n" + businessInfo.busnessAddress;
						IntentObjectPool.putStringExtra(intent, "name", name);
						IntentObjectPool.putFloatExtra(intent, "lat", lat);
						IntentObjectPool.putFloatExtra(intent, "lon", lon);
						startActivity(intent);
					}
				});

				viewHolder.sub_content_phone
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Places a direct call to the trimmed phone number; any failure to
								// start the call is logged and reported with the
								// call_phone_invalid message.
								Uri uri = Uri.parse("tel:"
										+ businessInfo.busnessPhone.trim());
								Intent it = new Intent(Intent.ACTION_CALL, uri);
								try {
									startActivity(it);
								} catch (Exception e) {
									LogUtil.error("Can't call", e);
									showToastMessage(AdPromotionActivity.this
											.getString(ResUtil.getStringId(context, "call_phone_invalid")));
								}
							}
						});

				viewHolder.NewsButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								YellowPageNewsListActivity.class);
						it.putExtra("businessId", businessInfo.busnessId);
						it.putExtra("bussinessTitle", businessInfo.busnessName);
						context.startActivity(it);
					}
				});
				viewHolder.advertiseButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, ADListActivity.class);
						it.putExtra("businessId", businessInfo.busnessId);
						it.putExtra("bussinessTitle", businessInfo.busnessName);
						context.startActivity(it);
					}
				});
				viewHolder.albumButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								WeiboPersonalAlbumActivity.class);
						it.putExtra("uid", businessInfo.uid);
						context.startActivity(it);
					}
				});

				// Sends a recommendation of type 2 for this business, with the device's IMEI
				// status from AnalysisUtils, and blocks with a progress dialog until a handler
				// dismisses it.
				viewHolder.recommandButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showProgressDialog("正在處理中...");
								WeiboBSRecommend recommend = new WeiboBSRecommend(
										context);
								recommend.setType(2);
								recommend.setImei(AnalysisUtils.getImeiStatus(context));

								recommend.setId(businessInfo.busnessId);
								recommend
										.setOnSuccessHandler(new Service.OnSuccessHandler() {

											@Override
											public void onSuccess(
													Service service, Object obj) {
												// Code 100 shows a success tip and raises the local
												// count by one, so the row updates without
												// reloading; 201 to 203 only show their messages,
												// and other codes just close the dialog.
												int result = (Integer) obj;
												LogUtil.debug(result
														+ ">>>>>>>>>>>>>>>");
												hideProgressDialog();
												switch (result) {
												case 100: {
													showToastMessage(getString(ResUtil.getStringId(context, "recommend_success_tips")));
													int count = DataUtil
															.parseInt(businessInfo.busnessCount) + 1;
													businessInfo.busnessCount = String
															.valueOf(count);
													LogUtil.debug("count+++"
															+ businessInfo.busnessCount);
													IndustoryContentAdapter.this
															.notifyDataSetChanged();
													break;
												}
												case 201: {
													showToastMessage(getString(ResUtil.getStringId(context, "phone_has_recommend_tips")));
													break;
												}
												case 202: {
													showToastMessage(getString(ResUtil.getStringId(context, "user_has_recommend_tips")));
													break;
												}
												case 203: {
													showToastMessage(getString(ResUtil.getStringId(context, "user_is_not_merchant")));
													break;
												}
												}
											}
										});
								recommend
										.setOnFaultHandler(new Service.OnFaultHandler() {

											@Override
											public void onFault(
													Service service,
													Exception e) {
												hideProgressDialog();
												showExceptionMessage(e);
												LogUtil.error(
														"recommend error ", e);
											}
										});
								recommend.asyncExecute();
							}
						});

				viewHolder.webButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								WebBrowserActivity.class);
						intent.putExtra("url", businessInfo.site);
						context.startActivity(intent);
					}
				});

				// A uid of "0" shows a toast; any other uid opens that user's detail screen, which
				// needs the context to be a BaseActivity.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (businessInfo.uid.equals("0")) {
							showToastMessage("此用戶沒有詳細信息");
						} else {
							WeiboUserUtil.gotoUserDetailActivity(
									(BaseActivity) context, businessInfo.uid);
						}
					}
				});

				return convertView;
			}

		}

		/**
		 * Caches one business row's views; it is stored as the row's tag, and a null tag marks a
		 * view that is not a business row.
		 */
		private class ViewHolder {
			public TextView ind_content_english;
			public TextView ind_content_china;
			public TextView ind_content_count;
			public TextView ind_content_address;
			public TextView sub_content_phone;
			public RatingBar ind_content_score;
			public Button ind_location;
			public Button recommandButton;
			public Button albumButton;
			public ImageView advertiseImage;
			public Button NewsButton;
			public Button webButton;
			public Button advertiseButton;
			public TextView ind_location_distance;
		}
	}

	/**
	 * Raises the count of the first business whose uid matches the broadcast value, then redraws
	 * the list even when nothing matched.
	 */
	@Override
	protected void processNotifications(String name, Object obj) {
		if (name.equals("com.bratania.huashangq.notification.recommendBusinessUser")) {
			String uid = (String) obj;
			for (BusinessInfo bi : businessInfos) {
				if (uid.equals(bi.uid)) {
					bi.busnessCount = String
							.valueOf(DataUtil.parseInt(bi.busnessCount) + 1);
					break;
				}
			}
			inAdapter.notifyDataSetChanged();
			return;
		}
	}

	/**
	 * Registers the single notification name that processNotifications handles.
	 */
	@Override
	protected String[] observeNotifications() {
		final String[] observes = { "com.bratania.huashangq.notification.recommendBusinessUser" };
		return observes;
	}
}
