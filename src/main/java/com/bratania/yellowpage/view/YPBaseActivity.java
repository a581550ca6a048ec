/*
 * Base for the yellow-page screens: builds the main view as the parent does, then turns the
 * navigation bar title white.
 */
package com.bratania.yellowpage.view;

import android.graphics.Color;

import com.bratania.newmedia.phone.view.activity.BaseActivity;

public abstract class YPBaseActivity extends BaseActivity {

    @Override
    protected void createMainView() {
        super.createMainView();

        navigationBar.setTitleColor(Color.WHITE);
    }

}
