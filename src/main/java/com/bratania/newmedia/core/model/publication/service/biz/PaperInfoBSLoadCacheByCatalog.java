/*
 * Loads the papers of one catalog from the local database by passing catalogId to
 * PaperInfoDBSGetByCatalog and returning its result as a List of PaperInfo. catalogId must be set
 * before execution.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.db.PaperInfoDBSGetByCatalog;

import java.util.List;

/**
 * 从本地数据库中加载指定分类的期刊清单。
 */
public class PaperInfoBSLoadCacheByCatalog extends BizService {

    /** 期刊分类ID。*/
    private String catalogId;

    public PaperInfoBSLoadCacheByCatalog(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // load paper.
        PaperInfoDBSGetByCatalog paperInfoDBSGetByCatalog = new PaperInfoDBSGetByCatalog();
        // The database query runs synchronously inside this service, and its exceptions propagate
        // out of onExecute.
        paperInfoDBSGetByCatalog.setCatalogId(catalogId);
        
        List<PaperInfo> result = (List<PaperInfo>) paperInfoDBSGetByCatalog.syncExecute();
        return result;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

}
