/*
 * Shows the page used after a crash, with the tool bar and navigation bar hidden. It offers two
 * buttons: reboot and quit. Reboot starts TableTopActivity3 as the root of a new, cleared task and
 * then closes this page. Quit closes the page and ends the app's process.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;

/**
 * 应用程序崩溃时显示的页面(手机版)
 */
public class AppCrashActivity extends BaseActivity {

    private Button quitButton;
    private Button rebootButton;

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "app_crash_activity"));
        hideToolBar(false);
        hideNavigationBar(false);

        rebootButton = (Button) findViewById(ResUtil.getViewId(context, "rebootButton"));
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TableTopActivity3.class);
                // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the
                // existing task. TableTopActivity3 then starts as the only activity, with no
                // screens from the crashed session left behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                finish();
            }
        });

        quitButton = (Button) findViewById(ResUtil.getViewId(context, "quitButton"));
        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This page finishes itself and then ends the app's own process.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }
}
