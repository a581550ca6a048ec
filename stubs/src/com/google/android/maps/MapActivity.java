// Stand-in for the Google Maps v1 add-on: the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the map shows route information (the add-on's terms asked apps to say so). */
    protected abstract boolean isRouteDisplayed();
}
