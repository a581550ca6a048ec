/*
 * Adds a Book to its directory unless that directory already holds a book with the same PaperInfo
 * server id. When it adds one, it first counts the books in every directory, then saves. The book
 * must have its directory and PaperInfo set before execution.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;

import java.util.LinkedList;
import java.util.List;

public class BookBSAddBookAndCheck extends BizService {

    private Context context;

    public BookBSAddBookAndCheck(Context context) {
        super(context);
        this.context = context;
    }

    private Book book;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    @Override
    protected Object onExecute() throws Exception {

        int totalBook;

        if (isExist()) {
            LogUtil.debug("Book " + book.getPaperInfo().getName() + " is exist, do not need to add");
            totalBook = -1;
        } else {
            totalBook = promptBookshelfFulled();
            save();
        }
        return totalBook;
    }

    /**
     * Copies the directory's books into a LinkedList before the loop, then compares server ids
     * with equals. A stored PaperInfo with a null server id would throw here.
     */
    private boolean isExist() {
        if (book.getDirectory().getBooks() != null) {
            LinkedList<Book> listBooks = new LinkedList<Book>(book.getDirectory().getBooks());
            for (Book bookItem : listBooks) {
                PaperInfo paperInfo = bookItem.getPaperInfo();

                if (paperInfo.getServerId().equals(book.getPaperInfo().getServerId())) {
                    LogUtil.debug("The book is exist, paper info " + paperInfo.getServerId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Loads every directory through BookshelfDirectoryBSGetAll and adds up the sizes of their book
     * collections. Each directory's getBooks() must be non-null.
     */
    private int promptBookshelfFulled() throws Exception {
        BookshelfDirectoryBSGetAll bsGetAll = new BookshelfDirectoryBSGetAll(context);
        List<BookshelfDirectory> directories = (List<BookshelfDirectory>) bsGetAll.syncExecute();
        int totalCurrentBook = 0;
        for (int i = 0; i < directories.size(); i++) {
            totalCurrentBook = totalCurrentBook + directories.get(i).getBooks().size();
        }

        return totalCurrentBook;
    }

    /**
     * A failed save is only logged and not rethrown, so onExecute still returns the count.
     */
    private void save() {
        BookBSSave bsSave = new BookBSSave(context);
        bsSave.setBook(book);
        try {
            bsSave.syncExecute();
            LogUtil.debug("Save new book " + book.getId() + " in bookself directory ");
        } catch (Exception e) {
            LogUtil.error("Save new book to desktop 1 bookshelf directory fault", e);
        }
    }
}
