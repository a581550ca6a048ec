/*
 * Loads every BookshelfDirectory row from the local database, unfiltered and in no set order, and
 * returns the list. An empty table gives an empty list rather than null.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

import java.util.List;

public class BookshelfDirectoryDBSGetAll extends DBService {

    @Override
    public Object onExecute() throws Exception {
        Dao<BookshelfDirectory, Integer> bookshelfDirectoryDao = NMApplicationContext
                .getInstance().getDatabaseHelper().getBookshelfDirectoryDao();
        List<BookshelfDirectory> bookshelfDirectories = bookshelfDirectoryDao
                .queryForAll();

        // The list is returned as Object, so callers cast it back to List<BookshelfDirectory>.
        return bookshelfDirectories;
    }

}
