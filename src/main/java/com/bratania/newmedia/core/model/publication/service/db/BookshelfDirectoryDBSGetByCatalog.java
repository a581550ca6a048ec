/*
 * Looks up the BookshelfDirectory for one catalog id by querying all rows whose catalog_id matches
 * and returning the first, or null if none match. catalogId must be set before execution. If
 * several rows share the catalog id, only one is returned, and with no ordering which one is not
 * fixed.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

import java.util.List;

public class BookshelfDirectoryDBSGetByCatalog extends DBService {

    private String catalogId;

    @Override
    public Object onExecute() throws Exception {
        Dao<BookshelfDirectory, Integer> dao = NMApplicationContext
                .getInstance().getDatabaseHelper().getBookshelfDirectoryDao();
        QueryBuilder<BookshelfDirectory, Integer> queryBuilder = dao
                .queryBuilder();
        // Unlike the bookshelf read, no limit is set, so all matching rows are loaded before the
        // first is kept.
        queryBuilder.where().eq("catalog_id", catalogId);

        List<BookshelfDirectory> bookshelfs = dao.query(queryBuilder.prepare());

        BookshelfDirectory bookshelfDirectory = null;
        if (bookshelfs.size() > 0) {
            bookshelfDirectory = bookshelfs.get(0);
        }

        return bookshelfDirectory;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

}
