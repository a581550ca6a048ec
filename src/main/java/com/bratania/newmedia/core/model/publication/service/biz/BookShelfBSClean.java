/*
 * Trims every directory of a bookshelf down to the bookshelf's per-directory limit by deleting the
 * surplus books through one reused BookBSDelete.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

import java.util.ArrayList;

public class BookShelfBSClean extends BizService {

    private Bookshelf bookShelf;

    private int mNumber;

    private BookBSDelete mBookDelete;

    public BookShelfBSClean(Context context, Bookshelf bookShelf) {
        super(context);
        this.bookShelf = bookShelf;
        // The limit is read once, when the object is built. Later changes to the bookshelf have no
        // effect on it.
        mNumber = bookShelf.getMaxCountEachDirectory();
        mBookDelete = new BookBSDelete(context);

        LogUtil.debug("now is " + mNumber);

    }

    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("before deleting now book is " + bookShelf.getDirectories().size());
        for (BookshelfDirectory dir : bookShelf.getDirectories()) {
            LogUtil.debug("book is " + dir.getBooks().size());
            // A limit of 0 deletes every book in each directory that has any.
            if (dir.getBooks().size() > mNumber) {
                ArrayList<Book> books = new ArrayList<>();
                LogUtil.debug("books is " + books.size());
                // The books are copied into an ArrayList so they can be reached by index and the
                // loop does not walk the live collection while rows are deleted.
                books.addAll(dir.getBooks());
                // The books at the front of the collection order are deleted. Example: with a
                // limit of 10 and 13 books, the books at indexes 0, 1 and 2 are deleted.
                int temp = dir.getBooks().size() - mNumber;
                for (int i = 0; i < temp; i++) {
                    LogUtil.debug("deleting .....");
                    mBookDelete.setBook(books.get(i));
                    mBookDelete.syncExecute();
                }
            }
        }
        return null;
    }
}
