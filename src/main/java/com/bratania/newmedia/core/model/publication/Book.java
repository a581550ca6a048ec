/*
 * ORMLite entity for table hsq_book that places one PaperInfo in one BookshelfDirectory and
 * records when it was added.
 */
package com.bratania.newmedia.core.model.publication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

import java.util.Date;

@DatabaseTable(tableName = "hsq_book")
public class Book extends BaseModel {

    /**
     * Stored as the PaperInfo's id in this column. foreignAutoRefresh makes ORMLite load the full
     * PaperInfo whenever a Book is read.
     */
    @DatabaseField(columnName = "hsq_paper_info_nid", foreign = true, foreignAutoRefresh = true)
    private PaperInfo paperInfo;

    /**
     * Also auto-refreshed on read, so code such as the duplicate check can call
     * book.getDirectory().getBooks() without a separate query.
     */
    @DatabaseField(columnName = "hsq_bookshelf_directory_nid", foreign = true, foreignAutoRefresh = true)
    private BookshelfDirectory directory;

    @DatabaseField(columnName = "add_time")
    private Date addTime;

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public PaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

    public BookshelfDirectory getDirectory() {
        return directory;
    }

    public void setDirectory(BookshelfDirectory directory) {
        this.directory = directory;
    }

}
