/*
 * Runs a list of services one after another, forwarding each one's success or fault to an
 * InitDataListener. Services are registered with addService before execution. onExecute then gives
 * each one success and fault handlers and calls its syncExecute in the order the services were
 * added, returning null itself.
 */
package com.bratania.newmedia.core.model.system.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;

import java.util.ArrayList;

/**
 * 初始化启动时调用的一系列的主业务服务
 * 
 */
public class StartDataBSInitialization extends BizService {

    private ArrayList<Service> servicesList;
    public InitDataListener listener;

    public StartDataBSInitialization(Context context, InitDataListener listener) {
        super(context);
        this.listener = listener;
        servicesList = new ArrayList<Service>();
    }

    @Override
    protected Object onExecute() throws Exception {
        for (Service s : servicesList) {
            // The handlers read the listener field when they fire, so a null listener fails only
            // at callback time.
            s.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    listener.UpdateServiceFault(service);
                }
            });
            s.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    listener.UpdateServiceSuccess(service, result);
                }
            });
            // The loop waits on syncExecute, so each service starts only after the previous one's
            // call has returned.
            s.syncExecute();
        }
        return null;
    }

    public void addService(Service s) {
        servicesList.add(s);
    }

    /**
     * UpdateServiceFault receives only the failing service; the exception passed to onFault is not
     * forwarded.
     */
    public interface InitDataListener {
        public void UpdateServiceSuccess(Service service, Object result);

        public void UpdateServiceFault(Service service);
    }

}
