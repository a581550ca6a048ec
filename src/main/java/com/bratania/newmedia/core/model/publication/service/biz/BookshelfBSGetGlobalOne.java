/*
 * Returns the single bookshelf and caches it in a static field shared by every instance for the
 * life of the process. On the first call it creates a default bookshelf if none is stored.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDBSGet;

public class BookshelfBSGetGlobalOne extends BizService {
    /**
     * Once this is set, it is never refreshed, so later changes to the database row are not seen
     * through this service.
     */
    private static Object result = null;

    public BookshelfBSGetGlobalOne(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        if (result != null) {
            return result;
        } else {
            BookshelfDBSGet dbs = new BookshelfDBSGet();
            result = dbs.syncExecute();
            if (result == null) {
                // The new bookshelf only sets the overall limit of 30. Its per-directory limit
                // stays 0.
                BookshelfBSSave bsave = new BookshelfBSSave(context);
                Bookshelf bookShelf = new Bookshelf();
                bookShelf.setMaxCountAllDirectorys(30);
                bsave.setBookshelf(bookShelf);
                bsave.syncExecute();
            }

            // The bookshelf is read again even when the first read found one, so the cache holds
            // the row as it is stored.
            result = dbs.syncExecute();
            return result;
        }


    }
}
