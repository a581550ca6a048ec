/*
 * Lets the user pick a new location by drilling down a list from provinces to cities, then submits
 * the chosen entry's id and reports the result. initData loads provinces into nowInfo, the one
 * list the adapter draws. Each row click either fetches the next level's list or, at
 * CITY_LEVEL_MAX_DEPTH, asks for confirmation and calls UpdateUserArea. ON_LEVEL tracks the level
 * on screen: the fetch success handlers raise it, and the back button lowers it and restores that
 * level's cached list. The chosen label travels in nowArea to both a facade notification and the
 * result intent.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.user.LocationChoosenInfo;
import com.bratania.newmedia.core.model.user.service.biz.UserBSChangeLocation;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAreaCity;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAreaProvince;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAreaZoon;

import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 修改用户所在城市
 */
public class UserAreaChangeActivity extends BaseActivity {
    /**
     * Rows the adapter currently shows; refilled from provinces, cities or areas whenever the
     * level changes, and every change must be followed by notifyDataSetChanged so the list
     * redraws.
     */
    private ArrayList<LocationChoosenInfo> nowInfo;

    /**
     * Label handed back on success; set to the clicked name on each click, then overwritten with
     * the combined province and city label at the final level.
     */
    private String nowArea = "";// 所选区域

    private TextView nowAreaText;

    /**
     * Per-level caches, kept so the back button can show a level again without a new request.
     */
    private ArrayList<LocationChoosenInfo> provinces; // 用于存放当前可选的省数据

    private ArrayList<LocationChoosenInfo> cities; // 用于存放当前可选的市数据

    private ArrayList<LocationChoosenInfo> areas; // 用于存放当前可选的地区数据

    private ListView areaList;

    private TextView exAreaText;

    private String province;

    private String country;

    private String city;

	private listAdapter adapter;

    private static final int CITY_LEVEL_PROVINCE = 0;
    private static final int CITY_LEVEL_CITY = 1;
    private static final int CITY_LEVEL_COUNTRY = 2;
    /**
     * Level at which a click confirms and submits instead of loading children; set to 1 in
     * onCreateMainView, so selection ends at the city list.
     */
    private int CITY_LEVEL_MAX_DEPTH = 1;
    /**
     * Index of the list on screen, 0 for provinces; it rises only after a child list arrives, so a
     * failed fetch leaves the user on the current level.
     */
    private int ON_LEVEL = 0;

    @Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "user_area_activity"));
		hideToolBar(false);
		showNavigationBar(false);
		navigationBar.setTitle(getString(ResUtil.getStringId(context,"choose_location_tips")));
		setBackButtonOnClickListener(back);
		
        CITY_LEVEL_MAX_DEPTH = 1;
        initComponents(); // 绑定控件
        initData();
        
	}

	private void initComponents() {
		nowAreaText = (TextView) findViewById(ResUtil.getViewId(context,"uaa_now_area_text"));
		exAreaText = (TextView) findViewById(ResUtil.getViewId(context,"uaa_ex_area_text"));
		areaList = (ListView) findViewById(ResUtil.getViewId(context,"uaa_area_list"));
		nowAreaText.setVisibility(TextView.GONE);
		exAreaText.setVisibility(TextView.GONE);

	}

	private void initData() {

		provinces = new ArrayList<LocationChoosenInfo>();
		cities = new ArrayList<LocationChoosenInfo>();
		areas = new ArrayList<LocationChoosenInfo>();
		nowInfo = new ArrayList<LocationChoosenInfo>();
		adapter = new listAdapter();
		areaList.setAdapter(adapter);
        String exArea = IntentObjectPool.getStringExtra(getIntent(), "info");
        exAreaText.setText(getString(ResUtil.getStringId(context,"current_city_tips"))+ exArea);
        nowAreaText.setText(getString(ResUtil.getStringId(context,"select_city_tips")));
        // 从服务器获取省的数据
		getProvincesFromServer();
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// 根据等级来设定
				switch (ON_LEVEL) {
				case CITY_LEVEL_PROVINCE:
					province = ((LocationChoosenInfo) adapter.getItem(position)).getName().toString();
					nowArea = province;
					nowAreaText.setText(getString(ResUtil.getStringId(context,"select_city_tips"))+ nowArea);
					break;
				case CITY_LEVEL_CITY:
					city = ((LocationChoosenInfo) adapter.getItem(position)).getName().toString();
					nowArea = city;
					nowAreaText.setText(getString(ResUtil.getStringId(context,"select_city_tips"))+ nowArea);
					break;
				case CITY_LEVEL_COUNTRY:
					country = ((LocationChoosenInfo) adapter.getItem(position)).getName().toString();
					nowArea = country;
					nowAreaText.setText(getString(ResUtil.getStringId(context,"select_city_tips"))+ nowArea);
					break;
				}
				// At the final level the click ends selection: the row id is captured as final for
				// the dialog callback, and the label drops a repeated name, e.g. a province X
				// whose city is also named X gives "X", while X and Y give "X Y".
				if (ON_LEVEL == CITY_LEVEL_MAX_DEPTH) {
					final String id = ((LocationChoosenInfo) adapter.getItem(position)).getId();
					String notice;
					if (province.equals(city)) {
						notice = province;
					} else {
						notice = province + " " + city;
					}
					nowArea = notice;
					// UpdateUserArea runs only from the first listener passed here; the other
					// listener argument is null.
					showAlertDialog(getString(ResUtil.getStringId(context,"change_city_tips")) + notice,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									UpdateUserArea(id);
								}
							}, null);
				} else {
					// Otherwise the clicked row's id selects the children to fetch; ON_LEVEL is
					// not changed here but in the fetch success handler.
					changeData(ON_LEVEL, ((LocationChoosenInfo) adapter.getItem(position)).getId());
				}
			}

		});
	}
	
	//列表点击后的反应   根据选择来进行下一级别的数据展示
	private void changeData(int on_level, String id) {  
		
		// The back button passes the literal "before" with the already lowered level, so this
		// branch only redisplays the cached list for that level and sends no request.
		if (id.equals("before")) {  //前一层
			switch (on_level) {
			case CITY_LEVEL_PROVINCE:
				nowInfo.clear();
				nowInfo.addAll(provinces);

				adapter.notifyDataSetChanged();
				break;
			case CITY_LEVEL_CITY:
				// Going back to the city list drops the name chosen at that level.
				nowArea = "";
				nowInfo.clear();
				nowInfo.addAll(cities);

				adapter.notifyDataSetChanged();
				break;
			case CITY_LEVEL_COUNTRY:
				nowInfo.clear();
				nowInfo.addAll(areas);

				adapter.notifyDataSetChanged();
				break;
			}
		} else {  //下一层
			// Level 0 fetches the cities of the province id; level 1 fetches districts only when
			// Config.isWJ() is true, otherwise nothing happens.
			switch (on_level) {
			case CITY_LEVEL_PROVINCE:
				getCitiesFromServer(id);
				break;
			case CITY_LEVEL_CITY:
				if (Config.isWJ()) {
					getAreaFromServer(id);
				}
				break;
			}
		}

	}
 
	// 初始化省的数据
	private void getProvincesFromServer() {
		showLoadingNewDataProgresssDialog();

		UserBSGetAreaProvince provinceGet = new UserBSGetAreaProvince(context);
		provinceGet.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				// The reference is replaced with the service's list and copied into nowInfo
				// without clearing it, which works because initData has just created nowInfo
				// empty.
				provinces = (ArrayList<LocationChoosenInfo>) data;
				nowInfo.addAll(provinces);
				adapter.notifyDataSetChanged();
			}
		});
		provinceGet.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception exception) {
				hideProgressDialog();
				showExceptionMessage(exception);
			}
		});
		provinceGet.asyncExecute();
	}
	
	// 初始化市的数据
	private void getCitiesFromServer(String proid) {
		showLoadingNewDataProgresssDialog();

		UserBSGetAreaCity cityGet = new UserBSGetAreaCity(context, proid);
		cityGet.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				// Both lists are cleared before refilling so old cities never mix in; cities is
				// refilled in place rather than reassigned.
				nowInfo.clear();
				cities.clear();
				cities.addAll((ArrayList<LocationChoosenInfo>) data);
				nowInfo.addAll(cities);
				adapter.notifyDataSetChanged();
				ON_LEVEL++;
			}
		});
		cityGet.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception exception) {
				hideProgressDialog();
				showExceptionMessage(exception);
			}
		});
		cityGet.asyncExecute();
	}

	// 初始化地区的数据
	private void getAreaFromServer(String cityid) {
		showLoadingNewDataProgresssDialog();

		UserBSGetAreaZoon zoneGet = new UserBSGetAreaZoon(context,cityid);
		zoneGet.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				nowInfo.clear();
				areas.clear();
				areas.addAll((ArrayList<LocationChoosenInfo>) data);
				nowInfo.addAll(areas);
				adapter.notifyDataSetChanged();
				ON_LEVEL++;
			}
		});
		zoneGet.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception exception) {
				hideProgressDialog();
				showExceptionMessage(exception);
			}
		});
		zoneGet.asyncExecute();
	}

	// 提交所选地区到服务器
	private void UpdateUserArea(String id) {
		showProgressDialog(getString(ResUtil.getStringId(context,"submit_data")));

		UserBSChangeLocation changeLocation = new UserBSChangeLocation(context,id);
		// A failed request closes the screen without setting a result, unlike a non-100 answer,
		// which only shows a toast and keeps the screen open.
		changeLocation.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception exception) {
				hideProgressDialog();
				showToastMessage(getString(ResUtil.getStringId(context,"occur_server_data_error")));
				finish(); // 如果失败那么结束该Activity
			}
		});
		changeLocation.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				// The service answers with an Integer status code; only 100 counts as success.
				int result = (Integer) data;
				switch (result) {
				case 100:
					// Sends the new label under this notification name before the screen finishes.
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.update_user_location", nowArea);
					showToastMessage(getString(ResUtil.getStringId(context,"change_city_success")));
					finishDone();
					break;
				default:
					showToastMessage(getString(ResUtil.getStringId(context,"occur_server_data_error")));
					break;
				}
			}
		});
		changeLocation.asyncExecute();
	}

	private View.OnClickListener back = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Steps back one level and redisplays that level's cache; on the province list it
            // closes the activity instead.
            if (ON_LEVEL != 0) {
                ON_LEVEL--;
                changeData(ON_LEVEL, "before");
            } else {
                finish();
            }
        }
    };
	
	private void finishDone() {
        // Returns nowArea under the same "info" key this screen reads its starting value from.
        Intent it = new Intent(context, UserInfoActivity.class);
        IntentObjectPool.putStringExtra(it, "info", nowArea);
        setResult(RESULT_OK, it);
        finish();
    }
	
    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nowInfo.size();
        }
        @Override
        public Object getItem(int pos) {
            return nowInfo.get(pos);
        }
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        @Override
        public View getView(int pos, View convertView, ViewGroup viewgroup) {

            // Inflates a row only when no recycled view is given; the text styling is reapplied on
            // every call, recycled or not.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(ResUtil.getLayoutId(context,"weibo_species_child_item"), null);
            }

            TextView childtext = (TextView) convertView
                    .findViewById(ResUtil.getViewId(context,"wsci_show_child_text"));
            ImageView childimage = (ImageView) convertView
                    .findViewById(ResUtil.getViewId(context,"wsci_show_child_image"));

            String name = nowInfo.get(pos).getName();
            
            childtext.setText(name);
            childtext.setTextColor(Color.BLACK);
            childtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            childtext.setPadding(5, 10, 5, 10);
            childtext.setBackgroundColor(Color.TRANSPARENT);
            // The image is hidden on the final level, where a click submits rather than opening
            // children.
            if (ON_LEVEL == CITY_LEVEL_MAX_DEPTH) {
            	childimage.setVisibility(View.GONE);
            } else {
            	childimage.setVisibility(View.VISIBLE);
            }
     
			return convertView;
		}
	
	}

}
