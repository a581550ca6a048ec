/*
 * Keeps one process-wide download manager in a static field. createInstance destroys any previous
 * instance, stores the application context, and then builds a DownloadQueue and a PaperDownloader
 * that uses it. destroy stops automatic paper downloads and shuts down the queue's worker thread.
 */
package com.bratania.newmedia.core.model.download;

import android.content.Context;

/**
 * 下载管理器
 */
public class DownloadManager implements IManager {

	private static DownloadManager downloadManager;
	private Context context;
	private DownloadQueue queue = null;
	private PaperDownloader paperDownloader = null;

	/**
	 * 强制将实例销毁
	 */
	public void destroy() {

		paperDownloader.stopAutoDownload();
		paperDownloader = null;
		context = null;
        queue.destroy();
        queue = null;
	}

	/**
	 * Returns null until createInstance has run.
	 */
	public static DownloadManager getCurrentInstance() {
		return downloadManager;
	}

	public synchronized static DownloadManager createInstance(Context context) {
		if(downloadManager != null) {
			downloadManager.destroy();
		}
		downloadManager = new DownloadManager();
		// The context is set before init because PaperDownloader receives it there; the
		// application context is stored rather than the caller's.
		downloadManager.setContext(context.getApplicationContext());
		downloadManager.init();
		return downloadManager;
	}

	private void init() {
		queue = DownloadQueue.createInstance();
		paperDownloader = new PaperDownloader(context, queue);
	}

	public PaperDownloader getPaperDownloader() {
		return paperDownloader;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
