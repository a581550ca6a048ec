/*
 * Deletes a directory's rows by its catalog id. Only if that reports success does it remove the
 * directory's folder on disk.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDirectoryDBSDeleteByCatalog;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class BookshelfDirectoryBSDelete extends BizService {

    private BookshelfDirectory directory;

    public BookshelfDirectoryBSDelete(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        BookshelfDirectoryDBSDeleteByCatalog delete = new BookshelfDirectoryDBSDeleteByCatalog();
        delete.setCatalogId(directory.getCatalogId());
        // The result is unboxed as a Boolean, so the database service must return a non-null
        // Boolean.
        boolean isDeleteSuccess = (Boolean) delete.syncExecute();

        if (isDeleteSuccess) {
            File dir = new File(directory.getPath());
            // Commons IO removes the folder together with everything inside it, and throws an
            // IOException if that fails.
            FileUtils.deleteDirectory(dir);
        }
        // Returns true even when the database delete reported failure and the folder was kept.
        return true;
    }

    public BookshelfDirectory getDirectory() {
        return directory;
    }

    public void setDirectory(BookshelfDirectory directory) {
        this.directory = directory;
    }
}
