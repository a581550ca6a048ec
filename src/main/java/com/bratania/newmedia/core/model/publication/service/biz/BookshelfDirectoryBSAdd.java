/*
 * Saves a BookshelfDirectory through the database service and passes back whatever that service
 * returns.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDirectoryDBSSave;

public class BookshelfDirectoryBSAdd extends BizService {

    private BookshelfDirectory directory;

    public BookshelfDirectoryBSAdd(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        BookshelfDirectoryDBSSave save = new BookshelfDirectoryDBSSave();
        save.setDirectory(directory);
        // The result is not checked or cast, so callers get the raw value from the database save.
        Object object = save.syncExecute();
        return object;
    }

    public BookshelfDirectory getDirectory() {
        return directory;
    }

    public void setDirectory(BookshelfDirectory directory) {
        this.directory = directory;
    }
}
