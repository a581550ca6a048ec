/*
 * Reads a cached PaperListBSSearch.ServiceResult for one catalog from paperInfos.dat under the
 * Config cache path, returning null when the file is absent or unreadable. The directory and file
 * name match those used by PaperInfoBSLastestCacheList and both save services, so the same file
 * can hold either a PaperInfo list or a ServiceResult.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class PaperListBSLoad extends BizService {

    private String catalogId;
    private boolean isHDImage;
    
    public PaperListBSLoad(Context context, String catalogId) {
        super(context);
        this.catalogId = catalogId;
    }

    @Override
    protected Object onExecute() throws Exception {
        // isHDImage defaults to false, so the normal-quality directory is read unless
        // setHDImage(true) is called first.
        String deserializeFile = Config.getPaperInforCachePath(catalogId, isHDImage) + "/paperInfos.dat";

        File f = new File(deserializeFile);
        if (f.exists()) {
            return deserialize(deserializeFile);
        } else {
            return null;
        }
    }

    public PaperListBSSearch.ServiceResult deserialize(String deserializeFile) throws Exception {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(deserializeFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // A file holding another type, such as a PaperInfo list, fails this cast with
            // ClassCastException. The catch below treats that as a broken cache and deletes the
            // file.
            PaperListBSSearch.ServiceResult serviceResult = (PaperListBSSearch.ServiceResult) objectInputStream.readObject();
            return serviceResult;
        } catch (Exception e) {
            // a broken cache file is removed
            LogUtil.error("Load cache fault", e);
            boolean deleteResult = new File(deserializeFile).delete();
            LogUtil.debug("Delete cache " + deserializeFile + ", " + deleteResult);
            return null;
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            } else if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }

}
