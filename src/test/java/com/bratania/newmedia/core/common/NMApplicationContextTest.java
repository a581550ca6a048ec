package com.bratania.newmedia.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alvovik.hsb.AppTestCase;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** At its start the app runs the step of each of its versions once: all on a new install, the later ones on an update. */
public class NMApplicationContextTest extends AppTestCase {

    private static final String APP = "com.bratania.newmedia.core.app";

    @Test
    public void aNewInstallRunsEachVersionsCreateStepOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        versions(app).edit().remove(APP).commit();
        // Version 36 moves what older builds cached on the external storage into the cache folder.
        File old = new File(Environment.getExternalStorageDirectory(), "com.huashangq/paper-" + System.nanoTime());
        assertTrue(new File(old, "issue.dat").getParentFile().mkdirs());
        assertTrue(new File(old, "issue.dat").createNewFile());
        imageState(app, 1);

        NMApplicationContext.getInstance().init(app);
        assertEquals(86, versions(app).getInt(APP, 0));
        assertFalse(old.exists());
        assertTrue(new File(new File(app.getExternalCacheDir(), old.getName()), "issue.dat").exists());
        // Only updates touch the image setting (version 86).
        assertEquals(1, imageState(app));

        File again = new File(old.getParentFile(), "paper-" + System.nanoTime());
        assertTrue(again.mkdirs());
        NMApplicationContext.getInstance().init(app);
        assertTrue(again.exists());
    }

    @Test
    public void anUpdateRunsTheLaterVersionsUpgradeStepsOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        versions(app).edit().putInt(APP, 85).commit();
        imageState(app, 1);
        // Versions 50 and 51 empty the cache; they are older than 85 and do not run again.
        File cached = new File(Config.PATH_SYSTEM_CACHE, "kept-" + System.nanoTime());
        assertTrue(cached.createNewFile());

        NMApplicationContext.getInstance().init(app);
        assertEquals(86, versions(app).getInt(APP, 0));
        assertEquals(2, imageState(app));
        assertTrue(cached.exists());

        imageState(app, 1);
        NMApplicationContext.getInstance().init(app);
        assertEquals(1, imageState(app));

        versions(app).edit().putInt(APP, 49).commit();
        NMApplicationContext.getInstance().init(app);
        assertFalse(cached.exists());
        assertEquals(2, imageState(app));
    }

    private static SharedPreferences versions(Context app) {
        return app.getSharedPreferences("app_ver", Context.MODE_PRIVATE);
    }

    private static int imageState(Context app) {
        return app.getSharedPreferences("ShowImageState", Context.MODE_PRIVATE).getInt("show_image_state", 0);
    }

    private static void imageState(Context app, int state) {
        app.getSharedPreferences("ShowImageState", Context.MODE_PRIVATE).edit().putInt("show_image_state", state).commit();
    }
}
