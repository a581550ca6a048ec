/*
 * Writes the Book held in the field through the shared database helper's ORMLite DAO and returns
 * its id. setBook must be called before execution, because onExecute uses the field without a null
 * check.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;

public class BookDBSSave extends BizService {

    private Book book;

    public BookDBSSave(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        Dao<Book, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getBookDao();
        // createOrUpdate inserts a new row or updates the one with the same id, and the id is read
        // only after that write.
        dao.createOrUpdate(book);

        return book.getId();
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
