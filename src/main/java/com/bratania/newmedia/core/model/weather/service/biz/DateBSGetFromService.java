/*
 * Fetches the current date from a remote service and keeps four strings from its JSON reply:
 * server time, time zone, festival and lunar date. onExecute must run before the getters, or they
 * return the fields' initial values. getGregorianCalendar also reformats the stored time into a
 * date in the server's zone.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weather.service.remote.DateRSGetFromService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class DateBSGetFromService extends BizService{

    private String gregorianCalendar = "";
    private String timeZone = "";
    private String festival = "";
    private String lunarCalendar = "";
    
    private DateRSGetFromService dateRSgetFromService =null;
    
    public DateBSGetFromService(Context context) {
        super(context);
        dateRSgetFromService = new DateRSGetFromService();
    }

    @Override
    protected Object onExecute() throws Exception {
        // The remote result is turned into text and parsed again as a JSON object, so a reply that
        // is not a JSON object makes the constructor throw.
        String result = dateRSgetFromService.syncExecute().toString();
        JSONObject resultJosn = new JSONObject(result);
        if(resultJosn!=null){
            // optString yields an empty string for any missing key, so absent fields never throw
            // here.
            gregorianCalendar = resultJosn.optString("time");
            timeZone = resultJosn.optString("timezone");
            festival = resultJosn.optString("festival");
            lunarCalendar = resultJosn.optString("lunar_time");
        }
        // The service's result is the remote call's status, not the parsed values, which callers
        // read through the getters.
        return dateRSgetFromService.getResultStatus();
    }

    /**
     * 公历时间，格式 "yyyy-MM-dd"，按服务端返回的时区格式化
     */
    public String getGregorianCalendar() {
        // Each call overwrites the field with the date-only form. On a second call the full
        // pattern no longer matches, so the parse error is logged and the stored date is returned
        // unchanged.
        try{
            // Parses and formats in the server's zone, so the calendar day matches the
            // server's local time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // TimeZone.getTimeZone gives GMT for an unrecognized zone ID, so the day is then taken
            // in GMT.
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date serviceDate = sdf.parse(gregorianCalendar);
            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            TimeZone serviceZone = TimeZone.getTimeZone(timeZone);
            newSimpleDateFormat.setTimeZone(serviceZone);
            gregorianCalendar = newSimpleDateFormat.format(serviceDate);
        }catch(Exception e){
            LogUtil.error("change date error", e);
        }
        return gregorianCalendar;
    }

    public String getFestival() {
        return festival;
    }

    public String getLunarCalendar() {
        return lunarCalendar;
    }

}
