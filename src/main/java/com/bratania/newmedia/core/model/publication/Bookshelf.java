/*
 * ORMLite entity for table hsq_bookshelf that holds two count limits and the directories that
 * belong to it.
 */
package com.bratania.newmedia.core.model.publication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

import java.util.Collection;

@DatabaseTable(tableName = "hsq_bookshelf")
public class Bookshelf extends BaseModel {

    /**
     * BookshelfBSGetGlobalOne sets this to 30 when it creates the first bookshelf.
     */
    @DatabaseField(columnName = "max_count_all_directorys")
    private int maxCountAllDirectorys;

    /**
     * BookShelfBSClean reads this as the most books to keep in each directory. It is 0 unless it
     * is set.
     */
    @DatabaseField(columnName = "max_count_each_directory")
    private int maxCountEachDirectory;

    /**
     * Loaded lazily, so ORMLite fetches the directories from the database when the collection is
     * iterated rather than when the Bookshelf row is read.
     */
    @ForeignCollectionField(eager = false)
    private Collection<BookshelfDirectory> directories;

    public int getMaxCountAllDirectorys() {
        return maxCountAllDirectorys;
    }

    public void setMaxCountAllDirectorys(int maxCountAllDirectorys) {
        this.maxCountAllDirectorys = maxCountAllDirectorys;
    }

    public Collection<BookshelfDirectory> getDirectories() {
        return directories;
    }

    public void setDirectories(Collection<BookshelfDirectory> directories) {
        this.directories = directories;
    }

    public int getMaxCountEachDirectory() {
        return maxCountEachDirectory;
    }

    public void setMaxCountEachDirectory(int maxCountEachDirectory) {
        this.maxCountEachDirectory = maxCountEachDirectory;
    }
}
