/*
 * Writes the rule list given to setRules to rule.dat under Config.PATH_CACHE_RULE with Java
 * serialization, creating the directory first, and returns true. RuleBSCacheLoad reads the same
 * file back.
 */
package com.bratania.newmedia.core.model.rule.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.rule.Rule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 
 * 规则业务服务-本地缓存存储.
 * 
 */
public class RuleBSCacheSave extends BizService {

    private List<Rule> rules;

    public RuleBSCacheSave(Context context) {
        super(context);
    }

    /**
     * @return the rules
     */
    public List<Rule> getRules() {
        return rules;
    }

    /**
     * @param rules
     *            the rules to set
     */
    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    @Override
    protected Object onExecute() throws Exception {
        String filePath = Config.PATH_CACHE_RULE;
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = filePath + "/rule.dat";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(fileName);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // A null rules list is written as a null reference, so the next load returns null
            // rather than an empty list.
            oos.writeObject(rules);
            oos.flush();
            oos.close();
        } finally {
            // Closes the file even when serialization throws; after a successful oos.close this
            // second close has no effect.
            fos.close();
        }
        return true;
    }
}
