/*
 * Runs queued ITask objects one at a time on a single worker thread. Adds and removals go through
 * synchronized methods into a DTaskQueue. The worker peeks the next task, records it as current,
 * runs autoExecute and then deletes it. When the queue is empty, the worker waits on this object
 * until an add calls resume. Adding an id that is already queued moves that task, and adding the
 * running task's id is ignored.
 */
package com.bratania.newmedia.core.model.download;

import com.bratania.android.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * @Description: 任务下载队列控制器
 */
public class DownloadQueue {
	public static final int STATUS_RUN = 0x00001;// 运行
	public static final int STATUS_PAUSE = 0x00002;// 暂停
	public static final int STATUS_DESTORY = 0x00003;// 销毁

	/**
	 * Only isPaused reads this field; waking the worker depends on notifyAll, not on its value.
	 */
	private int status = STATUS_RUN;// 队列状态
	/**
	 * Replaced by each createAndStartThread call; the worker compares it with itself to learn that
	 * it has been retired.
	 */
	private volatile Thread thread = null;
	/**
	 * Non-null only while a task executes; the add methods compare ids against it so the running
	 * task is not queued again.
	 */
	private volatile ITask curTask = null; // 当前运行的任务
	private DTaskQueue queue = null;
	/**
	 * Volatile so that the worker sees the flag cleared by destroy without holding the lock.
	 */
	private volatile boolean threadIsRunning; // 线程是否销毁的标志位

	private DownloadQueue() {
		queue = new DTaskQueue();
		createAndStartThread();
	}

	/**
	 * Clears the running flag first, then wakes a paused worker and interrupts a busy one, so that
	 * the loop re-tests the flag and ends at its next check.
	 */
	public void destroy() {
		threadIsRunning = false;
		resume();// 容错，防止暂停的情况下无法销毁
		status = STATUS_DESTORY;
		if (thread != null) {
			thread.interrupt();// 容错
		}
		System.gc();
	}

	/**
	 * Each call builds a separate queue with its own started worker thread.
	 */
	public static DownloadQueue createInstance() {
		DownloadQueue downloadQueue = new DownloadQueue();
		return downloadQueue;
	}

	/**
	 * Synchronized so that adds, removals and the worker's empty-queue check all share one
	 * monitor.
	 */
	public synchronized void addTaskToFront(ITask task) throws Exception {
		LogUtil.debug("Add task to front " + task.getId());
		toAdd(task, true);
		//如果线程是停止状态就激活启动线程；否则按照已经存在的线程设置
		if (!threadIsRunning) {
			createAndStartThread();
		} else {
			resume();
		}
	}

	public synchronized void addTaskToBack(ITask task) throws Exception {
		toAdd(task, false);
		//如果线程是停止状态就激活启动线程；否则按照已经存在的线程设置
		if (!threadIsRunning) {//线程此时是销毁状态
			createAndStartThread();
		} else {
			resume();
		}
	}

	/**
	 * 功能：加入任务列表到队列中 参数： taskList 任务列表 priority 优先级
	 */
	private void toAddTaskList(List<ITask> taskList, int priority,
			boolean isFront) throws Exception {
		if (taskList == null) {
			throw new NullPointerException("add taskList is null");
		}

		// The HP list is emptied before any of the batch is added, so the batch replaces the
		// waiting high-priority tasks rather than joining them.
		if (priority == ITask.HP) {//添加到高优先级，将高优先级队列清空
			queue.clearHPList();
		}

		Iterator<ITask> it = taskList.iterator();
		while (it.hasNext()) {
			ITask task = it.next();
			String taskId = task.getId();

			// Removing through the iterator changes the caller's list, so that list has to support
			// remove. The remaining tasks get the batch priority before insertion so that
			// DTaskQueue.delete finds them.
			if (curTask != null && curTask.getId().equals(taskId)) {
				it.remove();
			} else {
				ITask findTask = queue.get(taskId);
				if (findTask != null) { // 任务已经存在队列中
					queue.delete(findTask);
				}
				task.setPriority(priority);
			}
		}

		if (isFront) {
			queue.addToFront(taskList, priority);
		} else {
			queue.addToBack(taskList, priority);
		}
		//如果线程是停止状态就激活启动线程；否则按照已经存在的线程设置
		if (!threadIsRunning) {
			createAndStartThread();
		} else {
			resume();
		}
	}

	/**
	 * 添加一个任务到队列中
	 */
	private void toAdd(ITask task, boolean isFront) throws Exception {
		// 如果当前执行的任务和要添加的任务相同，就忽略之
		String taskId = task.getId();
		// Re-adding the task that is running is ignored, and the worker is not woken in that case.
		if (curTask == null) {
		} else if (curTask.getId().equals(taskId)) {
			return;
		}

		// Example: HP holds [x, y] and y is added again as HP. y is deleted, clearHPList then
		// drops x, and HP ends as [y]. A new id z added at the back gives [x, y, z] without
		// clearing.
		ITask findTask = queue.get(taskId);
		if (findTask != null) {
			queue.delete(findTask);// 假如已存在，先删完后，再添加进去
			LogUtil.debug("task[" + task.getId() + "]" + "已存在队里中");

			if (task.getPriority() == ITask.HP) {//假如是高优先级，将高优先级队列清空
				queue.clearHPList();
			}
		}
		if (isFront) {
			queue.addToFront(task);
		} else {
			queue.addToBack(task);
		}
		//如果线程是停止状态就激活启动线程；否则按照已经存在的线程设置
		if (!threadIsRunning) {
			createAndStartThread();
		} else {
			resume();
		}
	}

	/**
	 * 移除一个任务
	 */
	public synchronized void removeTask(String taskId) {
		queue.delete(taskId);
	}

	/**
	 * 移除所有任务
	 */
	public synchronized void removeAll() {
		queue.clear();
	}

	/**
	 * 
	 * 功能：根据任务id查找任务 返回 ITask
	 */
	public ITask getTask(String taskId) {
		return queue.get(taskId);
	}

	/**
	 * 暂停队列，等待被唤醒
	 */
	public synchronized void pause() throws InterruptedException {
		status = STATUS_PAUSE;
		this.wait();
	}

	public boolean isPaused() {
		return status == STATUS_PAUSE;
	}

	/**
	 * 重启当前的队列执行状态
	 */
	public synchronized void resume() {
		status = STATUS_RUN;
		notifyAll();
	}

	/**
	 * 设置当前的执行任务
	 */
	private void setCurTask(ITask curTask) {
		this.curTask = curTask;
	}

	/**
	 * 启动执行线程
	 */
	private synchronized void createAndStartThread() {
		LogUtil.debug("Create and start thread");
		destroy();
		threadIsRunning = true;
		status = STATUS_RUN;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A retired worker can see threadIsRunning true again after a restart, so it also
				// checks that it is still the current thread and exits otherwise.
				while (threadIsRunning && thread == Thread.currentThread()) {
					ITask next = null;
					try {
						next = queue.next();
						// Tasks must be ServiceTask instances: any other ITask fails the cast, and
						// the catch block drops it from the queue.
						ITask task = (ServiceTask) next;
						if (task == null) {
							LogUtil.debug("Download queue is empty, entry pause");
							synchronized (DownloadQueue.this) {
								// Rechecked under the same lock that the add methods hold. An add
								// that came in after the unlocked check is seen here, and a later
								// add's notifyAll can only come after wait has released the lock,
								// so no wake-up is lost.
								if (threadIsRunning && queue.next() == null) {
									pause();
								}
							}
							continue;
						} else {
							LogUtil.debug("Excute a task " + task.getId() + " " + task.getPriority());
						}
						setCurTask(task);
						curTask.autoExecute();
						// next only peeked at the task, so it stayed queued while running and is
						// removed here.
						queue.delete(task);//执行完毕后删掉这个任务
						setCurTask(null); 
					} catch (Exception e) {
						LogUtil.error("task自动执行异常", e);
						if (next != null) {
							queue.delete(next);
						}
						setCurTask(null);
					}
				}
				LogUtil.debug("---queue下载线程已经销毁，线程结束OVER---");
			}
		});
		thread.start();
	}
}
