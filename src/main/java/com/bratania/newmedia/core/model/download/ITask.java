/*
 * Contract for work run by DownloadQueue: the id keys lookup and duplicate handling, the priority
 * picks DTaskQueue's HP or LP list, and autoExecute runs on the worker thread.
 */
package com.bratania.newmedia.core.model.download;

/**
 * 
 * @Description: 任务执行的顶层接口
 */
public interface ITask {
	/**
	 * 任务队列按优先级分类，高优先级的先放入队列
	 */
	public static final int HP = 0x02;
	/**
	 * DTaskQueue rejects any priority other than HP and LP.
	 */
	public static final int LP = 0x03;

	/**
	 * 自动执行任务，由下载队列执行时调用
	 */
	public void autoExecute() throws Exception;

	/**
	 * 获取任务ID,用于操作管理任务
	 */
	String getId();

	/**
	 * 获取任务优先级
	 */
	int getPriority();

	/**
	 * 修改任务优先级
	 */
	void setPriority(int priority);

}
