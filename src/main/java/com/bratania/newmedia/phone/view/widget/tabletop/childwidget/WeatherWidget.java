/*
 * A tabletop widget that shows one city's weather: the city name, a month/day date with its lunar
 * month, and the current condition with the day's temperature range. refreshData shows the
 * progress bar and starts an asynchronous fetch of all city weathers. On success the list goes
 * through setCityWeathers into refreshCityWeather, a refresh-finished notification is sent through
 * the PureMVC facade, and the list is saved to the local cache. On failure the widget shows its
 * failure text. A click opens WeatherActivity with the stored list. The hosting context must be a
 * BaseActivity, because the error and click paths cast it to one.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.childwidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weather.CityWeather;
import com.bratania.newmedia.core.model.weather.CurrentCondition;
import com.bratania.newmedia.core.model.weather.DayCondition;
import com.bratania.newmedia.core.model.weather.service.biz.CityBSGetCurrentCityName;
import com.bratania.newmedia.core.model.weather.service.biz.WeatherBSGetAll;
import com.bratania.newmedia.core.model.weather.service.biz.WeatherBSLatestCacheSave;
import com.bratania.newmedia.core.util.Lunar;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.WeatherActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class WeatherWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * Request code passed with the WeatherActivity launch, so the host activity can recognise that
     * result in onActivityResult.
     */
    public static final int REQUEST_CODE_WEATHER = 13;

    private TextView mCity;

    private TextView mData;

    private TextView mWeather;
    private Context mCtx;

    private ProgressBar mProgress;

    /**
     * The list last passed to setCityWeathers. It may be null, and it is handed on to
     * WeatherActivity unchanged when the widget is clicked.
     */
    private List<CityWeather> cityWeathers;

    private int startX = 9999;
    private int startY = 9999;
    private int endX = 0;
    private int endY = 0;

    public WeatherWidget(Context context) {
        this(context, null);
    }

    public WeatherWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        LayoutInflater lInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls below find them.
        lInflater.inflate(ResUtil.getLayoutId(context, "weather_widget"), this);

        mCity = (TextView) findViewById(ResUtil.getViewId(context, "ww_city_text"));
        mData = (TextView) findViewById(ResUtil.getViewId(context, "ww_time_text"));
        mWeather = (TextView) findViewById(ResUtil.getViewId(context,
                "ww_weather_text"));
        mProgress = (ProgressBar) findViewById(ResUtil.getViewId(context,
                "ww_progress_bar"));
        setOnClickListener(this);
    }

    /**
     * A null or empty list puts the widget into its failure state and hides the progress bar; any
     * other list is rendered by refreshCityWeather.
     */
    public void setCityWeathers(List<CityWeather> cityWeathers) {
        this.cityWeathers = cityWeathers;
        if (cityWeathers == null || cityWeathers.isEmpty()) {
            mCity.setText("获取天气失败");
            mData.setText("");
            mWeather.setText("");
            mProgress.setVisibility(View.GONE);
        } else {
            refreshCityWeather();
        }
    }

    /**
     * The progress bar stays visible until a result path hides it. A successful fetch whose result
     * is null reaches neither path, so it stays shown.
     */
    public void refreshData() {
        mProgress.setVisibility(View.VISIBLE);
        getWeatherDataFromServer();
    }

    /**
     * The list must be non-null and non-empty: the loop and get(0) below run outside any try.
     * setCityWeathers checks this before calling.
     */
    public void refreshCityWeather() {
        mProgress.setVisibility(View.GONE);

        CityBSGetCurrentCityName cityBSGetCurrentCityName = new CityBSGetCurrentCityName(
                getContext());

        // Fixed default city name, used only when the synchronous city lookup throws.
        String cityName = "西安";
        try {
            cityName = (String) cityBSGetCurrentCityName.syncExecute();
        } catch (Exception ex) {
            LogUtil.error("Get current city name fault", ex);
        }

        CityWeather cityWeather = null;
        for (CityWeather temp : cityWeathers) {
            // Suffix match: a device name "ABCity" matches an entry named "City", so a longer name
            // with a prefix still finds its entry.
            if (cityName.endsWith(temp.getCurrentCondition().getCityName())) {
                cityWeather = temp;
                break;
            }
        }

        if (cityWeather == null) {
            // With no match, the first entry is shown, but mCity still shows the device's city
            // name.
            cityWeather = cityWeathers.get(0);
        }

        try {
            CurrentCondition currentCondition = cityWeather.getCurrentCondition();
            mCity.setText(cityName);

            String dateStr = currentCondition.getDate();
            // The condition's date must be yyyy-MM-dd. It is parsed into a calendar that also
            // feeds the Lunar conversion.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                GregorianCalendar cal = new GregorianCalendar();
                Date date = dateFormat.parse(dateStr);
                cal.setTime(date);
                Lunar lunar = new Lunar(cal);
                String noStr = lunar.toMonthString();

                String month = String.valueOf(cal.get(Calendar.MONTH) + 1);

                // Pads to two digits. March gives Calendar.MONTH 2, then "3", then "03". Day 7
                // becomes "07" the same way.
                if (month.length() == 1) {
                    month = "0" + month;
                }

                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

                if (day.length() == 1) {
                    day = "0" + day;
                }

                mData.setText(month + "/" + day + " 农历" + noStr);
            } catch (ParseException e) {
                // A bad date only logs an error, so the date text keeps whatever it showed before;
                // the weather line is still filled in.
                LogUtil.error("parse date fault", e);
            }

            // Only the first day condition is used, for the low and high temperatures.
            DayCondition dayCondition = cityWeather.getDayConditions().get(0);

            String condition = currentCondition.getCondition();

            // For example, low 5 and high 12 give "5-12℃".
            String temp = dayCondition.getLow() + "-" + dayCondition.getHigh() + "℃";

            mWeather.setText(condition + "  " + temp);
        } catch (Exception ex) {
            // Any failure while rendering, such as a missing condition or an empty day list, shows
            // the failure text and reports the exception through the host activity.
            mCity.setText("获取天气失败");
            mData.setText("");
            mWeather.setText("");
            ((BaseActivity) mCtx).showExceptionMessage(ex,"无法获取天气");
        }
    }

    /**
     * 当WidgetWeather被点击时
     */
    @Override
    public void onClick(View v) {
        // IntentObjectPool carries the list under the key "cityWeathers". It is launched for a
        // result with REQUEST_CODE_WEATHER.
        Intent intent = new Intent(mCtx, WeatherActivity.class);
        IntentObjectPool.putObjectExtra(intent, "cityWeathers", cityWeathers);
        ((BaseActivity) mCtx).startActivityForResult(intent, REQUEST_CODE_WEATHER);
    }

    private void getWeatherDataFromServer() {

        WeatherBSGetAll weatherBSGetAll = new WeatherBSGetAll(getContext());
        weatherBSGetAll.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                // On failure, setCityWeathers(null) shows the failure text and hides the progress
                // bar. The refresh-finished notification is still sent, so listeners are told in
                // both outcomes.
                setCityWeathers(null);

                ((BaseActivity) mCtx).showExceptionMessage(ex);
                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.refreshFinished");
            }
        });

        weatherBSGetAll.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                if (result != null) {
                    // The result is cast unchecked; the service must deliver a List of
                    // CityWeather.
                    List<CityWeather> cityWeathers = (List<CityWeather>) result;
                    setCityWeathers(cityWeathers);
                    Facade.getInstance().sendNotification("com.bratania.huashangq.notification.refreshFinished");

                    // 保存到本地
                    WeatherBSLatestCacheSave weatherBSLatestCacheSave = new WeatherBSLatestCacheSave(
                            getContext());
                    // The fresh list is cached asynchronously after the widget is updated. Both of
                    // its handlers are empty, so the save's outcome does not affect the widget.
                    weatherBSLatestCacheSave.setCityWeathers(cityWeathers);
                    weatherBSLatestCacheSave
                            .setOnSuccessHandler(new Service.OnSuccessHandler() {

                                @Override
                                public void onSuccess(Service service, Object o) {
                                }
                            });
                    weatherBSLatestCacheSave
                            .setOnFaultHandler(new Service.OnFaultHandler() {

                                @Override
                                public void onFault(Service service, Exception ex) {
                                }
                            });
                    weatherBSLatestCacheSave.asyncExecute();
                }
            }
        });
        weatherBSGetAll.asyncExecute();
    }
}
