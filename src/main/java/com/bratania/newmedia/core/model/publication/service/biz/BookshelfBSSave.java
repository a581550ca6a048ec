/*
 * Writes a Bookshelf through BookshelfDBSSave. setBookshelf must be called first.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDBSSave;

public class BookshelfBSSave extends BizService {

    private Bookshelf bookshelf;

    public BookshelfBSSave(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        BookshelfDBSSave save = new BookshelfDBSSave();
        save.setBookshelf(bookshelf);
        // Exceptions propagate to the caller, so true is returned only after the save completes.
        save.syncExecute();
        return true;
    }

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(Bookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }
}
