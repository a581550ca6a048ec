/*
 * Inserts or updates the BookshelfDirectory held in the field and returns its id, read after the
 * write. setDirectory must come before execution, because onExecute uses the field without a null
 * check.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

public class BookshelfDirectoryDBSSave extends DBService {

    private BookshelfDirectory directory;

    @Override
    public Object onExecute() throws Exception {
        Dao<BookshelfDirectory, Integer> bookshelfDirectoryDao = NMApplicationContext
                .getInstance().getDatabaseHelper().getBookshelfDirectoryDao();
        // Rows written here are the ones BookshelfDirectoryDBSGetByCatalog and
        // BookshelfDirectoryDBSDeleteByCatalog later find by their catalog_id column.
        bookshelfDirectoryDao.createOrUpdate(directory);

        return directory.getId();
    }

    public BookshelfDirectory getDirectory() {
        return directory;
    }

    public void setDirectory(BookshelfDirectory directory) {
        this.directory = directory;
    }

}
