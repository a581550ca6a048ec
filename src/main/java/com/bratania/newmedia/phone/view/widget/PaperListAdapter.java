/*
 * Shows papers in a grid of three per row, each cell with a cover, a title, a delete button for
 * papers already on the shelf, and taps that open the paper in normal or high-quality mode. The
 * constructor sizes the cells, creates the cover cache folder and starts an asynchronous chain:
 * the global bookshelf is fetched, then the directory for appId is looked up or created. Until
 * that chain finishes, bookshelf and bookshelfDirectoryObj are null, so delete buttons stay hidden
 * and new papers are not shelved. Covers come from an in-memory map keyed by position, else from a
 * file in imagePath named by ShortUrl of the thumbnail URL, else from a download. Asynchronous
 * results call notifyDataSetChanged, so getView runs again and picks the cover up from the map.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSAddBookAndCheck;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSDelete;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSGetGlobalOne;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSAdd;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSGetByCatalog;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSGetBytes;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.core.util.ShortUrl;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.ConfigurationActivity;
import com.bratania.newmedia.phone.view.activity.SinglePageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * 专为我的刊物模块服务的适配器
 *
 */
public class PaperListAdapter extends BaseAdapter {
    /**
     * Cast to BaseActivity for every dialog, toast and finish call, so it must be a BaseActivity.
     */
    private Context context;

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list and not a
     * copy.
     */
    private List<PaperInfo> papersInfoList = new ArrayList<PaperInfo>();

    /**
     * Decoded covers keyed by grid position plus a space, e.g. "4 ". A null value marks a download
     * that did not decode, which setPaperCover shows as the default cover. Trimmed by
     * checkAndClearImageCache before each new load.
     */
    private TreeMap<String, Bitmap> imageDataMap = new TreeMap<String, Bitmap>();

    /**
     * Papers under the same position keys as imageDataMap, filled in getView.
     */
    private TreeMap<String, PaperInfo> paperInfoDataMap = new TreeMap<String, PaperInfo>();

    /**
     * Entry count at which checkAndClearImageCache starts evicting.
     */
    private static final int MAX_IMAGE_CACHE = 30;
    /**
     * Set by getBookShelf's success handler. It is null before that and after a fault, and while
     * it is null openSinglePaper neither adds books nor checks capacity.
     */
    private Bookshelf bookshelf;
    /**
     * Directory for this appId, set by checkCatalog. checkBookshelf searches only this directory,
     * while the capacity check in openSinglePaper counts all directories of bookshelf.
     */
    private BookshelfDirectory bookshelfDirectoryObj;

    /* 当前应用所在的分类 */
    private String appId;
    private int columnWidth;//图片宽度
    private int columnHeight;
    /* 图片缓存所在路径 */
    private String imagePath;

    public PaperListAdapter(Context context, List<PaperInfo> papersInfoList, String appId) {
        super();
        this.context = context;
        this.papersInfoList = papersInfoList;
        this.appId = appId;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Screen width minus 54dp, split into three columns. For example, a screen 1080 px wide at
        // density 3 gives 54dp = 162 px, so the width is (1080 - 162) / 3 = 306.
        columnWidth = (screenWidth - SizeUtil.dip2px(context, 54)) / 3;
        // Portrait 3:4 cell. The multiply comes before the divide so integer math keeps precision:
        // 306 * 4 / 3 = 408.
        columnHeight = columnWidth * 4 / 3;
        LogUtil.debug("getWidth===" + columnWidth + "  " + columnHeight + "  density==" + context.getResources().getDisplayMetrics().density);

        //目录路径
        this.imagePath = Config.getPaperInforCachePath(appId, false) + "/";
        File catalogIdDir = new File(imagePath);
        //如果不存在目录catagoryIdDir
        if (!catalogIdDir.exists()) {
            // Creates any missing parent folders too, so cover files can later be found under
            // imagePath.
            catalogIdDir.mkdirs();
        }
        // Only starts the asynchronous bookshelf load. The constructor returns before bookshelf or
        // the directory is set.
        getBookShelf();
    }

    @Override
    public int getCount() {
        //项数补齐为每行3项
        int row; // 行数
        // Rounds up to whole rows so the last row is padded with blank cells. For example, 7
        // papers give 3 rows and 9 cells, and positions 7 and 8 are drawn invisible in getView.
        if (papersInfoList.size() % 3 == 0) {
            row = papersInfoList.size() / 3;
        } else {
            row = papersInfoList.size() / 3 + 1;
        }
        return row * 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PaperInfo at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.paper_list_item2, null);
        }
        // A fresh holder is built and all views are found again on every call, including for
        // recycled views.
        final ViewHolder holder = new ViewHolder();
        holder.contentLayout = (LinearLayout) convertView.findViewById(ResUtil.getViewId(context, "contentLayout"));
        holder.coverView = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "coverView"));
        holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));
        holder.delBtn = (TextView) convertView.findViewById(ResUtil.getViewId(context, "delCacheBtn"));
        holder.nomalBtn = (TextView) convertView.findViewById(ResUtil.getViewId(context, "nomalBtn"));
        holder.hignBtn = (TextView) convertView.findViewById(ResUtil.getViewId(context, "highBtn"));
        holder.titleView = (TextView) convertView.findViewById(ResUtil.getViewId(context, "titleView"));
        convertView.setTag(holder);

        // Padding cells keep their space but hide their content. INVISIBLE rather than GONE keeps
        // the grid columns aligned.
        if (position >= papersInfoList.size()) {
            holder.contentLayout.setVisibility(View.INVISIBLE);
        } else {
            final PaperInfo paperInfo = papersInfoList.get(position);
            holder.contentLayout.setVisibility(View.VISIBLE);

            // The delete button shows only for papers found in the current directory. It stays
            // hidden until checkCatalog has set that directory.
            final Book book = checkBookshelf(paperInfo.getServerId());
            if (book != null) {
                holder.delBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delBtn.setVisibility(View.GONE);
            }

            holder.titleView.setText(paperInfo.getName());
            // The key belongs to the grid position, not to the paper, e.g. "12 " for position 12.
            String imageDataKey = position + " ";

            // The cover is loaded only while the view has no drawing cache.
            if (holder.coverView.getDrawingCache() == null) {
                loadImage(imageDataKey, holder.coverView, paperInfo);
            }

            paperInfoDataMap.put(imageDataKey, paperInfo);

            holder.delBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the book found at bind time. After a delete, notifyDataSetChanged
                    // rebinds every cell with a fresh lookup.
                    showDialog(book, holder.delBtn);

                }
            });

            holder.hignBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On mobile data the user must confirm before the high-quality version opens.
                    // On any other connection it opens straight away.
                    if (NetworkMode.isMobileNetworkConnected(context)) {
                        ((BaseActivity) context).showAlertDialog_All("高清版观看模式", ResUtil.getString(context, "paper_high_quality_hint"),
                                "取消", "确定", new DialogInterface.OnClickListener() {//取消

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {//确定

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openSinglePaper(paperInfo, true);//true为高清版

                                    }
                                });


                    } else
                        openSinglePaper(paperInfo, true);//true为高清版


                }
            });

            // A tap anywhere else on the cell opens the normal version.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openSinglePaper(paperInfo, false);//false为普通版

                }
            });
        }
        return convertView;
    }

    /**
     * Opens a paper once the login rule passes, adding it to the shelf first when it is new. When
     * shelf capacity is used up, the paper opens only from the second button of the capacity
     * dialog. Until bookshelf is loaded, a new paper opens without being added to the shelf.
     */
    private void openSinglePaper(final PaperInfo paperInfo, final boolean isImageHD) {
        // 判断是否需要登录
        if (paperInfo != null) {
            // Defaults to false, so if the login rule service throws, the paper is treated as not
            // needing login.
            boolean needLogin = false;
            // 判断应用是否需要登录
            try {
                LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
                loginRuleBSNeedLogin.setTarget(paperInfo);
                loginRuleBSNeedLogin.setTargetType(2);

                needLogin = (boolean) loginRuleBSNeedLogin.syncExecute();
            } catch (Exception e) {
                LogUtil.error("Judge need login for app fault", e);
            }
            // 如果需要登录，并当前没有用户登录，打开登录提示对话框
            if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
                new NeedLoginDialog(context).show();
            }
            // 不需要登录才打开刊物
            else {

                final Book book = checkBookshelf(paperInfo.getServerId());
                //当本地没有存在此刊物
                boolean wantIn = true;

                // Skipped when the paper is already in the current directory or the shelf has not
                // loaded. In both cases the paper just opens.
                if (book == null && bookshelf != null) {
                    final Book book1 = new Book();
                    book1.setAddTime(new Date());
                    book1.setDirectory(bookshelfDirectoryObj);
                    book1.setPaperInfo(paperInfo);

                    // Starts from the shelf's total capacity and subtracts the books of every
                    // directory, leaving the free slots. For example, capacity 20 with 12 + 8
                    // books leaves 0, and with 22 books it leaves -2.
                    int totalBookCount = bookshelf.getMaxCountAllDirectorys();
                    Collection<BookshelfDirectory> directories = bookshelf.getDirectories();
                    for (BookshelfDirectory dir : directories) {
                        Collection<Book> books = dir.getBooks();

                        totalBookCount -= books.size();
                        for (Book b : books) {

                        }
                    }
                    // No free slot, so the dialog takes over opening and wantIn stays false.
                    if (totalBookCount <= 0) {
                        wantIn = false;
                        // Evicts enough books to free one slot for the new one. A count of 0 gives
                        // 1 eviction, and -2 gives 3.
                        final int cleanNum = -totalBookCount + 1;
                        final Book bookTosave = book1;
                        ((BaseActivity) context).showAlertDialog(context.getString(R.string.paper_cache_has_full), context.getString(R.string.clear_chche_now), context.getString(R.string.clear_chche_later), new DialogInterface.OnClickListener() {

                            // The first button only opens settings. The paper is not opened or
                            // added.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //前往设置管理缓存
                                Intent i = new Intent(context, ConfigurationActivity.class);
                                context.startActivity(i);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Opens the paper, then evicts before adding, so the new book is
                                // not among those removed. notifyDataSetChanged refreshes the
                                // delete buttons.
                                doOpenPaper(paperInfo, isImageHD);
                                cleanOldestBook(cleanNum);
                                addBook(bookTosave);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // A free slot remains, so the book is added in the background and the
                        // paper opens below without waiting.
                        addBook(book1);
                    }
                }
                // false only when the capacity dialog has taken over.
                if (wantIn)
                    doOpenPaper(paperInfo, isImageHD);
            }
        }
    }

    /**
     * @param paperInfo
     * @param isImageHD
     */
    void doOpenPaper(PaperInfo paperInfo, boolean isImageHD) {
        // The HD flag goes through IntentObjectPool while the PaperInfo goes as an ordinary extra,
        // so PaperInfo must match one of the Intent putExtra overloads.
        Intent intent = new Intent(context, SinglePageActivity.class);
        IntentObjectPool.putBooleanExtra(intent, "isImageHD", isImageHD);
        intent.putExtra("paperInfo", paperInfo);
        context.startActivity(intent);
    }

    /**
     * 清理掉时间最远的n本书
     *
     * @param cleanCount
     */
    void cleanOldestBook(int cleanCount) {
        // Each pass scans every directory for the book with the earliest addTime. On equal times
        // the first one found is kept, because only a strictly earlier time replaces it. Every
        // book needs a non-null addTime, and bookshelf must be loaded.
        for (int i = 0; i < cleanCount; i++) {
            Book book = null;
            Collection<BookshelfDirectory> directories = bookshelf.getDirectories();
            for (BookshelfDirectory dir : directories) {
                Collection<Book> books = dir.getBooks();
                for (Book b : books) {
                    if (book == null) {
                        book = b;
                    } else {
                        if (book.getAddTime().after(b.getAddTime())) {
                            book = b;
                        }
                    }
                }
            }
            // With an empty shelf, nothing is deleted on that pass. A failed delete is printed and
            // the loop moves on.
            if (book != null) {
                LogUtil.debug(" zyp clean book = " + book.getAddTime() + "," + book.getPaperInfo().getName());
                BookBSDelete delete = new BookBSDelete(context);
                delete.setBook(book);
                try {
                    delete.syncExecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加入到书架
     */
    private void addBook(Book book) {
        // Runs in the background. The caller does not wait for it, and a fault is only printed.
        BookBSAddBookAndCheck bookBSAddBookAndCheck = new BookBSAddBookAndCheck(context);
        bookBSAddBookAndCheck.setBook(book);
        bookBSAddBookAndCheck.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                ((Integer) result).intValue();
            }
        });
        bookBSAddBookAndCheck.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                e.printStackTrace();
            }
        });
        bookBSAddBookAndCheck.asyncExecute();
    }

    /**
     * Linear search by serverId within the current directory. It returns null before the directory
     * loads, when the directory has no book collection, or when nothing matches. The stored
     * paper's serverId must be non-null because equals is called on it.
     */
    private Book checkBookshelf(String serverId) {
        if (bookshelfDirectoryObj != null) {
            Collection<Book> collection = bookshelfDirectoryObj.getBooks();

            if (collection != null) {
                // Iterates over a copy of the collection rather than the directory's own
                // collection.
                LinkedList<Book> books = new LinkedList<Book>(collection);

                for (Book book : books) {

                    PaperInfo currentInfo = book.getPaperInfo();

                    if (currentInfo != null && currentInfo.getServerId().equals(serverId)) {
                        LogUtil.debug("The book is exist, paper info " + currentInfo.getServerId());
                        return book;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取书架
     */
    private void getBookShelf() {

        // There are two failure paths. An asynchronous fault clears bookshelf and shows the error.
        // An exception thrown while setting up the request shows a dialog whose button closes the
        // activity.
        try {
            BookshelfBSGetGlobalOne bookshelfBSGet = new BookshelfBSGetGlobalOne(context);
            bookshelfBSGet.setOnSuccessHandler(new OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    bookshelf = (Bookshelf) result;
                    // The directory lookup starts only once the shelf is known, because a newly
                    // created directory is attached to this shelf.
                    checkCatalog();
                }
            });

            bookshelfBSGet.setOnFaultHandler(new OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    bookshelf = null;
                    ((BaseActivity) context).showExceptionMessage(e);
                }
            });

            bookshelfBSGet.asyncExecute();
        } catch (Exception e) {

            LogUtil.error("Get bookshelf fault", e);
            ((BaseActivity) context).showAlertDialog(context.getString(R.string.loading_fault), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((BaseActivity) context).finish();
                }
            });

        }
    }

    //目录 appId为目录id
    private void checkCatalog() {

        // appId is used as the catalog id of the directory.
        BookshelfDirectoryBSGetByCatalog bookshelfDirectoryBSGetByCatalogObj = new BookshelfDirectoryBSGetByCatalog(context);

        bookshelfDirectoryBSGetByCatalogObj.setCatalogId(appId);
        bookshelfDirectoryBSGetByCatalogObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {

                bookshelfDirectoryObj = null;

                if (result == null) {

                    // No directory exists for this catalog, so one is built and assigned right
                    // away. checkBookshelf and new books use it before the add service finishes.
                    bookshelfDirectoryObj = new BookshelfDirectory();
                    bookshelfDirectoryObj.setCatalogId(appId);
                    bookshelfDirectoryObj.setBookshelf(bookshelf);

                    BookshelfDirectoryBSAdd bookshelfDirectoryBSAddObj = new BookshelfDirectoryBSAdd(context);
                    bookshelfDirectoryBSAddObj.setDirectory(bookshelfDirectoryObj);
                    bookshelfDirectoryBSAddObj
                            .setOnSuccessHandler(new Service.OnSuccessHandler() {

                                @Override
                                public void onSuccess(Service service, Object result) {

                                    LogUtil.info("报刊成功插入数据库");
                                }
                            });
                    bookshelfDirectoryBSAddObj
                            .setOnFaultHandler(new Service.OnFaultHandler() {

                                @Override
                                public void onFault(Service service, Exception e) {

                                    LogUtil.info("报刊插入数据库失败");
                                }
                            });
                    bookshelfDirectoryBSAddObj.asyncExecute();

                } else {
                    // An existing directory brings its books, so delete buttons can appear on the
                    // next bind.
                    bookshelfDirectoryObj = (BookshelfDirectory) result;
                }
            }
        });
        bookshelfDirectoryBSGetByCatalogObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                // On a fault, bookshelfDirectoryObj keeps its earlier value, which is null on the
                // first load.
                LogUtil.info("bookshelfDirectoryBSGetByCatalog获取失败");

            }
        });
        bookshelfDirectoryBSGetByCatalogObj.asyncExecute();
    }

    /**
     * @param book
     * @param trashView
     */
    private void showDialog(final Book book, final TextView trashView) {
        // book must be non-null. This is only reached from a delete button, which shows only when
        // checkBookshelf found a book.
        PaperInfo paperInfo = book.getPaperInfo();
        String paperName = paperInfo.getName();
        String message = context.getString(ResUtil.getStringId(context, "deleted_confirm"))
                + " " + paperName + "缓存删除吗？";

        ((BaseActivity) context).showAlertDialog_All("刊物缓存删除提示", message,
                "取消", "确定", new DialogInterface.OnClickListener() {//取消

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {//确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed first, and the progress dialog is then shown by
                        // deleteBook.
                        dialog.dismiss();
                        deleteBook(book, trashView);

                    }
                });
    }

    /**
     * @param book
     * @param trashView
     */
    private void deleteBook(Book book, final TextView trashView) {

        ((BaseActivity) context).showProgressDialog(context.getString(R.string.deleting_now_tips));
        // The button is updated only when the service returns true.
        BookBSDelete bookBSDeleteObj = new BookBSDelete(context);

        // The progress dialog is hidden on every outcome: true, false or fault.
        bookBSDeleteObj.setBook(book);

        bookBSDeleteObj.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                if ((boolean) result == true) {

                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showToastMessage(context.getString(R.string.paper_has_delete));

                    // Hides the button at once. The rebind from notifyDataSetChanged then sets
                    // visibility again from checkBookshelf.
                    trashView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showToastMessage("删除失败");
                }

            }
        });

        bookBSDeleteObj.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                ((BaseActivity) context).hideProgressDialog();
                ((BaseActivity) context).showExceptionMessage(e);
            }
        });
        bookBSDeleteObj.asyncExecute();
    }

    /**
     * imageDataKey = index + " "
     *
     * @param imageDataKey
     * @param imageView
     * @param paperInfo
     */
    private void loadImage(final String imageDataKey, final ImageView imageView, final PaperInfo paperInfo) {
        // The tag records which key this view currently shows, so a late decode result only lands
        // in a view still tagged with the same key.
        imageView.setTag(imageDataKey);
        if (imageDataMap.containsKey(imageDataKey)) {

            Bitmap imageBitmap = imageDataMap.get(imageDataKey);
            setPaperCover(imageView, imageBitmap);
        } else {
            // Clears a recycled view's old cover while the new one loads.
            imageView.setImageBitmap(null);

            // Evicts before loading so the map stays under MAX_IMAGE_CACHE.
            checkAndClearImageCache();

            String url = paperInfo.getCoverThumbnail();

            // cache folder
            File imageFolder = new File(imagePath);

            // The cache file name is derived from the thumbnail URL, so the same URL maps to the
            // same file.
            String shortUrl = ShortUrl.getShortUrl(url);
            LogUtil.debug("paperInfo.getName()==" + paperInfo.getName() + "  url==" + url + "  shortUrl==" + shortUrl);

            boolean isExistImage = getFolderImage(imageFolder, shortUrl);
            if (isExistImage) {
                // load image from cache
                File imageFile = new File(imagePath + shortUrl);
                DecodeImageTask task = new DecodeImageTask();
                task.setRelateViews(imageView);
                task.setCacheKey(imageDataKey);

                // Decodes the cached file in the background; the result arrives in onPostExecute.
                task.execute(imagePath + shortUrl);
            } else {
                PublicationResourceBSGetBytes resourceBSGetBytesObj = new PublicationResourceBSGetBytes(context);
                resourceBSGetBytesObj.setResourceCode(url);
                resourceBSGetBytesObj.setOnSuccessHandler(new OnSuccessHandler() {

                    @Override
                    public void onSuccess(Service service, Object result) {

                        byte[] byteImage = (byte[]) result;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
                        if (bitmap != null) {
                            imageDataMap.put(imageDataKey, bitmap);
                        } else {
                            // A null is stored as well, so later binds find the key and show the
                            // default cover without downloading again.
                            imageDataMap.put(imageDataKey, null);
                            LogUtil.debug("Paper " + paperInfo.getName() + ", cover is empty");
                        }
                        // The bitmap is not set on the view here. The rebind finds the key in
                        // imageDataMap and sets it then.
                        notifyDataSetChanged();
                    }
                });
                resourceBSGetBytesObj.setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Service service, Exception e) {
                        // Nothing is stored on a fault, so a later bind tries the download again.
                        LogUtil.debug("下载失败");
                    }
                });
                resourceBSGetBytesObj.asyncExecute();
            }

        }
    }

    public void setPaperCover(ImageView imgPaperCover, Bitmap bm) {
        float fixWidth = SizeUtil.getImageViewSize(context, imgPaperCover)[0];
        // A non-null bitmap is set as is. A FIT_XY scale type set earlier for the default cover
        // stays on the view.
        if (bm != null) {
            imgPaperCover.setImageBitmap(bm);
        } else {
            imgPaperCover.setScaleType(ScaleType.FIT_XY);
            imgPaperCover.setImageResource(R.drawable.paper_cover_default);
        }
    }

    /**
     * 缓存满时移除最前的一项
     */
    private void checkAndClearImageCache() {
        // Removes until below 30 entries. It removes the
        // string-smallest key, e.g. "0 " before "1 " before "10 ", not the oldest entry.
        while (imageDataMap.size() >= MAX_IMAGE_CACHE) {
            String firstKey = imageDataMap.firstKey();
            imageDataMap.remove(firstKey);
        }
    }

    /**
     * use the asyncTask to decode image
     *
     */
    class DecodeImageTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * Decodes a cached cover file off the UI thread, sized to the view. The bitmap is stored
         * into imageDataMap and the view is set in onPostExecute on the UI
         * thread.
         */
        public ImageView imageView;
        public String cacheKey;

        /**
         * Must be called before execute, because doInBackground reads imageView to size the
         * decode.
         */
        public void setRelateViews(ImageView iv) {
            this.imageView = iv;

        }

        public void setCacheKey(String key) {
            this.cacheKey = key;
        }

        @Override
        protected Bitmap doInBackground(String... path) {
            try {
                // Decodes the file scaled to the view. Any exception is logged and null is
                // returned.
                Bitmap bitmap = BitmapUtil.decodeFileFitView(context, path[0], imageView);
                if (cacheKey != null && bitmap != null) {
                    return bitmap;
                }

            } catch (Exception e) {
                LogUtil.error("error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed decode is not cached, so the next bind tries the file again, unlike the
            // download path, which caches null.
            if (result != null) {
                imageDataMap.put(cacheKey, result);
            }
            // Updates only if the view still shows this key. A recycled view now showing another
            // position is left alone. A null result with a matching tag shows the default cover.
            if (cacheKey != null && cacheKey.equals(imageView.getTag())) {
                setPaperCover(imageView, result);
            }
        }

    }

    /**
     * 判断文件夹的某个文件是否存在
     *
     * @param imageFolderPath
     * @param imageName
     * @return
     */
    public boolean getFolderImage(final File imageFolderPath,
                                  final String imageName) {
        // listFiles returns null when the folder is missing or not a directory, and that case
        // gives false. Names must match exactly, including case.
        File[] files = imageFolderPath.listFiles(); // 列出文件夹下的所有文件

        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.equals(imageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Views of one grid cell, looked up again on every getView call.
     */
    class ViewHolder {

        LinearLayout contentLayout;
        ImageView coverView;
        TextView delBtn;
        TextView nomalBtn;
        TextView hignBtn;

        TextView titleView;

    }

}
