/*
 * Wraps one Service as a queue task with a random id, a priority and a state that goes FREE, then
 * executing, then DONE. autoExecute runs the service only from FREE, so a task runs at most once.
 */
package com.bratania.newmedia.core.model.download;

import com.bratania.android.common.service.Service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 服务类型任务 <p>
 *     
 * */
public class ServiceTask implements ITask {

    /**
     * The state field starts at 0, and the constructor sets it to FREE.
     */
    public static final int STATE_DONE = 3;
    public static final int STATE_EXEUTING = 2;
    public static final int STATE_FREE = 1;

    /** 优先级 */
    private int priority = 0;
    /** 任务Id */
    private String id = null;
    /** 任务中的服务实例  */
    private Service service = null;
    /** 额外数据 */
    private HashMap<String, Object> extData = new HashMap<String, Object>();
    /** 任务状态 */
    private int state = 0;

    /** 任务在任务队列中的下标位置 */
    public int index;
    
    @Override
    public void setPriority(int priority) {
        // Changing the priority after a task has started is ignored without any error.
        if (this.getState() == STATE_FREE) {
            this.priority = priority;
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public ServiceTask(Service service, int priority) {
        this.priority = priority;
        this.service = service;
        // A random UUID, so two tasks that wrap the same service still get different ids.
        this.id = UUID.randomUUID().toString();
        this.setState(STATE_FREE);
    }

    @Override
    public void autoExecute() throws Exception {
        if (getState() == STATE_FREE) {
            setState(STATE_EXEUTING);
            // If syncExecute throws, the state stays executing and the exception is passed up, so
            // the task never runs again.
            service.syncExecute();
            setState(STATE_DONE);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the map itself, so callers change the task's extra data directly.
     */
    public Map<String, Object> getExtData() {
        return extData;
    }
}
