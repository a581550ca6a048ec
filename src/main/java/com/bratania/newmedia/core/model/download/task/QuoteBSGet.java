/*
 * Makes sure one resource of a paper is stored at its local path, and downloads it only when no
 * file exists there. Quote instances go through PublicationResourceBSDownload with the HD flag;
 * other resources go through URLResourceBSDownload by URL. Results are reported as PureMVC
 * notifications, and onExecute always returns null.
 */
package com.bratania.newmedia.core.model.download.task;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.Quote;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.puremvc.java.patterns.facade.Facade;

public class QuoteBSGet extends BizService {

    private Resource resource = null;

    private Paper paper = null;

    private boolean isHDImage;

    public QuoteBSGet(Context context, Resource s, Paper paper, boolean isHDImage) {
        super(context);
        this.resource = s;
        this.paper = paper;
        this.isHDImage = isHDImage;
    }

    @Override
    public Object onExecute() throws Exception {
        LogUtil.debug("Begin to download quote " + resource.getPath() + ", type " + resource.getType() + " in paper " + paper);
        long bt = System.currentTimeMillis();

        String path = resource.getPath();
        // The map is built before the existence check, so the skip path and the download path send
        // the same body.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resource", resource);
        map.put("paper", paper);
        File pageImageFile = new File(path);

        // Existence alone counts as downloaded; the file's content is not examined. The finish
        // notification is still sent, so listeners see the same outcome either way.
        if (pageImageFile.exists()) {
            LogUtil.debug("Resource " + resource.getUrl() + " has been download, skip it");
            Facade.getInstance().sendNotification("DOWNLOAD_QUOTE_FINISH", map);
        } else {
            try {
                if (resource instanceof Quote) {
                    PublicationResourceBSDownload resourceBSDownload = new PublicationResourceBSDownload(context);
                    resourceBSDownload.setResourceCode(resource.getUrl());
                    resourceBSDownload.setStoragePath(resource.getPath());
                    resourceBSDownload.setHDImage(isHDImage);
                    resourceBSDownload.syncExecute();
                } else if (resource instanceof Resource) {
                    URLResourceBSDownload urlResourceBSDownload = new URLResourceBSDownload(context);
                    urlResourceBSDownload.setUrl(resource.getUrl());
                    urlResourceBSDownload.setStoragePath(resource.getPath());
                    urlResourceBSDownload.syncExecute();
                }
                LogUtil.debug("Download quote " + resource.getUrl() + " use " + (System.currentTimeMillis() - bt) + "ms");
                // For type 1, the log also gives the stored size in KiB using integer division.
                // For example, 1500 bytes is logged as 1.
                if (resource.getType() == 1) {
                    LogUtil.debug("Download image " + pageImageFile.length() / 1024 + " use " + (System.currentTimeMillis() - bt) + "ms");
                }
                LogUtil.debug("Download quote to path " + resource.getPath());
            } catch (Exception e) {
                Facade.getInstance().sendNotification("DOWNLOAD_QUOTE_FAIL");
                LogUtil.error("期刊的pageImage本地储存出错，操作失败", e);
                return null;
            }

            Facade.getInstance().sendNotification("DOWNLOAD_QUOTE_FINISH", map);
        }

        return null;
    }
}
