/*
 * Loads the cached rule list by Java deserialization from rule.dat under Config.PATH_CACHE_RULE,
 * the file RuleBSCacheSave writes. A missing file gives an empty list. An unreadable or mismatched
 * file is logged and deleted and the result is null, so callers must handle both outcomes.
 */
package com.bratania.newmedia.core.model.rule.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.rule.Rule;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 规则业务服务-本地缓存加载.
 * 
 */
public class RuleBSCacheLoad extends BizService {

    public RuleBSCacheLoad(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object onExecute() throws Exception {
        List<Rule> rules = null;
        File cacheFile = new File(Config.PATH_CACHE_RULE + "/rule.dat");
        if (!cacheFile.exists()) {
            rules = new ArrayList<Rule>();
        } else {
            // Declared outside try so finally can close whichever stream was opened.
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fis);
                rules = (List<Rule>) ois.readObject();
            } catch (Exception e) {
                LogUtil.error("Load cache fault", e);
                // Deleting the bad file means the next load finds no file and returns an empty
                // list instead of failing again.
                boolean deleteResult = cacheFile.delete();
                LogUtil.debug("Delete cache " + cacheFile + ", " + deleteResult);
            } finally {
                // ois stays null when the header cannot be read; then only fis is closed.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            }
        }
        return rules;
    }
}
