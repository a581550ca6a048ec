package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.business.model.SearchCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class WeiboConditionBSLoad extends BizService {

    String key;

    public WeiboConditionBSLoad(Context attachedContext, String key) {
        super(attachedContext);
        this.key = key;
    }

    @Override
    protected Object onExecute() throws Exception {
        SearchCondition data = null;

        // This path must match the one WeiboConditionBSSave writes, or saved conditions are never
        // found.
        String conditionCachedFilePath = Config.PATH_CACHE_WEIBO + key + "_condition.dat";
        File cachedFile = new File(conditionCachedFilePath);
        if (cachedFile.exists()) {
            ObjectInputStream in = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(conditionCachedFilePath);
                in = new ObjectInputStream(fis);
                data = (SearchCondition) in.readObject();
            } catch (Exception e) { // 读取缓存文件失败时，删除此文件
                LogUtil.error("Load cache fault", e);
                boolean deleteResult = cachedFile.delete();
                LogUtil.debug("Delete cache " + conditionCachedFilePath + ", " + deleteResult);
            } finally {
                if (null != in) {
                    in.close();
                } else if (fis != null) {
                    fis.close();
                }
            }
            LogUtil.debug("WeiboConditionBSLoad , end");
        }

        // Null when no cache file exists or it could not be read.
        return data;
    }
}
