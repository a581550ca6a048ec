/*
 * Serializes one PaperListBSSearch.ServiceResult for a catalog into paperInfos.dat under the
 * Config cache path, the file PaperListBSLoad reads back. The catalog and result come from the
 * constructor and the HD flag from an optional setter. The old file is deleted before writing, and
 * the result is Boolean true on success or false on any write failure.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class PaperListBSSave extends BizService {

    private String catalogId;
    private PaperListBSSearch.ServiceResult serviceResult;
    private boolean isHDImage;
    
    public PaperListBSSave(Context context, String catalogId, PaperListBSSearch.ServiceResult serviceResult) {
        super(context);
        this.catalogId = catalogId;
        this.serviceResult = serviceResult;
    }

    @Override
    protected Object onExecute() throws Exception {
        String storagePath =  Config.getPaperInforCachePath(catalogId, isHDImage) + "/";
        File catalogIdDir = new File(storagePath);
        if (!catalogIdDir.exists()) {
            catalogIdDir.mkdirs();
        }
        
        //本地存储文件
        String serializeFile = storagePath + "paperInfos.dat";
        File storageFile = new File(serializeFile);
        // 如果已经存在文件，则删除旧的期刊列表缓存
        if (storageFile.exists()) {
            storageFile.delete();
        }
        
        // 对文件对应的对象进行序列化,并进行本地存储
        ObjectOutputStream output = null;
        try {
            // Any failure in opening, writing or flushing lands in the catch. It closes the stream
            // if it was created and ignores errors from that close, so the method can still return
            // false.
            output = new ObjectOutputStream(new FileOutputStream(serializeFile));
            output.writeObject(this.serviceResult);
            output.flush();
            output.close();
        } catch (Exception e) {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            LogUtil.info("对象序列化异常");
            return false;
        }
    
        return true;
    }

}
