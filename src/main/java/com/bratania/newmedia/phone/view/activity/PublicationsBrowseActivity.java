/*
 * Sets up a screen with a refresh button, a list and a cover image. onCreateMainView sets the
 * "publications_browse_activity" layout, then initComponent looks up the three views and wires the
 * button to listener, then initData runs. initData and the click handler have empty bodies, so the
 * screen shows what the layout defines.
 */
package com.bratania.newmedia.phone.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratania.android.utils.ResUtil;

public class PublicationsBrowseActivity extends BaseActivity {

    private Button refreshButton;

    private ImageView publicationCover;

    private ListView publicationList;

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "publications_browse_activity"));

        // Has to follow setMainView, because findViewById searches the view set there.
        initComponent();

        initData();
    }

    private void initComponent() {
        refreshButton = (Button) findViewById(ResUtil.getViewId(context, "pba_refresh_button"));
        publicationList = (ListView) findViewById(ResUtil.getViewId(context, "pba_listview"));
        publicationCover = (ImageView) findViewById(ResUtil.getViewId(context, "pba_publication_cover"));
        // The refresh button is the only view given a listener.
        refreshButton.setOnClickListener(listener);
    }

    private void initData() {

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };
}
