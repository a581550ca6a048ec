/*
 * Shows the user's personal area: a LeftUserCenterFragment fills the frame, and the navigation bar
 * gets a title and a settings text button that opens ConfigurationActivity. The night-mode flag is
 * read from the application once on creation and then flipped on each toggle.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.LeftUserCenterFragment;

public class UserCenterActivity extends BaseActivity {

	boolean isNightMode;
	LeftUserCenterFragment listFragment;

	@Override
	protected void onCreateMainView() {

		setMainView(R.layout.business_weibo_edit_list_activity);

		insertSwipeBackLayout();

		// 初始化ListFragment
		listFragment = new LeftUserCenterFragment();
		// commitAllowingStateLoss lets the swap go ahead even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.framelayout, listFragment)
				.commitAllowingStateLoss();

		isNightMode = ((PGApplication) getApplication()).isNightMode();
		initNavigation();
		hideToolBar(false);

	}

	@Override
	void toggleNightMode() {
		super.toggleNightMode();

		// Flips the local copy after the base toggle, so it stays in step without reading the
		// application again.
		isNightMode = !isNightMode;
	}

	void initNavigation() {
		showNavigationBar(false);
		navigationBar.setTitle(getResources().getString(R.string.mine_text));
		navigationBar.setWhiteMode();

		TextView rightSettingBtn = navigationBar.addRightTextButton(
				R.string.settings, R.color.dark_gray);
		rightSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ConfigurationActivity.class);
				startActivity(intent);
			}
		});

	}

}
