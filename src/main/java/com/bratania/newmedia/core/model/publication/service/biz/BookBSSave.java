/*
 * Saves a Book and its PaperInfo to the database. The PaperInfo is written first, so the book
 * row's foreign column can refer to it.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.service.db.BookDBSSave;
import com.bratania.newmedia.core.model.publication.service.db.PaperInfoDBSSave;

public class BookBSSave extends BizService {

    private Book book;

    public BookBSSave(Context context) {
        super(context);

    }

    @Override
    public Object onExecute() throws Exception {
        PaperInfoDBSSave paperInfoSave = new PaperInfoDBSSave();
        paperInfoSave.setPaperInfo(book.getPaperInfo());
        // Any exception here propagates and stops the method, so no Book row is written without
        // its PaperInfo.
        paperInfoSave.syncExecute();


        BookDBSSave save = new BookDBSSave(context);
        save.setBook(book);
        save.syncExecute();
        return true;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
