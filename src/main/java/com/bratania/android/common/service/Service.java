/*
 * Base of the service classes. A subclass supplies onExecute and, optionally, onPrepare. Callers
 * run it on their own thread with syncExecute, or on a shared cached thread pool with
 * asyncExecute. Results and exceptions go to the optional success and fault handlers, and in the
 * async path deliver posts them to the main looper. The handlers are volatile and read at delivery
 * time, so they can be set or swapped from any thread.
 */
package com.bratania.android.common.service;

import android.os.Handler;
import android.os.Looper;

import com.bratania.android.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有服务（业务、数据库、远程）的基类.
 * 
 * 子类在 {@link #onExecute()} 中完成实际工作. {@link #syncExecute()} 在调用者线程中执行,
 * {@link #asyncExecute()} 在工作线程中执行并把结果交给主线程上的处理器.
 */
public abstract class Service {

    /**
     * 执行成功的处理器
     */
    public interface OnSuccessHandler {
        void onSuccess(Service service, Object result);
    }

    /**
     * 执行失败的处理器
     */
    public interface OnFaultHandler {
        void onFault(Service service, Exception e);
    }

    /**
     * 异步执行使用的工作线程池
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private volatile OnSuccessHandler onSuccessHandler;

    private volatile OnFaultHandler onFaultHandler;

    /**
     * 实际的执行过程
     * 
     * @return 执行结果
     * @throws Exception
     *             执行出错
     */
    protected abstract Object onExecute() throws Exception;

    /**
     * 在 {@link #onExecute()} 之前、同一线程中调用, 子类可在此准备执行所需的数据.
     */
    protected void onPrepare() throws Exception {
    }

    /**
     * 在当前线程中执行. 成功处理器（如有）在返回前于当前线程中调用; 出错时先调用失败处理器（如有）,
     * 再抛出异常.
     * 
     * @return 执行结果
     * @throws Exception
     *             执行出错
     */
    public Object syncExecute() throws Exception {
        Object result;
        try {
            onPrepare();
            result = onExecute();
        } catch (Exception e) {
            // Copied to a local so that a handler cleared on another thread between the null check
            // and the call cannot cause a NullPointerException.
            OnFaultHandler faultHandler = onFaultHandler;
            if (faultHandler != null) {
                faultHandler.onFault(this, e);
            }
            // Rethrown after the handler runs, so sync callers see the failure even when a fault
            // handler is set.
            throw e;
        }

        OnSuccessHandler successHandler = onSuccessHandler;
        if (successHandler != null) {
            successHandler.onSuccess(this, result);
        }
        return result;
    }

    /**
     * 在工作线程中执行, 立即返回. 结果在主线程中交给执行完成时设置的处理器.
     */
    public void asyncExecute() {
        WORKERS.execute(new Runnable() {

            @Override
            public void run() {
                Object result = null;
                Exception fault = null;
                try {
                    onPrepare();
                    result = onExecute();
                } catch (Exception e) {
                    // Only Exception is caught; an Error from onPrepare or onExecute ends the
                    // worker task before deliver, so neither handler runs.
                    fault = e;
                }
                deliver(result, fault);
            }
        });
    }

    /**
     * 把执行结果投递到主线程
     */
    private void deliver(final Object result, final Exception fault) {
        // A new Handler on the main looper for each delivery; the handlers run there later, after
        // asyncExecute has already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (fault == null) {
                    OnSuccessHandler successHandler = onSuccessHandler;
                    if (successHandler != null) {
                        successHandler.onSuccess(Service.this, result);
                    }
                } else {
                    OnFaultHandler faultHandler = onFaultHandler;
                    if (faultHandler != null) {
                        faultHandler.onFault(Service.this, fault);
                    } else {
                        // With no fault handler set, an async failure is logged with the concrete
                        // service class name.
                        LogUtil.error("Execute " + Service.this.getClass().getName() + " fault", fault);
                    }
                }
            }
        });
    }

    public OnSuccessHandler getOnSuccessHandler() {
        return onSuccessHandler;
    }

    public void setOnSuccessHandler(OnSuccessHandler onSuccessHandler) {
        this.onSuccessHandler = onSuccessHandler;
    }

    public OnFaultHandler getOnFaultHandler() {
        return onFaultHandler;
    }

    public void setOnFaultHandler(OnFaultHandler onFaultHandler) {
        this.onFaultHandler = onFaultHandler;
    }
}
