/*
 * Fetches system background image information through SystemBgRSGet, sending the caller's
 * currentVersion (0 unless set). It picks the background entry from the returned JSON array and
 * returns it, together with the server's result version, as a ServiceResult.
 */
package com.bratania.newmedia.core.model.system.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.system.SystemBackground;
import com.bratania.newmedia.core.model.system.service.remote.SystemBgRSGet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取系统背景图信息
 * 
 */
public class SystemBgBSGet extends BizService {

    private int currentVersion;

    public SystemBgBSGet(Context context) {
        super(context);
    }

    /**
     * @throws Exception
     * @See com.bratania.android.common.service.BizService#onExecute()
     */
    @Override
    protected Object onExecute() throws Exception {
        SystemBgRSGet systemBgRSGet = new SystemBgRSGet();
        // Must be set before syncExecute, because SystemBgRSGet adds this value to its request
        // parameters.
        systemBgRSGet.setCurrentVersion(currentVersion);
        JSONArray jsonArray = (JSONArray) systemBgRSGet.syncExecute();
        SystemBackground systemBackground = null;
        String imageURL;
        // Only entries whose "type" is 3 produce a background. If several match, the last one
        // wins; for example, types [1, 3, 3] yield the second type-3 entry's path. If none match,
        // the result holds null.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject sysJsonObject = jsonArray.optJSONObject(i);
            if (sysJsonObject.optInt("type") == 3) {
                systemBackground = new SystemBackground();

                // optString returns an empty string, not null, when "path" is missing.
                imageURL = sysJsonObject.optString("path");
                systemBackground.setImageURL(imageURL);
            }
        }
        // 最新版本序号
        int resultV = systemBgRSGet.getResultVersion();
        // The result version is read from the remote service after syncExecute has returned, so it
        // reflects this response.
        ServiceResult serviceResult = new ServiceResult(resultV, systemBackground);
        return serviceResult;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Immutable pair returned by onExecute: the server's version number and the chosen background,
     * which may be null.
     */
    public static class ServiceResult {

        private int resultVersion;

        private SystemBackground sysBG;

        public ServiceResult(int resultVersion, SystemBackground sysBG) {
            this.resultVersion = resultVersion;
            this.sysBG = sysBG;
        }

        public int getResultVersion() {
            return resultVersion;
        }

        public SystemBackground getSysBG() {
            return sysBG;
        }

    }

}
