package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.phone.view.widget.SubscribeWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Official accounts by category (SubscribeActivity): following and unfollowing them. */
public class SubscribeActivityTest extends NewsLogin {

    static SubscribeActivity open() {
        return start(new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class));
    }

    static ListView accounts(SubscribeActivity subscribe) {
        return (ListView) subscribe.findViewById(ResUtil.getViewId(subscribe, "app_list_view"));
    }

    /** The account row at position, as the list builds it. */
    static SubscribeWidget row(SubscribeActivity subscribe, int position) {
        ListView list = accounts(subscribe);
        return (SubscribeWidget) list.getAdapter().getView(position, null, list);
    }

    static OfficalUserInfo account(SubscribeActivity subscribe, int position) {
        return (OfficalUserInfo) accounts(subscribe).getAdapter().getItem(position);
    }

    @Test
    public void followsAndUnfollowsAnAccountOfACategory() {
        String userId = signInNewUser("subscribe");
        SubscribeActivity subscribe = open();
        ListView categories = (ListView) subscribe.findViewById(ResUtil.getViewId(subscribe, "catalog_list_view"));
        waitFor("accounts", () -> categories.getAdapter().getCount() == 2 && accounts(subscribe).getAdapter().getCount() > 0);
        assertEquals("城市快报", account(subscribe, 0).getUserName());

        row(subscribe, 0).findViewById(ResUtil.getViewId(subscribe, "appAction")).performClick();
        waitFor("followed", () -> BackendServer.state().follows(userId).contains("100101"));
        settle();
        assertEquals(ResUtil.getString(subscribe, "add_focus_success"), lastToast());
        assertEquals("1", account(subscribe, 0).getFollow());

        row(subscribe, 0).findViewById(ResUtil.getViewId(subscribe, "appAction")).performClick();
        waitFor("unfollowed", () -> !BackendServer.state().follows(userId).contains("100101"));
        settle();
        assertEquals(ResUtil.getString(subscribe, "remove_focus_success"), lastToast());

        // The other category lists its own accounts.
        categories.performItemClick(null, 1, 1);
        assertEquals("体育在线", account(subscribe, 0).getUserName());
    }
}
