/*
 * Loads all bookshelf directories from the database and returns the raw result.
 * BookBSAddBookAndCheck casts that result to a List of BookshelfDirectory.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDirectoryDBSGetAll;

public class BookshelfDirectoryBSGetAll extends BizService {

    public BookshelfDirectoryBSGetAll(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        BookshelfDirectoryDBSGetAll getAll = new BookshelfDirectoryDBSGetAll();
        Object objectDirectory = getAll.syncExecute();
        return objectDirectory;
    }
}
