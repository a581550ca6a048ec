/*
 * Deletes one Book row keyed by bookId, using the ORMLite DAO obtained from the application
 * context's database helper. setBookId has to be called before the service runs, because an unset
 * int field stays 0.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;

/**
 * Removes the book row whose local id is given to setBookId.
 */
public class BookDBSDeleteById extends DBService {

    private int bookId;

    @Override
    protected Object onExecute() throws Exception {
        Dao<Book, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getBookDao();

        // deleteById returns a row count, which is ignored here, so the service reports true
        // whether or not a row matched.
        dao.deleteById(bookId);

        return true;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
