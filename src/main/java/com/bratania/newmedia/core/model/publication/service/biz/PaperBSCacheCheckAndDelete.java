/*
 * Prunes the paper cache folder so it matches the bookshelf. It loads every bookshelf directory,
 * then lists the names directly under the paper cache path. A name that matches no catalog id is
 * deleted entirely. A name that matches is descended into, and its sub-entries are kept only if
 * they equal the server id of a paper on a book in that directory. The result is always true.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PaperBSCacheCheckAndDelete extends BizService {

    public PaperBSCacheCheckAndDelete(Context context) {
        super(context);
    }

    protected Object onExecute() throws Exception {

        BookshelfDirectoryBSGetAll bookGetAll = new BookshelfDirectoryBSGetAll(context);
        List<BookshelfDirectory> cataLogList = (List<BookshelfDirectory>)bookGetAll.syncExecute();

        // Only bare names are collected, not full paths. A missing folder, or one that cannot be
        // listed, gives an empty list, so nothing is deleted.
        List<String> namelist = getFileNamesByPath(Config.PATH_CACHE_PAPER);

        deletePaper(cataLogList, namelist);

        return true;

    }

    private List<String> getFileNamesByPath(String path) {
        List<String> camelist = new ArrayList<String>();

        File fileFolder = new File(path);

        if (fileFolder.exists()) {
            File[] files = fileFolder.listFiles();
            if(files == null) {
            	return camelist;
            }
            for (File file : files) {
                String fileName = file.getName();
                camelist.add(fileName);
            }
        }
        return camelist;
    }

    private List<String> getPaperNamesByBookshelf(BookshelfDirectory bookshelfDirectory) {
        List<String> paperList = new ArrayList<String>();
        Collection<Book> books = bookshelfDirectory.getBooks();
        if(books != null) {
        	LinkedList<Book> list = new LinkedList<Book>(books);

            for (Book book : list) {
                // The paper info's server id is the name a cached paper folder must have to
                // survive pruning.
                String id = book.getPaperInfo().getServerId();
                LogUtil.debug("paperInfoId=====" + id);
                paperList.add(id);
            }
        }        
        return paperList;
    }

    private void deletePaper(List<BookshelfDirectory> cataLogList, List<String> namelist) {

        // Cache names are matched to catalog ids by exact, case-sensitive string equality.
        for (int i = 0; i < namelist.size(); i++) {
            boolean tag = false;

            for (int j = 0; j < cataLogList.size(); j++) {
                String cataLogId = cataLogList.get(j).getCatalogId();
                LogUtil.debug("cataLogId=====" + cataLogId);
                LogUtil.debug("fileName=====" + namelist.get(i));

                // The loop stops at the first matching catalog. For example, a cache folder named
                // 12 is kept when some directory has catalog id 12, and then only its children are
                // pruned.
                if (namelist.get(i).equals(cataLogId)) {

                    List<String> paperList = getPaperNamesByBookshelf(cataLogList.get(j));

                    List<String> cameralist = getFileNamesByPath(Config.PATH_CACHE_PAPER + namelist.get(i));

                    deletePaperChildren(paperList, cameralist, Config.PATH_CACHE_PAPER + namelist.get(i));
                    tag = true;
                    break;
                }

            }
            // 不属于任何书架目录时清除掉报纸缓存
            if (!tag) {
                FileUtil.deleteDirectory(Config.PATH_CACHE_PAPER + namelist.get(i));
            }
        }

    }

    /**
     * Deletes each entry of cameralist whose name is not in newslist, under deletePath. When
     * newslist is empty, as for a directory with no books, every entry is removed.
     */
    private void deletePaperChildren(List<String> newslist, List<String> cameralist, String deletePath) {
        for (int i = 0; i < cameralist.size(); i++) {
            boolean tag = false;

            for (int j = 0; j < newslist.size(); j++) {
                String newsId = newslist.get(j);
                LogUtil.debug("paperInfoId=====" + newsId);
                LogUtil.debug("fileName=====" + cameralist.get(i));
                if (cameralist.get(i).equals(newsId)) {

                    tag = true;
                    break;
                }

            }
            // 不属于书架中任何报纸时清除掉报纸缓存
            if (!tag) {
                LogUtil.debug("deletefileName=====" + deletePath + "/" + cameralist.get(i));
                FileUtil.deleteDirectory(deletePath + "/" + cameralist.get(i));

            }
        }
    }

}
