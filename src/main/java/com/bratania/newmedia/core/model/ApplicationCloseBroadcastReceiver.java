/*
 * On any broadcast it receives, stores isCloseApp as true in the private "AppClose" preferences
 * and then starts PaperBSCacheCheckAndDelete in the background.
 */
package com.bratania.newmedia.core.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bratania.newmedia.core.model.publication.service.biz.PaperBSCacheCheckAndDelete;

public class ApplicationCloseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppClose", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isCloseApp", true);
        // commit writes synchronously, so the flag is stored before the cache work is started.
        editor.commit();
        
        // 异步检查并清理报刊缓存
        PaperBSCacheCheckAndDelete paperBSCacheCheckAndDelete = new PaperBSCacheCheckAndDelete(context);
        paperBSCacheCheckAndDelete.asyncExecute();
    }

}
