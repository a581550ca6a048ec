package com.bratania.newmedia.core.model.publication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.BaseModel;

import java.util.Collection;

/**
 * The shelf part of one publication, stored in table hsq_bookshelf_directory. catalogId is the
 * publication's app value; the books are read lazily from hsq_book.
 */
@DatabaseTable(tableName = "hsq_bookshelf_directory")
public class BookshelfDirectory extends BaseModel {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "hsq_bookshelf_nid", foreign = true)
    private Bookshelf bookshelf;

    @DatabaseField(columnName = "catalog_id")
    private String catalogId;

    @DatabaseField(columnName = "name")
    private String name;

    @ForeignCollectionField(eager = false)
    private Collection<Book> books;

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(Bookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<Book> getBooks() {
        return books;
    }

    public void setBooks(Collection<Book> books) {
        this.books = books;
    }

    /**
     * The cache folder of this publication's issues: the papers are cached under
     * Config.PATH_CACHE_PAPER + catalogId (see Config.getPaperCachePath).
     */
    public String getPath() {
        return Config.PATH_CACHE_PAPER + catalogId;
    }
}
