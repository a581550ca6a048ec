package com.bratania.newmedia.phone.view.activity;

/**
 * Base of the screens that show a Baidu map. The screens pass the activity lifecycle on to their
 * MapView themselves (onResume, onPause, onDestroy); the map SDK is initialised by PGApplication.
 */
public abstract class BaseBaiduMapActivity extends BaseActivity {
}
