/*
 * Shows a SubscribePageFragment under a navigation bar titled from the AppItem passed in the
 * launch intent under the key "app" through IntentObjectPool. The layout must be set before the
 * transaction, because the fragment is placed into its framelayout container.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.phone.view.fragment.SubscribePageFragment;

public class SubscribeAppItemActivity extends BaseActivity {

    Fragment fragment;
    AppItem app;

    @Override
    protected void onCreateMainView() {
        final Intent i = getIntent();

        if (i != null) {
            this.app = (AppItem) IntentObjectPool.getObjectExtra(i, "app", null);

        }
        setMainView(R.layout.business_weibo_edit_list_activity);

        hideToolBar(false);
        showNavigationBar(false);

        navigationBar.setTitle(app);

        Fragment fragment = new SubscribePageFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces whatever the container held with a new fragment instance.
        fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();
    }
}
