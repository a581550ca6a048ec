/*
 * Two-level task store for DownloadQueue. Tasks wait in either a high-priority or a low-priority
 * linked list, and a map from task id gives direct lookup. next only peeks, taking high priority
 * first, and the caller removes the task with delete once it is done. Deletion finds the list by
 * the task's current priority, so a task's priority must match the list that holds it. No locking
 * is done here, and adds do not check for an existing id.
 */
package com.bratania.newmedia.core.model.download;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @Description: 下载任务队列
 */
class DTaskQueue {
	private LinkedList<ITask> HPList = null; // 高优先级队列
	private LinkedList<ITask> LPList = null; // 低优先级队列
	private HashMap<String, ITask> map = null; // 方便查找使用

	public DTaskQueue() {
		HPList = new LinkedList<ITask>();
		LPList = new LinkedList<ITask>();
		map = new HashMap<String, ITask>();
	}

	public void addToFront(ITask task) throws Exception {
		add(task, true);
	}

	public void addToBack(ITask task) throws Exception {
		add(task, false);
	}

	/**
	 * A priority other than HP or LP throws before the map is touched, so the lists and the map
	 * stay in step. An entry with the same id is replaced in the map but stays in its list.
	 */
	private void add(ITask task, boolean isFront) throws Exception {
		switch (task.getPriority()) {
		case ITask.HP:
			if (isFront) {
				HPList.add(0, task);
			} else {
				HPList.add(task);
			}
			break;
		case ITask.LP:
			if (isFront) {
				LPList.add(0, task);
			} else {
				LPList.add(task);
			}
			break;
		default:
			throw new PriorityNotExsistException("优先级不存在");
		}
		map.put(task.getId(), task);
	}

	public void addToFront(List<ITask> taskList, int priority) throws Exception {
		add(taskList, priority, true);
	}

	public void addToBack(List<ITask> taskList, int priority) throws Exception {
		add(taskList, priority, false);
	}

	/**
	 * Tasks go into the list chosen by the priority argument without their own priority being
	 * changed, so callers must set it first for delete to find them. isFront keeps the batch's own
	 * order at the head.
	 */
	private void add(List<ITask> taskList, int priority, boolean isFront)
			throws Exception {
		switch (priority) {
		case ITask.HP:
			if (isFront) {
				HPList.addAll(0, taskList);
			} else {
				HPList.addAll(taskList);
			}
			break;
		case ITask.LP:

			if (isFront) {
				LPList.addAll(0, taskList);
			} else {
				LPList.addAll(taskList);
			}
			break;
		default:
			throw new PriorityNotExsistException("优先级不存在");
		}

		for (ITask task : taskList) {
			map.put(task.getId(), task);
		}
	}

	public ITask get(String taskId) {
		return map.get(taskId);
	}

	/**
	 * Returns null only when both lists are empty; the task stays queued until delete is called.
	 */
	public ITask next() {
		ITask task = null;
		if (HPList.size() > 0) {
			task = HPList.get(0);
		} else if (LPList.size() > 0) {
			task = LPList.get(0);
		}
		return task;
	}

	public void delete(ITask task) {
		deleteInMap(task.getId());
		deleteInList(task);
	}

	/**
	 * The id must be in the map: an unknown id passes null into delete(ITask), which calls getId
	 * on it.
	 */
	public void delete(String taskId) {
		ITask task = map.get(taskId);
		delete(task);
	}

	private void deleteInMap(String taskId) {
		map.remove(taskId);
	}

	/**
	 * Looks only in the list that matches the task's current priority, using equals.
	 */
	private void deleteInList(ITask task) {
		switch (task.getPriority()) {
		case ITask.HP:
			HPList.remove(task);
			break;
		case ITask.LP:
			LPList.remove(task);
			break;
		default:
			break;
		}
	}

	public void clear() {
		HPList.clear();
		LPList.clear();
		map.clear();
	}

	void clearHPList() {
		// 遍历副本，delete会修改HPList
		for (ITask task : new LinkedList<ITask>(HPList)) {
			delete(task);
		}
	}

	/**
	 * Moves every high-priority task ahead of the low ones, keeping their order, and relabels each
	 * as LP so that later deletes find it. Example: HP [a,b] and LP [c] become LP [a,b,c]. The map
	 * needs no change because the ids stay the same.
	 */
	void taskPriorityDown() {
		for (ITask task : HPList) {
			task.setPriority(ITask.LP);
		}
		LPList.addAll(0, HPList);
		HPList.clear();
	}
}
