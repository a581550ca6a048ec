/*
 * Wipes locally stored publication data. It deletes the paper, paper info, image, temp and
 * user-saved image folders named in Config, empties the paper info and book tables through their
 * ORMLite DAOs, and starts an asynchronous delete of all scan records. WebView storage is cleared
 * separately by clearWebViewCache, which onExecute does not call.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBDeleteAll;

import java.io.File;

public class PaperInfoBSClearCache extends BizService {

    private static final String APP_CACAHE_DIRNAME = "/webcache";

    public PaperInfoBSClearCache(Context context) {
        super(context);
    }

    public Object onExecute() throws Exception {

        FileUtil.deleteDirectory(Config.PATH_CACHE_PAPER);
        
        FileUtil.deleteDirectory(Config.PATH_CACHE_PAPER_INFOS);
        
        FileUtil.deleteDirectory(Config.PATH_CACHE_IMAGES);
        
        FileUtil.deleteDirectory(Config.PATH_TABLETOPBTN_TEMP);
        
        FileUtil.deleteDirectory(Config.PATH_TEMP);
        
        Dao<PaperInfo, Integer> paperInfoDao = NMApplicationContext
                .getInstance().getDatabaseHelper().getPaperInfoDao();

        Dao<Book, Integer> bookDao = NMApplicationContext
                .getInstance().getDatabaseHelper().getBookDao();
        
        // A deleteBuilder with no where clause deletes every row of its table.
        paperInfoDao.deleteBuilder().delete();
        bookDao.deleteBuilder().delete();
        
        FileUtil.deleteDirectory(Config.PATH_USER_SAVE_IMAGE);
        
        ScanRecordDBDeleteAll deleteScanRecord = new ScanRecordDBDeleteAll();
        // This runs asynchronously, so true can be returned before the scan records are actually
        // gone.
        deleteScanRecord.asyncExecute();

        return true;
    }

    /**
     * Deletes the two named WebView databases, ignoring any exception, then recursively removes
     * the webcache folder under the files dir and the webviewCache folder under the cache dir when
     * they exist.
     */
    public void clearWebViewCache() {

        // 清除WebView缓存
        try {
            // 删除webview的数据库
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }

    }

    /**
     * Works depth-first so that children are removed before their folder, because File.delete
     * fails on a non-empty directory. Each delete result is ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
