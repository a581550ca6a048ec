/*
 * Saves a SearchCondition with Java object serialization to a per-key file under the weibo cache
 * directory. Any earlier file for the same key is replaced, and the method returns true once the
 * write completes.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.business.model.SearchCondition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class WeiboConditionBSSave extends BizService {

    String key;
    SearchCondition condition;

    public WeiboConditionBSSave(Context attachedContext, String key, SearchCondition param) {
        super(attachedContext);
        this.key = key;
        this.condition = param;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The path is plain concatenation: key "shop" gives Config.PATH_CACHE_WEIBO +
        // "shop_condition.dat", with no separator added between them.
        String conditionCachedFilePath = Config.PATH_CACHE_WEIBO + key + "_condition.dat";
        File cacheFilePath = new File(conditionCachedFilePath);
        File parentDirIfNeed = cacheFilePath.getParentFile();
        parentDirIfNeed.mkdirs(); // 若不存在，创建上层目录
        if (cacheFilePath.exists()) {
            cacheFilePath.delete();
        }
        // The condition must be Serializable; otherwise writeObject throws, and the exception
        // propagates after the finally block closes the stream.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(conditionCachedFilePath));
        try {
            out.writeObject(condition);
            out.flush();
        } finally {
            out.close();
        }

        return true;
    }
}
