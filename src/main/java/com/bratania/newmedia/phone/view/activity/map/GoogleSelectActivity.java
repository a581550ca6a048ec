/*
 * Lets the user pick a map location and returns it, with its address, to the calling activity. The
 * start point comes from "lat"/"lon" intent extras, else from forward geocoding the "address"
 * extra, else from the device location, and a typed search or a long press on the map picks a new
 * one. Both geocoding tasks query the Google geocoding web service off the main thread and publish
 * one GeoPoint to onCurrentLocation. That method places a single pin and posts the point to
 * showViewHandler, which shows a popup with the shared address field. Tapping the popup's title
 * sets RESULT_OK with address, lat and lon, then finishes.
 */
package com.bratania.newmedia.phone.view.activity.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.phone.view.activity.BaseGoogleMapActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置坐标
 */
public class GoogleSelectActivity extends BaseGoogleMapActivity {
	private EditText selectEditText;
	private MapView selectMapView;
	private Button show;
	private MapController mapController;
	/**
	 * Written by the background geocoding tasks and by the search box, and read by the popup
	 * handler, so the popup and the result show the value last written.
	 */
	private String address;
	private View mPopView = null;
	private Drawable marker;
	/**
	 * Filled by forward geocoding with every result that has a location; only the first is shown.
	 */
	private ArrayList<GeoPoint> mapGeoPoints;//地点集合 
	/**
	 * Scale between degrees and the integer microdegrees GeoPoint stores.
	 */
	private final double MAP_Constant = 1e6;
	private OverlayItem overlayitem = null;
	private OverlayPoint myLocationOverlay;
	@Override
	protected void onCreateMainView() {
		// initComponent must run first, because initData uses the edit text and map view it looks
		// up.
		setMainView(ResUtil.getLayoutId(context, "google_select_activity"));
		initComponent();
		initData();
	}
	/**
	 * 初始化view
	 */
	private void initComponent(){
		showNavigationBar(false);
		navigationBar.setTitle(getString(ResUtil.getStringId(context, "at_position")));
		hideToolBar(false);
		selectEditText = (EditText) findViewById(ResUtil.getViewId(context, "googleSelectAddressEdit"));
		selectMapView = (MapView) findViewById(ResUtil.getViewId(context, "googleSelectMapView"));
		show = (Button) findViewById(ResUtil.getViewId(context, "show"));
		show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input starts no request.
				address = selectEditText.getText().toString().trim();
				if(!StringUtil.isNullOrEmpty(address)) {
					getCoordinateByAddress(address);
				}
			}
		});
		mapController = selectMapView.getController();
		selectMapView.setBuiltInZoomControls(true);//ZoomControls
		//输入文字搜索
		selectEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key acts; returning false leaves the event to the default
				// handling.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					//点击搜索后，键盘关闭
					address = selectEditText.getText().toString().trim();
					if(!StringUtil.isNullOrEmpty(address)) {
						getCoordinateByAddress(address);
					}
				}
				return false;
			}
		});
	}
	
	private void initData() {
		address = IntentObjectPool.getStringExtra(getIntent(), "address");
		// The defaults lie outside the valid ranges (latitude -90..90, longitude -180..180), so
		// they act as markers for a missing extra.
		final double latitude = IntentObjectPool.getDoubleExtra(getIntent(), "lat", -100);
		final double longitude = IntentObjectPool.getDoubleExtra(getIntent(), "lon", -200);
		// If either coordinate is missing, the address extra is tried, and the device location is
		// used only when that is empty.
		if(latitude == -100 || longitude == -200) {
			if(!TextUtils.isEmpty(address)) {
				getCoordinateByAddress(address);
				selectEditText.setText(address);//设置编辑地址
			} else{
				showProgressDialog(getString(ResUtil.getStringId(context, "positioning_tips")));
				LocationUtil.getLocationInfo(context, new LocationUtil.LocationFinishListener() {
					@Override
					public void success(Location location) {
						hideProgressDialog();
						// A null location gets the same error toast as a failure.
						if (location == null){
							LogUtil.debug(">>>>>> here location is null");
							showToastMessage(getString(ResUtil.getStringId(context, "coordinate_error")));
						} else {
							getGoogleAddress(location.getLatitude(), location.getLongitude());//谷歌地址解析服务
						}
					}
					@Override
					public void fault(Exception e) {
						hideProgressDialog();
						showToastMessage(getString(ResUtil.getStringId(context, "coordinate_error")));
						LogUtil.error("get location error ",e);
					}
				});
			}
		} else {
			getGoogleAddress(latitude, longitude);
			// Shows the intent address, while the reverse lookup later replaces the address field
			// but not this text.
			selectEditText.setText(address);
		}
		
		
		// mapGeoPoints and marker must exist before OverlayPoint is built, since its constructor
		// reads both.
		mapGeoPoints = new ArrayList<GeoPoint>();
		marker = getResources().getDrawable(ResUtil.getDrawableId(context, "pin"));
		myLocationOverlay = new OverlayPoint();
		LongPressOverlay overlay = new LongPressOverlay();
		selectMapView.getOverlays().add(overlay);
		initPopView();
	}
	/**
	 * 通过经纬度获取地址
	 * @param latitude
	 * @param longitude
	 */
	private void getGoogleAddress(final double latitude, final double longitude) {
		AsyncTask<Void, GeoPoint, Void> getAddress = new AsyncTask<Void, GeoPoint, Void>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(ResUtil.getStringId(context, "loading_data")));
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
			
				HttpClient httpClient = new DefaultHttpClient();
				// The coordinates are appended as Java double text, with results requested in
				// zh-TW.
				HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?latlng="+latitude+","+longitude+"&sensor=false&language=zh-TW");
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					JSONObject resultOb = new JSONObject(result);
					JSONArray addressArray = resultOb.optJSONArray("results");
					// A missing or empty results array sets the unknown-address text instead of
					// failing.
					int arrayCount = addressArray == null ? 0 : addressArray.length();
					if (arrayCount==0) {
						address = getString(ResUtil.getStringId(context, "unknown_address"));
					} else {
						JSONObject addressObject = addressArray.getJSONObject(0);
						address = addressObject.optString("formatted_address");
					}
					// Converts to microdegrees with truncation toward zero, e.g. 25.0330 * 1e6
					// gives 25033000. On any exception nothing is published, so the pin and popup
					// stay unchanged and only the dialog is hidden.
					publishProgress(new GeoPoint((int)(latitude * MAP_Constant), (int)(longitude * MAP_Constant)));
				} catch (Exception e) {
					LogUtil.error("get address from server error",e);
				}
				return null;
			}
			// The map controller and overlays are changed on the main thread only.
			@Override
			protected void onProgressUpdate(GeoPoint... points) {
				onCurrentLocation(points[0]);
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs whether or not the request succeeded.
				hideProgressDialog();
				super.onPostExecute(result);
			}
		};
		getAddress.execute();
	}
	/**
	 * 地址获取坐标
	 * @param address
	 */
	private void getCoordinateByAddress(final String address) {
		AsyncTask<Void, GeoPoint, Void> getCoordinate = new AsyncTask<Void, GeoPoint, Void>() {
			
			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(ResUtil.getStringId(context, "loading_data")));
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// If encoding fails, the string stays empty and no request is sent; encoding turns
				// spaces into '+'.
				String loadContent = "";
				try {
					loadContent = URLEncoder.encode(address, "UTF-8"); 
				} catch (Exception e) { 
				}
				if(!TextUtils.isEmpty(loadContent)) {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address="+loadContent+"&sensor=false&language=zh-TW");
					try {
						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						String result;
						result = EntityUtils.toString(httpEntity, "UTF-8");
						JSONObject resultOb = new JSONObject(result);
						JSONArray resultArray = resultOb.optJSONArray("results");
						// No results gives a toast and leaves the previous pin in place.
						if (resultArray==null || resultArray.length()==0) {
							showToastMessage(getString(ResUtil.getStringId(context, "no_address_data")));
						} else {
							double longitude ;
							double latitude;
							// Cleared first so the list holds only this search's points.
							mapGeoPoints.clear();
							int locationCount = resultArray.length();
							for (int i=0; i<locationCount; i++) {
								JSONObject locationObject = resultArray.getJSONObject(i);
								// Results without geometry.location are skipped.
								if (locationObject.optJSONObject("geometry")!=null && locationObject.optJSONObject("geometry").optJSONObject("location")!=null) {
									longitude = locationObject.optJSONObject("geometry").optJSONObject("location").optDouble("lng");
									latitude = locationObject.optJSONObject("geometry").optJSONObject("location").optDouble("lat");
									GeoPoint gpoint = new GeoPoint((int)(latitude * MAP_Constant), (int)(longitude * MAP_Constant));
									mapGeoPoints.add(gpoint);
								}
							}
							// Only the first collected point is shown on the map.
							publishProgress(mapGeoPoints.get(0));
						}
					} catch (Exception e) {
						LogUtil.error("get coordinate error",e);
					}
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(GeoPoint... points) {
				onCurrentLocation(points[0]);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideProgressDialog();
				super.onPostExecute(result);
			}
		};
		getCoordinate.execute();
	}
	/**
	 * 初始化PopView
	 */
	private void initPopView() {
		// Creates the popup once; later calls reuse it.
		if (mPopView == null) {
			mPopView = getLayoutInflater().inflate(ResUtil.getLayoutId(context, "pin_select"), null);
			
			// Anchored at (0,0) and hidden until showViewHandler moves it to a real point.
			selectMapView.addView(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, new GeoPoint(0, 0),
					MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.GONE); 
		}
	}
	/**
	 * 定位当前城市
	 * @param gpoint
	 */
	public void onCurrentLocation(GeoPoint gpoint) {
		overlayitem = new OverlayItem(gpoint, "我的位置", "");
		// Every new point also resets the zoom to 16.
		mapController.setZoom(16); // 设置地图zoom级别
		
		// Clearing first keeps at most one pin in the overlay.
		if (myLocationOverlay.size() > 0) {
			myLocationOverlay.removeOverlay();
		}
		myLocationOverlay.addOverlay(overlayitem);
		selectMapView.getOverlays().add(myLocationOverlay);
		mapController.animateTo(gpoint);
		
		// The popup update goes through the handler, so it runs on the main looper after this
		// method returns.
		Message message = new Message();
		message.obj = gpoint;
		showViewHandler.sendMessage(message);
	}
	/**
	 * 显示气泡框
	 */
	private Handler showViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Relies on the MapView.LayoutParams set in initPopView.
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView.getLayoutParams();
			final GeoPoint pt = (GeoPoint) msg.obj;
			if (pt != null) {
				geoLP.point = pt;
				geoLP.alignment = MapView.LayoutParams.BOTTOM_CENTER;
				//显示地址
				TextView titleTextView = (TextView) mPopView.findViewById(ResUtil.getViewId(context, "titleTextView"));
				// Shows whatever the address field holds when the message is handled.
				titleTextView.setText(address);
				titleTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						IntentObjectPool.putStringExtra(it, "address", address);
						// Back to degrees, e.g. 25033000 / 1e6 = 25.033.
						IntentObjectPool.putDoubleExtra(it, "lat", pt.getLatitudeE6()/1e6);
						IntentObjectPool.putDoubleExtra(it, "lon", pt.getLongitudeE6()/1e6);
						setResult(RESULT_OK, it);
						finish();
					}
				});
				mPopView.setLayoutParams(geoLP);
				// Bottom padding equal to the pin height lifts the popup above the pin, whose
				// bottom center sits on the point.
				mPopView.setPadding(0, 0, 0, marker.getIntrinsicHeight());
				mPopView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 长按地点获取地址
	 */
	private class LongPressOverlay extends Overlay implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener {
		/**
		 * Feeds map touches to the listener methods below; only onLongPress acts, and every other
		 * method returns false or does nothing.
		 */
		private GestureDetector gestureDetector = new GestureDetector(this);
		
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			return gestureDetector.onTouchEvent(event);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			// Converts the screen position of the press to microdegree coordinates.
			GeoPoint gpoint = selectMapView.getProjection().fromPixels((int)e.getX(), (int)e.getY());
			LogUtil.debug(">>>>>>>>>> long press here lat is " + gpoint.getLatitudeE6() + " lon is "+ gpoint.getLongitudeE6());
			// Multiplying by 1.0 forces floating-point division, e.g. 25033000 becomes 25.033
			// before the reverse lookup.
			getGoogleAddress(1.0*gpoint.getLatitudeE6()/MAP_Constant, 1.0*gpoint.getLongitudeE6()/MAP_Constant);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}
	
	/**
	 * Keeps its items in mGeoList; populate() must run after items are added so the base class
	 * picks them up through size() and createItem().
	 */
	private class OverlayPoint extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		
		public OverlayPoint() {
			super(boundCenterBottom(marker));
			// Empty when built from initData, so the loop adds no items there.
			for (GeoPoint gpoint : mapGeoPoints) {
				mGeoList.add(new OverlayItem(gpoint, getString(ResUtil.getStringId(context, "my_position")) + "\n" + address, null));
			}
			populate();
		}
		
		public void addOverlay(OverlayItem overlay) {
			mGeoList.add(overlay);
			//addinto Overlay need call update method
			populate();
		}
		
		/**
		 * Does not call populate(); addOverlay, called right after it in onCurrentLocation, does.
		 */
		public void removeOverlay() {
			mGeoList.clear();
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}
		
		@Override
		public int size() {
			return mGeoList.size();
		}
		
		/**
		 * Tapping a pin shows the popup at that pin through the same handler.
		 */
		@Override
		protected boolean onTap(int i) {
			setFocus(mGeoList.get(i));
			GeoPoint gpoint = mGeoList.get(i).getPoint();
			
			Message message = new Message();
			message.obj = gpoint;
			showViewHandler.sendMessage(message);
			
			return super.onTap(i);
		}
		
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Hides the popup before the base class handles the tap.
			mPopView.setVisibility(View.GONE);
			return super.onTap(p, mapView);
		}
		
		/**
		 * Requires at least one item.
		 */
		public GeoPoint getGeoPoint(){
			return mGeoList.get(0).getPoint();
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
