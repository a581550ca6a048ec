/*
 * Fetches the zipped paper XML for one paper and unpacks it to a paper.xml file, returning that
 * file's path. The code comes from paperXmlCode, and the cache location comes from
 * Config.getPaperCacheFile with appId, paperId and the HD flag. The constructor sets none of
 * these, so the setters must be called before execution.
 */
package com.bratania.newmedia.core.model.download.task;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.service.remote.CodeResourceRSGetStream;
import com.bratania.newmedia.core.util.ZipUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 下载期刊的paper.xml
 * <p/>
 * 1、下载xmlcode的资源包，在保存路径增加.zip扩展名
 * <p/>
 * 2、解压缩
 * <p/>
 * 3、得到文件路径
 */
public class PaperBSDownloadPaperXml extends BizService {

    private String paperId;

    private String paperXmlCode;

    private String appId;

    private boolean isHDImage;

    public PaperBSDownloadPaperXml(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // 下载xmlcode的资源包，在保存路径增加.zip扩展名
        String path = Config.getPaperCacheFile(this.appId, this.paperId, this.isHDImage) + ".zip";
        // Only the parent directory of this .zip path is used. The stream is unzipped straight
        // into paper.xml there, and this method writes nothing at the .zip path itself. For
        // example, a cache path /c/p1 gives /c/p1.zip and a result of /c/paper.xml.
        File file = new File(path);
        File result = new File(file.getParent() + "/paper.xml");

        // Creates the directory before unzipping so the output file can be made. The return value
        // is ignored, so a directory that already exists is fine.
        file.getParentFile().mkdirs();

        CodeResourceRSGetStream codeResourceRSGetStream = new CodeResourceRSGetStream();
        // The HD flag goes to both the cache path and the resource request, so HD and non-HD
        // downloads are kept apart.
        codeResourceRSGetStream.setResourceCode(this.paperXmlCode, this.isHDImage);
        InputStream inputStream = (InputStream) codeResourceRSGetStream.syncExecute();
        LogUtil.debug("Download xml zip " + path);

        ZipUtil.unzipFileWithInputstreamToFile(inputStream, result);
        LogUtil.debug("Unzip xml zip to file " + result.getPath());
        return result.getPath();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperXmlCode() {
        return paperXmlCode;
    }

    public void setPaperXmlCode(String paperXmlCode) {
        this.paperXmlCode = paperXmlCode;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }
}
