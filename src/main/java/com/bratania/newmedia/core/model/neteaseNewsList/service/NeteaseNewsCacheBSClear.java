/*
 * Deletes cached news list files. With no appId, every file under the news list cache folder and
 * its subfolders is removed. With an appId, only that app's newslist<appId>.dat is removed, which
 * is the same path the load and save services use. In both cases it then searches the whole system
 * cache folder tree and deletes the two top-news files by name. Folders are kept, and the result
 * of each delete is not checked, so a file that cannot be removed is silently left.
 */
package com.bratania.newmedia.core.model.neteaseNewsList.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;

public class NeteaseNewsCacheBSClear extends BizService {
    /**
     * Null selects the clear-everything branch, so a fresh instance clears the whole folder unless
     * setAppId is called first.
     */
    String appId=null;

    public NeteaseNewsCacheBSClear(Context context) {
        super(context);
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    protected Object onExecute() throws Exception {
        String filepath;
        if(appId == null){
            filepath = Config.PATH_CACHE_NETEASE_NEWS_LIST;
        }
        else{
            // For appId "7" this gives PATH_CACHE_NETEASE_NEWS_LIST + "/newslist7.dat".
            filepath = Config.PATH_CACHE_NETEASE_NEWS_LIST+"/newslist"+appId+".dat";
        }
        File file = new File(filepath);
        if(appId == null){
            // This also removes newslist.dat, the file used when no appId is given.
            deleteFilesInFolder(file);
        }
        else{
            // A missing file makes delete return false, with no error raised.
            file.delete();
        }
        File systemCacheFolder = new File(Config.PATH_SYSTEM_CACHE);
        deleteAllFileByName(systemCacheFolder, "top_news_list_v2.dat");
        deleteAllFileByName(systemCacheFolder, "top_news_gallery_v2.dat");
        return null;
    }
    /**
     * Recurses into subfolders but deletes only files, so the folder structure survives. listFiles
     * returns null for a non-directory or on an I/O error, and then nothing is deleted.
     */
    void deleteFilesInFolder(File file){
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteFilesInFolder(files[i]);
                    } else {
                        LogUtil.debug("delete : " + files[i].getName());
                        files[i].delete();
                    }
                }
            }
        }
    }
    
    /**
     * The name match ignores case and covers all subfolders. Matching files are deleted
     * immediately.
     */
    void deleteAllFileByName(File file,String fileName) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Every entry is logged, directories included, not only the files that match.
                    LogUtil.debug("begin To clear : " + files[i].getName());
                    if (files[i].isDirectory()) {
                        deleteAllFileByName(files[i],fileName);
                    } else {
                        if (fileName.equalsIgnoreCase(files[i].getName())) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }
}
