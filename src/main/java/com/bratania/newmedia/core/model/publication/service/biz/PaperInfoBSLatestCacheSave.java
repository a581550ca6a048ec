/*
 * Writes a list of PaperInfo objects for one catalog and quality to paperInfos.dat with Java
 * serialization, replacing any earlier file. catalogId, the HD flag and paperInfoList must be set
 * before execution. onExecute creates the directory, removes the old file and then calls
 * serialize, which writes to the path stored in serializeFile. It reports success as Boolean true
 * and any serialization failure as false rather than throwing.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.PaperInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PaperInfoBSLatestCacheSave extends BizService {


    /**本地文件路径*/
    private String serializeFile;
    
    /**期刊分类id*/
    private String catalogId;
    
    /**期刊信息列表，将要存储的数据表列*/
    private ArrayList<PaperInfo> paperInfoList;
    
    /*是否存储高清版对象清单*/
    private boolean isHDImage;
    
    /**存储本地路径*/
    private String storagePath;
    
    public PaperInfoBSLatestCacheSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        //本地存储路径
        storagePath =  Config.getPaperInforCachePath(catalogId,isHDImage) + "/";
        File catalogIdDir = new File(storagePath);
        if (!catalogIdDir.exists()) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // output stream fails and onExecute returns false.
            catalogIdDir.mkdirs();
        }
        
        //本地存储文件
        serializeFile = storagePath + "paperInfos.dat";
        File storageFile = new File(serializeFile);
        // 如果已经存在文件，则删除旧的期刊列表缓存
        if (storageFile.exists()) {
            // The old cache is removed first, so a failed write leaves no earlier list behind for
            // the loader to return.
            storageFile.delete();
        }
        
        // 对文件对应的对象进行序列化,并进行本地存储
        try {
            serialize();
        } catch (Exception e) {
            LogUtil.info("对象序列化异常");
            return false;
        }
    
        return true;
    }
    
    public void serialize() throws Exception {
        // The stream is closed in finally even when writeObject throws. The exception still
        // reaches onExecute, which turns it into false.
        ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(serializeFile));
        try {
            output.writeObject(paperInfoList);
            output.flush();
        } finally {
            output.close();
        }
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public ArrayList<PaperInfo> getPaperInfoList() {
        return paperInfoList;
    }

    public void setPaperInfoList(ArrayList<PaperInfo> paperInfoList) {
        this.paperInfoList = paperInfoList;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }

}
