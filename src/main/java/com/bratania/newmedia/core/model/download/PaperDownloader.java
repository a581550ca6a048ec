/*
 * Loads one paper issue for an app and turns it into a Paper object. It first asks the paper cache
 * service for an already parsed paper; otherwise it parses a paper XML file already on disk, or
 * downloads that file and then parses it. Once a Paper is ready it calls the listener, sends
 * PureMVC notifications and, in auto mode, queues a download task for every required resource,
 * with the first page picture placed ahead of the rest. The inner mediator receives
 * DOWNLOAD_QUOTE_FINISH notifications and, for page XML resources, unzips the file and starts page
 * XML parsing. The ids, HD flag, currentPaper and the URL-to-task map are fields shared by all the
 * asynchronous callbacks, so a start method must set them before any callback reads them.
 */
package com.bratania.newmedia.core.model.download;

import android.content.Context;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.download.task.PageXmlBSParse;
import com.bratania.newmedia.core.model.download.task.PaperBSDownloadPaperXml;
import com.bratania.newmedia.core.model.download.task.PaperXmlBSParse;
import com.bratania.newmedia.core.model.download.task.QuoteBSGet;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.PaperCache;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.service.biz.PaperCacheBSLoad;
import com.bratania.newmedia.core.model.systemload.service.biz.SystemLoadBSAutoBalanceGetResourceAPIURL;
import com.bratania.newmedia.core.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * 报纸下载器(按报纸 id下载和解析)<p>
 * 
 * <li> 负责下载给定报纸id的报纸XML
 * <li> 下载给定报纸id的所有图片资源
 * <li> 解析给定报纸id的报纸XML
 * 
 * */
public class PaperDownloader {
    
    /** 当前正在下载及解析的报纸  */
    private Paper currentPaper;
    /** 队列 */
    private DownloadQueue queue = null;
    /** 资源下载地址与下载任务的对应关系集合 */
    private HashMap<String, ITask> resourceAndTaskMap = 
                                          new HashMap<String, ITask>();
    /** 应用id */
    private String appId;
    /** 期id */
    private String paperId;
    /** 期xml代号 */
    private String paperXmlCode;
    /** ui上下文 */
    private Context context;
    /** 是否下载高清图片 */
    private boolean isHDImage;
    /** 是否要下载素材 */
    private boolean autoDownloadResource = true;
    /** 报纸下载侦听类 */
    private PaperDownloaderListener paperDownloaderListener;
    
    /**
     * 报纸下载时侦听类<p>
     * 
     * */
    public static interface PaperDownloaderListener {

        /**
         * 报纸已经准备好
         * @param paper
         *        报纸对象
         * */
        void onPaperReady(Paper paper);
    };
    
    /**
     * Each downloader registers its own mediator here, so from construction on its notifications
     * reach this instance's queue and fields. It replaces the registration of the previous
     * downloader; stopAutoDownload keeps it, as the paper screen goes on using this downloader.
     */
    public PaperDownloader(final Context context, final DownloadQueue queue) {
        // Every service and task created later is built with this context, and tasks are added to
        // this queue.
        this.context = context;
        this.queue = queue;
        
        // 注册该下载队列
        Facade.getInstance().removeMediator(PaperDownloaderMediator.NAME);
        // PureMVC keys mediators by name, so the removal just above stops the earlier downloader's
        // mediator from keeping that name.
        Facade.getInstance().registerMediator(new PaperDownloaderMediator());
    }
    
    /**
     * 设置自动下载参数并开始自动下载
     * 
     * @param appId
     *        应用id
     * @param paperId
     * @param paperXmlCode
     * */
    public void startAutoDownload(String appId,
                                  String paperId,
                                  String paperXmlCode,
                                  boolean isHDImage) throws Exception {
        // The ids and flag are kept in fields rather than passed along, because the asynchronous
        // cache, download and parse callbacks read them later.
        this.appId = appId;
        this.paperId = paperId;
        this.paperXmlCode = paperXmlCode;
        this.isHDImage = isHDImage;
        // True makes a successful cache load or paper parse go on to startAutoDownloadAllQuote.
        this.autoDownloadResource = true;
        try {
            // Failures while starting are logged here and are not passed on to the caller.
            initAndStartDownload();
        } catch (Exception e) {
            LogUtil.error("Init and start download fault", e);
        }
    }

    /**
     * Same start-up as startAutoDownload, but with autoDownloadResource false: the paper is loaded
     * or parsed and the listener is called, yet no resource tasks are queued, so resources come
     * only through downloadQuote.
     */
    public void startManualDownload(String appId,
                                    String paperId,
                                    String paperXmlCode, 
                                    boolean isHDImage) {
        this.appId = appId;
        this.paperId = paperId;
        this.paperXmlCode = paperXmlCode;
        this.isHDImage = isHDImage;
        this.autoDownloadResource = false;
        
        try {
            initAndStartDownload();
        } catch (Exception e) {
            LogUtil.error("Init and start download fault", e);
        }
    }

    
            /**
             * Asks the load-balancing service for a resource API URL for this app, then starts the
             * download from both the success and the fault handler, so the download goes ahead
             * whether or not balancing succeeds.
             */
            private void balanceSystemLoadAPIURLAndStartDownload() {
                SystemLoadBSAutoBalanceGetResourceAPIURL service = 
                        new SystemLoadBSAutoBalanceGetResourceAPIURL(context);
                service.setAppId(appId);
                service.setOnSuccessHandler(new Service.OnSuccessHandler() {
                    public void onSuccess(Service service, Object result) {
                        LogUtil.debug("Use new balance api url for get resource " + result);
                        
                        // 说明动态更新图片API地址成功,开始下载
                        try {
                            initAndStartDownload();
                        } catch (Exception e) {
                            LogUtil.error("Init and start download fault", e);
                        }
                    }
                });
                service.setOnFaultHandler(new Service.OnFaultHandler() {
                    public void onFault(Service service, Exception e) {
                        LogUtil.error("Use new balance api url for get resource fault", e);
                        
                        // 出现异常,还是要下载图片,使用默认的API
                        try {
                            initAndStartDownload();
                        } catch (Exception t) {
                            LogUtil.error("Init and start download fault", t);
                        }
                    }
                });
                // Both handlers call initAndStartDownload, so the ids and HD flag must already be
                // set in the fields when this runs.
                service.asyncExecute();
            }
    
    /**
     * 停止自动下载并释放资源
     * */
    public void stopAutoDownload() {
        // Clearing the listener makes the null checks in the cache and parse callbacks skip
        // onPaperReady for any callback that arrives after this.
        LogUtil.debug("Destory paper downloader queue " + paperId);
        queue.destroy();
        context = null;
        paperDownloaderListener = null;
    }
    
    /**
     * 下载报纸XML
     * */
    public void downloadPaperXml() throws Exception {
        // Downloads the paper XML with the current ids, XML code and HD flag; on success it sends
        // DOWNLOAD_PAPER_XML_SUCCESS with the service result and goes on to parsing.
        LogUtil.debug("Begin to download paper xml");
        // Final so the anonymous success handler can report how long the download took.
        final long startTime = System.currentTimeMillis();
        final PaperBSDownloadPaperXml service = 
                new PaperBSDownloadPaperXml(context);
        service.setAppId(appId);
        service.setPaperId(paperId);
        service.setPaperXmlCode(paperXmlCode);
        service.setHDImage(isHDImage);
        service.setOnSuccessHandler(new Service.OnSuccessHandler() {
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("Download paper xml use "
                              + (System.currentTimeMillis() - startTime) + "ms");
                LogUtil.debug("Download paper xml success, result:" + result);
                
                Facade.getInstance().sendNotification(
                        "DOWNLOAD_PAPER_XML_SUCCESS",
                        result);
                
                try {
                    // The result is cast to String; any non-null result starts parsePaperXml,
                    // which reads the file path from Config rather than from this result.
                    onPaperXMLDownloadSuccess((String) result);
                } catch (Exception e) {
                    LogUtil.error("Parse paper xml fault", e);
                    
                    // A failed cast or a failure while starting the parse is reported as
                    // PARSE_PAPER_XML_FAIL.
                    Facade.getInstance().sendNotification(
                            "PARSE_PAPER_XML_FAIL",
                            e);
                }
            }
        });
        service.setOnFaultHandler(new Service.OnFaultHandler() {
            
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Download paper xml fault", ex);
                
                // A failed download is only reported; nothing here tries again.
                Facade.getInstance().sendNotification(
                        "DOWNLOAD_PAPER_XML_FAIL",
                        ex);
            }
        });
        service.asyncExecute();
    }
    
    /**
     * 下载单个素材(用于下载时自定义现在某一素材)<p>
     * 
     * @param paper
     *        素材所在的报纸
     * @param res
     *        素材
     *        
     * */
    public void downloadQuote(Paper paper, Resource res) throws Exception {
        // Tasks are keyed by resource URL, so asking again for the same resource moves the
        // existing task to the front instead of creating another one. ServiceTask.autoExecute runs
        // only from the FREE state, so a task that has already run does not download again.
        ITask existTask = resourceAndTaskMap.get(res.getUrl());
        
        // 如果该资源原先没有下载任务
        if (existTask == null) {
            LogUtil.debug("Download a single quote, with a new task");
            // createQuoteDownloadTask also records the new task in resourceAndTaskMap under this
            // URL.
            existTask = createQuoteDownloadTask(paper, res);
        } else {
            LogUtil.debug("Download a single quote, with a existing task");
        }

        // 优先执行该任务
        queue.addTaskToFront(existTask);
    }
    
    /**
     * 下载、解析给定报纸id的报纸xml(如果本地已经有缓存则提取本地)<p>
     * 
     * 开始下载,如果报纸有缓存,则直接交付给下一流程<p>
     * 
     *   <li> 下载报纸XML<p>
     *   <li> 解析报纸XML<p>
     * 
     * */
    private void initAndStartDownload() throws Exception {
        // Chooses one of three paths: cached Paper (notify, then maybe queue resources), XML file
        // on disk (parse it), or neither (download the XML, then parse it).
        LogUtil.debug("Start auto download app id:"+appId+", paper id:" + paperId);
        
        // Final so both handlers can use it; parsePaperXml builds the same path from the same app
        // id, paper id and HD flag.
        final String paperXmlPath = Config.getPaperCacheFile(appId, paperId, isHDImage);
        
        PaperCacheBSLoad paperCacheService = new PaperCacheBSLoad(context);
        paperCacheService.setAppId(appId);
        paperCacheService.setHDImage(isHDImage);
        paperCacheService.setPaperId(paperId);
        paperCacheService.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Service service, Object result) {
                // A null result means there is no cache, and the else branch is taken.
                PaperCache cache = ((PaperCache) result);
                LogUtil.debug("Load paper cache of app:"
                              + appId
                              + ", paper:"
                              + paperId
                              + " success, result is "
                              + cache);
                
                // 如果有报纸缓存（表示之前已经下载过报纸xml,并且已经解析),那么直接提示解析成功
                // 否则,看下载下来的XML文件是否存在(如果已存在,则直接解析),否则就要重新下载该报纸xml
                if (cache != null) {
                    // currentPaper must be set before startAutoDownloadAllQuote, which reads its
                    // required resources.
                    currentPaper = cache.getPaper();
                    LogUtil.debug("Load paper from cache , paper " + currentPaper);
                    
                    // 回调提示调用者,此时报纸已经就绪
                    if (paperDownloaderListener != null) {
                        paperDownloaderListener.onPaperReady(currentPaper);
                    }
                    
                    // 报纸xml下载完毕
                    Facade.getInstance().sendNotification(
                            "DOWNLOAD_PAPER_XML_SUCCESS",
                            paperXmlPath);
                    
                    // 报纸xml解析完毕
                    Facade.getInstance().sendNotification(
                            "PARSE_PAPER_XML_FINISH",
                            cache.getPaper());
                    
                    try {
                        // Manual mode stops after the notifications, and resources are then
                        // requested one by one through downloadQuote.
                        if (autoDownloadResource) {
                            startAutoDownloadAllQuote();
                        }
                    } catch (Exception e) {
                        LogUtil.error("Start auto download all quote fault", e);
                        
                        // A failure while queueing resources is reported as DOWNLOAD_QUOTE_FAIL.
                        Facade.getInstance().sendNotification(
                                "DOWNLOAD_QUOTE_FAIL",
                                e);
                    }
                } else {
                    File paperXmlFile = new File(paperXmlPath);
                    // No cache but an XML file on disk means the download can be skipped and only
                    // parsing is needed.
                    if (!paperXmlFile.exists()) {
                        LogUtil.debug("Paper xml is not exist, start download it");
                        
                        try {
                            downloadPaperXml();
                        } catch (Exception e) {
                            LogUtil.error("Downlad paper xml fault", e);
                        }
                    } else {
                        LogUtil.debug("Paper xml is exist, start parse it");
                        
                        // 报纸xml下载完毕
                        Facade.getInstance().sendNotification(
                                "DOWNLOAD_PAPER_XML_SUCCESS",
                                paperXmlPath);
                        
                        try {
                            // The path passed is non-null, so parsing always starts here.
                            onPaperXMLDownloadSuccess(paperXmlPath);
                        } catch (Exception e) {
                            LogUtil.error("Parse paper xml fault", e);
                        }
                    }
                }
            }
        });
        // A failed cache load is handled like a cache miss: an existing XML file is parsed,
        // otherwise it is downloaded, so only the cache shortcut is lost.
        paperCacheService.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception e) {
                File paperXmlFile = new File(paperXmlPath);
                if (!paperXmlFile.exists()) {
                    LogUtil.debug("Paper xml is not exist, start download it");
                    
                    try {
                        downloadPaperXml();
                    } catch (Exception e1) {
                        LogUtil.error("Downlad paper xml fault", e1);
                    }
                } else {
                    LogUtil.debug("Paper xml is exist, start parse it");
                    
                    // 报纸xml下载完毕
                    Facade.getInstance().sendNotification(
                            "DOWNLOAD_PAPER_XML_SUCCESS",
                            paperXmlPath);
                    
                    try {
                        onPaperXMLDownloadSuccess(paperXmlPath);
                    } catch (Exception e1) {
                        LogUtil.error("Parse paper xml fault", e1);
                    }
                }
            }
        });
        paperCacheService.asyncExecute();
    }
    
    /**
     * 创建资源下载任务
     * 
     * @param paper
     *        报纸对象
     * @param res
     *        资源对象
     * 
     * @return 下载任务
     * */
    private ServiceTask createQuoteDownloadTask(Paper paper, Resource res) {
        // Every resource task gets priority 3, and QuoteBSGet receives the same HD flag as the
        // paper.
        ServiceTask task = new ServiceTask(new QuoteBSGet(context,
                                                           res,
                                                           paper,
                                                           isHDImage),
                                           3);
        // put replaces any earlier task recorded for the same URL, so the map holds the task
        // created last for each URL.
        resourceAndTaskMap.put(res.getUrl(), task);
        
        return task;
    }
    
    /**
     * 开始自动下载所有报纸素材<p>
     * 
     * 开始下载所有报纸素材<p>
     * 
     *   <li> 先将第一个页图片添加到队列,自动开始下载<p>
     *   <li> 将其余素材添加到队尾<p>
     * 
     * @throws Exception 
     * */
    public void startAutoDownloadAllQuote() throws Exception {
        // Needs currentPaper to be set by a cache load or a paper parse; otherwise it fails on
        // getRequiredResources.
        LogUtil.debug("Start auto download all quote, count "
                      + currentPaper.getRequiredResources().size() 
                      + ", in paper " + currentPaper);
        // Stays -1 when no path ends in ".pic", and then the second loop queues every resource.
        // Example: resources [a.xml, b.pic, c.jpg] give index 1, so the queue order is b.pic,
        // a.xml, c.jpg.
        int index = -1;
        int i = 0;
        
        // 先将第一个页图片添加到队列,自动开始下载
        for (i = 0; i < currentPaper.getRequiredResources().size(); i++) {
            Resource res = currentPaper.getRequiredResources().get(i);
            
            // 如果不是页图片,则继续
            if (!res.getPath().endsWith(".pic")) {
                // Only paths ending in ".pic" count as page pictures, and the break below keeps
                // just the first one found.
                continue;
            }
            // 添加到队列
            ServiceTask task = createQuoteDownloadTask(currentPaper, res);
            queue.addTaskToBack(task);
            index = i;
            
            break;
        }
        
        // 将其余素材添加到队尾
        for (i = 0; i < currentPaper.getRequiredResources().size(); i++) {
            Resource res = currentPaper.getRequiredResources().get(i);
            LogUtil.debug("Resource " + i + ", url " + res.getUrl() + ", path " + res.getPath());
            ServiceTask task = createQuoteDownloadTask(currentPaper, res);
            
            // 已添加的页图片不再重复添加
            if (i != index) {
                // Every resource except the one at index goes to the back, in list order, behind
                // the page picture.
                queue.addTaskToBack(task);
            }
        }
    }
    
    /**
     * 解析报纸xml
     * */
    private void parsePaperXml() {
        // Parses the XML file at the Config path for the current app, paper and HD flag, then
        // follows the same steps as a cache hit: set currentPaper, call the listener, notify and
        // maybe queue resources.
        LogUtil.debug("Begin to parse paper xml");
        final long startTime = System.currentTimeMillis();
        final String path = Config.getPaperCacheFile(appId, paperId, isHDImage);

        LogUtil.debug("Parse paper xml " + path);
        PaperXmlBSParse service = new PaperXmlBSParse(context, path, isHDImage);
        service.setAppId(appId);
        service.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("Parse paper xml use "
                              + (System.currentTimeMillis() - startTime) + "ms");
                // The result is cast to Paper and stored before the listener and
                // startAutoDownloadAllQuote read currentPaper.
                currentPaper = (Paper) result;
                LogUtil.debug("Parse paper xml success, paper " + currentPaper);
                
                // 回调提示调用者,此时报纸已经就绪
                if (paperDownloaderListener != null) {
                    paperDownloaderListener.onPaperReady(currentPaper);
                }
                
                // 解析成功，已经返回Paper对象
                Facade.getInstance().sendNotification(
                        "PARSE_PAPER_XML_FINISH",
                        result);
                
                try {
                    // 提示可以开始下载素材
                    if (autoDownloadResource) { 
                        startAutoDownloadAllQuote();
                    }
                } catch (Exception e) {
                    LogUtil.error("Start auto download all quote " +
                    		          "fault", e);
                    
                    Facade.getInstance().sendNotification(
                            "DOWNLOAD_QUOTE_FAIL",
                            e);
                }
            }
        });
        
        service.setOnFaultHandler(new Service.OnFaultHandler() {
            
            public void onFault(Service service, Exception ex) {
                // A parse failure is only sent as a notification; it is not logged here and no
                // resource tasks are queued.
                Facade.getInstance().sendNotification(
                        "PARSE_PAPER_XML_FAIL",
                        ex);
            }
        });
        
        service.asyncExecute();
    }

    /**
     * 开始解析当前正在下载的页xml
     * 
     * @param path
     *        页xml路径
     * @param paper
     *        报纸对象
     * */
    private void parsePageXml(String path, Paper paper) throws IOException {
        // The Paper that came with the finished resource replaces currentPaper before the page
        // parse starts.
        currentPaper = paper;
        LogUtil.debug(" Begin to parse page xml " + path);

        final long startTime = System.currentTimeMillis();

        PageXmlBSParse task = new PageXmlBSParse(context, path, currentPaper);
        task.setOnSuccessHandler(new Service.OnSuccessHandler() {
            // The notification body is currentPaper, read when this callback runs, not the parse
            // result.
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("Parse page xml use "
                              + (System.currentTimeMillis() - startTime) + "ms");
                
                // 页xml已经解析成功
                Facade.getInstance().sendNotification(
                        "PARSE_PAGE_XML_FINISH",
                        currentPaper);
            }
        });
        
        task.setOnFaultHandler(new Service.OnFaultHandler() {
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Parse page xml fault", ex);
                
                Facade.getInstance().sendNotification(
                        "PARSE_PAGE_XML_FAIL",
                        ex);
            }
        });

        task.asyncExecute();
    }

    /**
     * 期xml下载完毕,进行解析<p>
     * 
     * @param path
     *        报纸xml路径
     * 
     * */
    private void onPaperXMLDownloadSuccess(String path) throws Exception {
        // Only a null check: the path itself is not passed on, because parsePaperXml builds the
        // path again from Config.
        if (path != null) {
            parsePaperXml();
        }
    }
    
    /**
     * 素材下载完成时候触发
     *  
     * @param map
     *        回调结果<p>
     *        放置此下载任务, 参数传递, "resource", 素材实体<p>
     *        放置此下载任务, 参数传递, "paper", 素材所在报纸实体<p>
     *        
     * */
    private void onQuoteDownloadFinish(HashMap<String, Object> map) throws Exception {
        // The body map must hold a Resource under "resource" and a Paper under "paper"; a missing
        // resource fails at getType, and the mediator catches and logs that.
        final Resource res = (Resource) map.get("resource");
        final Paper paper = (Paper) map.get("paper");
        LogUtil.debug("Quote download on finish , res "
                      + res.getType()
                      + ","
                      + res.getPath()+", paper " + paper);
        
        // 请求的素材是页xml，则开始解析该素材
        if (res.getType() == 2) {
            // Only type 2 resources are page XML and reach this block; other finished resources
            // need no more work here. Example: path /x/p1.xml gives /x/p1.xml.zip.
            String zipPath = res.getPath() + ".zip";
            
            File zipFile = new File(zipPath);
            File xmlFile = new File(res.getPath());
            try {
                // Unzipping runs when no zip exists yet, or when zip and XML have the same length.
                // On the first finish there is no zip, so the file is moved and unzipped; on a
                // later finish the zip exists and the extracted XML usually differs in length, so
                // the XML on disk is parsed as it is.
                if (!zipFile.exists() || zipFile.length() == xmlFile.length()) {
                    LogUtil.debug("Begin to unzip page xml zip");
                    final long startTime = System.currentTimeMillis();
                    // The downloaded file sits at the XML path, so it must be moved to the .zip
                    // name before it is extracted under the original name.
                    FileUtil.moveFile(res.getPath(), zipPath);
                    final String name = FileUtil.getFileNameFromPath(res.getPath());
                    // The file name is taken from the original XML path, so parsing below reads
                    // the same res.getPath().
                    ZipUtil.unzipSingleFileHereWithFileName(zipPath, name);
                    LogUtil.debug("Unzip page xml zip use "
                                  + (System.currentTimeMillis() - startTime) + "ms");
                    LogUtil.debug("Unzip page xml " + zipPath + " to " + res.getPath());
                }
            } catch (Exception e) {
                // 解压失败时仍继续解析
            }
            
            // Parsing runs whether or not the unzip step succeeded, because the catch above
            // ignores its failure.
            parsePageXml(res.getPath(), paper);
        }
    }
    
    /**
     * 从报纸缓存中提取报纸对象
     * 
     * @return 报纸实体(如果没有,则返回空)
     * */
    private Paper getPaperFromCache() throws Exception {
        // Loads the cache synchronously, so the caller waits until it returns; unlike
        // initAndStartDownload it sets no HD flag on the service.
        final PaperCacheBSLoad service = 
                          new PaperCacheBSLoad(context);
        service.setAppId(appId);
        service.setPaperId(paperId);
        PaperCache cache = (PaperCache) service.syncExecute();
        LogUtil.debug("Load paper cache of app:"
                      + appId
                      + ", paper:"
                      + paperId
                      + " success, result is "
                      + cache);
        
        // No cache gives null.
        return cache != null ? cache.getPaper() : null;
    }
            
    /**
     * A non-static inner class, so its handler works on the outer downloader's queue, fields and
     * methods.
     */
    class PaperDownloaderMediator extends Mediator {
        public static final String NAME = "PaperDownloaderMediator";

        public PaperDownloaderMediator() {
            // Registered under the shared NAME with no view component.
            super(NAME, null);
        }

        public void handleNotification(INotification notification) {
            // 如果队列被停止,则不接收消息
            if (queue.isPaused()) { return; }
            
            // Notifications are dropped above while the queue is paused, so no page parsing starts
            // then.
            final String name = notification.getName();
            final Object body = notification.getBody();
            final String msg = "handleNotification error : ";
            
            try {
                if (name.equals("DOWNLOAD_PAPER_XML_SUCCESS")) {
                    String path = body.toString();
                } else if (name.equals("PARSE_PAPER_XML_FINISH")) {
                    Paper paper = (Paper) body;
                } else if (name.equals("DOWNLOAD_QUOTE_FINISH")) {
                    // The unchecked cast needs the body to be a HashMap of String to Object; a
                    // wrong type throws and is logged below.
                    onQuoteDownloadFinish((HashMap<String, Object>) body);
                }
            } catch (Exception e) {
                // Any failure in handling is logged and not rethrown, so the sender of the
                // notification does not see it.
                LogUtil.error(msg, e);
            }
        }

        public String[] listNotificationInterests() {
            // PureMVC passes only notifications with these names to handleNotification.
            String[] interests = {"DOWNLOAD_PAPER_XML_SUCCESS",
                                  "PARSE_PAPER_XML_FINISH",
                                  "DOWNLOAD_QUOTE_FINISH",
                                  "DOWNLOAD_NEWS_IMGLIST_AND_CONTENT_SUCCESS"};
            return interests;
        }
    }

    /**
     * Can be set before or after a start; each callback checks for null when it runs, so a
     * listener set after the paper is ready misses onPaperReady.
     */
    public void setPaperDownloaderListener(PaperDownloaderListener paperDownloaderListener) {
        this.paperDownloaderListener = paperDownloaderListener;
    }
    
    
}
