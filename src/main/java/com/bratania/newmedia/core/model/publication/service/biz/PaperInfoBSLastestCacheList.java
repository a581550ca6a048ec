/*
 * Reads the cached list of papers for one catalog and quality from a serialized file under the
 * path Config supplies. It returns null when no file exists or the file cannot be read. onExecute
 * builds the file name from catalogId and the HD flag, then calls deserialize, which reads the
 * path stored in the field. Any read or cast failure deletes the file, so the next load starts
 * without a cache.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.PaperInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class PaperInfoBSLastestCacheList extends BizService {


    /**本地文件路径*/
    private String deserializeFile;
    
    /**期刊分类id*/
    private String catalogId;
    
    /*是否加载高清图列表清单*/
    private boolean isHDImage;
    
    public PaperInfoBSLastestCacheList(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // This must run before deserialize, which reads the field rather than taking a path
        // argument.
        deserializeFile = Config.getPaperInforCachePath(catalogId,isHDImage) + "/paperInfos.dat";

        File f = new File(deserializeFile);
        if (f.exists()) {
            return deserialize();
        } else {
            return null;
        }
    }

    public ArrayList<PaperInfo> deserialize() throws Exception {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(deserializeFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Any exception here, from a truncated stream to a file holding another type, goes to
            // the catch, which deletes the file and returns null instead of throwing.
            ArrayList<PaperInfo> paperInfoList = (ArrayList<PaperInfo>) objectInputStream.readObject();
            return paperInfoList;
        } catch (Exception e) {
            // a broken cache file is removed
            LogUtil.error("Load cache fault", e);
            boolean deleteResult = new File(deserializeFile).delete();
            LogUtil.debug("Delete cache " + deserializeFile + ", " + deleteResult);
            return null;
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed on its own only when the object stream could not be built, such as for an
            // empty file.
            if (objectInputStream != null) {
                objectInputStream.close();
            } else if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }
    
    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }

    

}
