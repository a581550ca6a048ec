/*
 * Writes the given list of subject items to a cache file using Java object serialization.
 * setSubjects must supply the list before onExecute runs.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.species.WeiboSpeciesItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 使用{@link BizService}的高级实现类<br>
 * 保存 更新数据的 service.
 */
public class BussinessBSSubjectCacheSave extends BizService {

    private ArrayList<WeiboSpeciesItem> subjects;
    public BussinessBSSubjectCacheSave(Context context) {
        super(context);
    }

    /**
     * Appended to Config.PATH_CACHE_WEIBO, so the file sits in an SQ subfolder of the cache
     * directory.
     */
    public final static String savePath = "/SQ/BussinessSubject.dat";

    @Override
    protected Object onExecute() throws Exception {

        String path  = Config.PATH_CACHE_WEIBO + savePath;
        File parent = new File(path).getParentFile();
        // The parent directories are created first because FileOutputStream fails when a folder in
        // the path does not exist.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
        // The stream is closed in finally so that a failed write still releases the file. Each
        // element must be Serializable or writeObject throws, and a null list is written as null.
        try {
            oos.writeObject(this.subjects);
            oos.flush();
        } finally {
            oos.close();
        }
        
        // Returns true only when the write finished; any IO failure is thrown out of onExecute
        // instead.
        return true;
    }

    public void setSubjects(ArrayList<WeiboSpeciesItem> subjects) {
        this.subjects = subjects;
    }

}
