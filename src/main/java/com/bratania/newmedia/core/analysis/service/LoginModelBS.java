/*
 * Stores one LoginModel through the analysis database's login DAO, and can delete it again. The
 * constructor keeps the model. Running the service calls cache(), which inserts the row or updates
 * it by id through ORMLite's createOrUpdate. clearCache deletes that same model.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.model.LoginModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class LoginModelBS extends BizService {

    private LoginModel loginModel;

    public LoginModelBS(Context context, LoginModel loginModel) {
        super(context);
        this.loginModel = loginModel;
    }

    public void cache() throws Exception {
        Dao<LoginModel, Integer> jpushModelDao = NMApplicationContext
                .getInstance().getAnalysisDatabaseHelper().getLoginDao();
        jpushModelDao.createOrUpdate(this.loginModel);
    }

    public void clearCache() throws Exception {
        Dao<LoginModel, Integer> jpushModelDao = NMApplicationContext
                .getInstance().getAnalysisDatabaseHelper().getLoginDao();
        jpushModelDao.delete(this.loginModel);
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        // Reached only if cache() did not throw, so a DAO failure propagates as an exception
        // rather than returning false.
        return true;
    }

}
