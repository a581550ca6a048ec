/*
 * Custom view that inflates the account_manage_item_bottom_view layout and hands out its register
 * and add-account buttons through getters. The three constructors only pass their arguments on to
 * BaseCustomView.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bratania.android.utils.ResUtil;

public class AccountManageItemBottomView extends BaseCustomView {

	private Button registerButton;
	
	private Button addAccountButton;
	
	public AccountManageItemBottomView(Context context) {
		
		super(context);
	}
	
	public AccountManageItemBottomView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public AccountManageItemBottomView(Context context, AttributeSet attrs,
			int defStyle) {
		
		super(context, attrs, defStyle);
	}

	/**
	 * Both buttons are looked up after setCustomView, so they come from the inflated layout; until
	 * this runs, the getters return null.
	 */
	@Override
	public void onCreateView() {
		
		setCustomView(ResUtil.getLayoutId(context, "account_manage_item_bottom_view"));
		
		registerButton = (Button) findViewById(ResUtil.getViewId(context, "registerButton"));
		addAccountButton = (Button) findViewById(ResUtil.getViewId(context, "addAccountButton"));
	}

	public Button getRegisterButton() {
		
		return registerButton;
	}
	
	public Button getAddAccountButton() {
		
		return addAccountButton;
	}
}
