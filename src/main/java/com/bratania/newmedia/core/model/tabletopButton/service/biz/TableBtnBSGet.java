/*
 * Fetches the desktop button package through TableBtnRSGet, sending the caller's currentVersion (0
 * unless set). It returns a ServiceResult holding the server's result version and the URL of the
 * buttons' zip archive.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.tabletopButton.service.remote.TableBtnRSGet;

import org.json.JSONObject;

/**
 * 获取桌面NailsBtn一系列按钮
 * 
 */
public class TableBtnBSGet extends BizService {

    // 当前版本号 
    private int currentVersion;

    public TableBtnBSGet(Context context) {
        super(context);
    }

    /**
     * @throws Exception
     * @See com.bratania.android.common.service.BizService#onExecute()
     */
    @Override
    protected Object onExecute() throws Exception {
        TableBtnRSGet tableBtnRSGet = new TableBtnRSGet();
        tableBtnRSGet.setCurrentVersion(currentVersion);
        // The response must be a JSON object, or the cast throws and the service fails.
        JSONObject jsonObject = (JSONObject) tableBtnRSGet.syncExecute();

        // 按钮压缩包地址 
        String zipURL = jsonObject.optString("desk_btn");

        // 最新版本序号 
        int resultV = tableBtnRSGet.getResultVersion();
        // Because optString returns an empty string for a missing "desk_btn", an absent package
        // shows up as an empty zipURL rather than null.
        ServiceResult serviceResult = new ServiceResult(resultV, zipURL);
        return serviceResult;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Immutable pair returned by onExecute: the server version and the zip URL.
     */
    public static class ServiceResult {

        private int resultVersion;

        private String zipURL;

        public ServiceResult(int resultVersion, String zipURL) {
            this.resultVersion = resultVersion;
            this.zipURL = zipURL;
        }

        public int getResultVersion() {
            return resultVersion;
        }

        public String getZipURL() {
            return zipURL;
        }

    }

}
