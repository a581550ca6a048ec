package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.core.analysis.service.AnalysisService;
import com.bratania.newmedia.core.common.NMApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Analytics: events of a session go to analysis.db and reach the backend at the next start. */
public class AnalyticsTest extends AppTestCase {

    /** Hands the events the app sent to its analysis service, as the system would. */
    static void deliver(ServiceController<AnalysisService> service) {
        settle();
        Intent intent;
        int id = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AnalysisService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, ++id);
            }
        }
    }

    static void tapChannel(TableTopActivity3 home, int index) {
        ViewGroup strip = home.findViewById(R.id.channelListLayout);
        ((ViewGroup) strip.getChildAt(index)).getChildAt(0).performClick();
        ManageChannelsTest.advance(1000);
    }

    static List<JSONObject> uploaded(String device, String actionType) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (BackendServer.state()) {
            for (JSONObject record : BackendServer.state().analytics) {
                if (actionType.equals(record.optString("actiontype"))
                        && device.equals(record.optJSONObject("extend").optString("identify"))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    @Test
    public void eventsAreKeptAndSentAtTheNextStartThenDeleted() throws Exception {
        // The phone's id, sent with the records.
        String device = newDeviceId();
        ServiceController<AnalysisService> first = Robolectric.buildService(AnalysisService.class).create();
        TableTopActivity3 home = AppCatalogTest.startHome();
        waitFor("the start recorded", () -> {
            deliver(first);
            return !NMApplicationContext.getInstance().getAnalysisDatabaseHelper().getApplicationDao().queryForAll().isEmpty();
        });
        // 爆料 opened from the home: its use is recorded when the home shows again.
        waitFor("the 爆料 tile", () -> HomeStartJobsTest.tileNames(home).contains("爆料"));
        AppCatalogTest.tile(home, "爆料").performClick();
        startNext(home).finish();
        uncover(home, null);
        // Reading 本地 and then 财经: the use of 本地 is recorded.
        tapChannel(home, 1);
        tapChannel(home, 3);
        deliver(first);
        assertFalse(NMApplicationContext.getInstance().getAnalysisDatabaseHelper().getAppUseDao().queryForAll().isEmpty());
        int before = BackendServer.state().analytics.size();

        // The next start sends the earlier session and deletes it.
        ServiceController<AnalysisService> second = Robolectric.buildService(AnalysisService.class).create();
        TableTopActivity3 again = start(launcherIntent());
        startNext(again);
        waitFor("the upload", () -> {
            deliver(second);
            return BackendServer.state().analytics.size() > before;
        });
        waitFor("the sent records deleted", () -> NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                .getAppUseDao().queryForAll().isEmpty());
        List<JSONObject> use = uploaded(device, "7");
        assertEquals(2, use.size());
        // 爆料 (app type 2, its value 5) and the channel 本地 (2).
        List<String> used = new ArrayList<String>();
        for (JSONObject record : use) {
            used.add(record.optString("apptype") + ":" + record.optString("appid"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("2:5", "10000:2")), new java.util.HashSet<String>(used));
        assertEquals(device, use.get(0).getJSONObject("extend").optString("identify"));
        assertEquals(1, uploaded(device, "4").size());
        // Only this session's start is left.
        assertEquals(1, NMApplicationContext.getInstance().getAnalysisDatabaseHelper().getApplicationDao().queryForAll().size());
    }
}
