/*
 * Inserts or updates the Bookshelf held in the field and returns its id. setBookshelf must be
 * called first, since onExecute dereferences the field directly.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Bookshelf;

public class BookshelfDBSSave extends DBService {

    private Bookshelf bookshelf;

    @Override
    public Object onExecute() throws Exception {
        Dao<Bookshelf, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getBookshelfDao();
        dao.createOrUpdate(bookshelf);

        LogUtil.debug("Create bookshelf " + bookshelf.getId());

        // getId is read only after the write, so if the DAO fills in a generated id on insert,
        // that is the value returned.
        return bookshelf.getId();
    }

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(Bookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

}
