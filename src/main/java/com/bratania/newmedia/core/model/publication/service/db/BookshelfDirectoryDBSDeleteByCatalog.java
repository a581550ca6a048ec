/*
 * Deletes every BookshelfDirectory row whose catalog_id column equals the catalog id set
 * beforehand, as a single delete statement, and returns true. The result does not say how many
 * rows were removed, and a catalog with no matching rows is not treated as an error.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

public class BookshelfDirectoryDBSDeleteByCatalog extends DBService {
    
    private String catalogId;

    @Override
    protected Object onExecute() throws Exception {
        Dao<BookshelfDirectory, Integer> dao = NMApplicationContext
                .getInstance().getDatabaseHelper().getBookshelfDirectoryDao();

        DeleteBuilder<BookshelfDirectory, Integer> deleteBuilder = dao
                .deleteBuilder();
        deleteBuilder.where().eq("catalog_id", catalogId);

        dao.delete(deleteBuilder.prepare());

        // true is returned whenever the delete runs without throwing; database errors propagate
        // out of onExecute instead.
        return true;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
