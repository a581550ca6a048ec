/*
 * Fetches the bookshelf entries of one catalog by passing the catalog id to a database service and
 * returning that service's synchronous result unchanged.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDirectoryDBSGetByCatalog;

/**
 * 根据目录查询当前目录下的数据
 */
public class BookshelfDirectoryBSGetByCatalog extends BizService {

	private String catalogId;

	public BookshelfDirectoryBSGetByCatalog(Context context) {
		super(context);
	}

	@Override
	public Object onExecute() throws Exception {

		BookshelfDirectoryDBSGetByCatalog dbService = new BookshelfDirectoryDBSGetByCatalog();

		// The id has to be set through setCatalogId before execution; if it is never set, null is
		// passed on.
		dbService.setCatalogId(catalogId);

		Object object = dbService.syncExecute();
		return object;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

}
