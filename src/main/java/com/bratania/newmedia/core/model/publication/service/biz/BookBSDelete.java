/*
 * Removes a Book completely, in three steps. First it deletes the normal and high cache folders
 * for its paper, then the PaperInfo row, then the Book row. The book must be set before execution.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.db.BookDBSDeleteById;
import com.bratania.newmedia.core.model.publication.service.db.PaperInfoDBSDeleteById;

public class BookBSDelete extends BizService {

    private Book book;

    public BookBSDelete(Context context) {
        super(context);
    }


    @Override
    public Object onExecute() throws Exception {
        PaperInfo paperInfo = book.getPaperInfo();

        // The false and true flags select two different cache paths for the same catalog id and
        // server id. Both are removed.
        String nomalDir = Config.getPaperCachePath(paperInfo.getCatalogId(), paperInfo.getServerId(), false);
        String highDir = Config.getPaperCachePath(paperInfo.getCatalogId(), paperInfo.getServerId(), true);
        FileUtil.deleteDirectory(nomalDir);
        FileUtil.deleteDirectory(highDir);

        // The folders are deleted before any database row. An exception from a later step
        // therefore leaves the files gone while the rows remain.
        PaperInfoDBSDeleteById deletePaperInfo = new PaperInfoDBSDeleteById();
        deletePaperInfo.setId(paperInfo.getId());
        deletePaperInfo.syncExecute();

        BookDBSDeleteById deleteBook = new BookDBSDeleteById();
        deleteBook.setBookId(book.getId());
        deleteBook.syncExecute();

        return true;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
