/*
 * Reads at most one Bookshelf row from the local database and returns it as the service result, or
 * null when the table has no rows. The query sets no ordering, so if several rows exist the
 * database decides which one comes back.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Bookshelf;

import java.util.List;

/**
 * 获取本地保存的个人书架
 */
public class BookshelfDBSGet extends DBService {

    @Override
    public Object onExecute() throws Exception {
        Dao<Bookshelf, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getBookshelfDao();

        QueryBuilder<Bookshelf, Integer> queryBuilder = dao.queryBuilder();
        // Offset 0 with limit 1 keeps the result to the first row, so the list below holds zero or
        // one element.
        queryBuilder.offset(0L).limit(1L);

        List<Bookshelf> bookshelves = dao.query(queryBuilder.prepare());

        Bookshelf bookshelf = null;
        // An empty table yields null rather than an exception, so callers must check for null
        // before using the bookshelf.
        if (bookshelves.size() > 0) {
            bookshelf = bookshelves.get(0);

            LogUtil.debug("Get bookshelf " + bookshelf.getId());
        } else {
            LogUtil.debug("No bookshelf exist");
        }

        return bookshelf;
    }
}
