/*
 * Persists a city-list version number and a city id in a private SharedPreferences file named
 * city_info, so both survive restarts. setContext must run before any other method, since every
 * read and write goes through the preferences it opens.
 */
package com.bratania.newmedia.core.model.wj;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckCityInfoVersion {

    private int version;

    private SharedPreferences sp;

    private static final String CITY_INFO = "city_info";

    private static final String CITY_VERSION = "city_version";

    private static final String CITY_ID = "city_id";

    public void setContext(Context ctx) {
        sp = ctx.getSharedPreferences(CITY_INFO, Context.MODE_PRIVATE);
    }

    public int getCityInfoVersion() {

        version = sp.getInt(CITY_VERSION, 0);
        return version;
    }

    public void saveCityVersion(int version) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CITY_VERSION, version);
        editor.commit();
    }

    public String getCityId() {
        String cityId = sp.getString(CITY_ID, "");
        return cityId;
    }

    public void saveCityId(String id) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CITY_ID, id);
        editor.commit();
    }

    /**
     * Resets both values to the same defaults the getters return for absent keys, 0 and an empty
     * string. After this a reader cannot tell a cleared store from one that was never written.
     */
    public void clean() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CITY_ID, "");
        editor.putInt(CITY_VERSION, 0);
        editor.commit();
    }

}
