package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSGetAll;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.activity.ImageWatchActivity;

import java.io.File;

import org.junit.Test;

/** A posts app shown as a picture feed (app type 2, style 4: 爆料): the list pages on, a picture opens full-size and saves. */
public class WeiboShownActivityTest extends AppTestCase {

    static AppItem catalogApp(Activity context, String appId) throws Exception {
        AppItemBSGetAll.ServiceResult result = (AppItemBSGetAll.ServiceResult) new AppItemBSGetAll(context).syncExecute();
        for (AppItem app : result.getAppItems()) {
            if (appId.equals(app.getAppId())) {
                return app;
            }
        }
        throw new AssertionError("no app " + appId);
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void feedPagesOnAndAPictureOpensAndSaves() throws Exception {
        Activity home = start(launcherIntent());
        AppItemUtil.onAppItemClick(home, catalogApp(home, "200001"));
        WeiboShownActivity feed = startNext(home);
        ListView list = view(feed, ResUtil.getViewId(feed, "uwha_weibo_list"));
        waitFor("first page", () -> rows(list) == 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("街角咖啡馆的午后",
                ((TextView) first.findViewById(ResUtil.getViewId(feed, "wii_content_text"))).getText().toString());

        // "More" at the foot of the list: the older posts after the last one.
        ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
        waitFor("second page", () -> rows(list) == 12);
        assertEquals("滨江步道的清晨", ((TextView) list.getAdapter().getView(11, null, list)
                .findViewById(ResUtil.getViewId(feed, "wii_content_text"))).getText().toString());

        // A post's picture opens full-size; saving writes it to the saved pictures.
        first.findViewById(ResUtil.getViewId(feed, "wii_conten_image")).performClick();
        Intent watch = org.robolectric.Shadows.shadowOf(feed).getNextStartedActivity();
        assertTrue(IntentObjectPool.getStringExtra(watch, "value").endsWith("/files/gallery_3.png"));
        ImageWatchActivity picture = start(watch);
        File saved = new File(Config.PATH_USER_SAVE_IMAGE);
        int before = saved.exists() ? saved.list().length : 0;
        waitFor("picture shown", () -> view(picture, ResUtil.getViewId(picture, "progress_large")).getVisibility() == View.GONE);
        view(picture, ResUtil.getViewId(picture, "lniwa_save")).performClick();
        assertEquals(ResUtil.getString(picture, "save_image_tips"), lastToast());
        assertEquals(before + 1, saved.list().length);
    }
}
