/*
 * Saves or loads a list of WeiboInfor to or from a per-app, per-key cache file with Java object
 * serialization. The command passed to the constructor picks the direction. For a save, the caller
 * must call setList before execution. For a load, the list read from the file is stored in the
 * field and also placed on the returned WeiboListCacheResult, which always carries the command.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboListCacheResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class WeiboListSyncBS extends BizService {

    /**
     * Only SYNC_CMD_LOAD is tested in onExecute, so any other value, not just SYNC_CMD_SAVE, takes
     * the save path.
     */
    public static final int SYNC_CMD_SAVE = 1;
    public static final int SYNC_CMD_LOAD = 2;

    int cmd = WeiboListSyncBS.SYNC_CMD_LOAD;
    String appId;
    String key;

    /**
     * Holds the input for a save and the output of a load, shared between setList, getList and
     * onExecute.
     */
    List<WeiboInfor> list;

    public WeiboListSyncBS(Context attachedContext, int cmd, String appId, String key) {
        super(attachedContext);
        this.cmd = cmd;
        this.appId = appId;
        this.key = key;
    }

    public List<WeiboInfor> getList() {
        return list;
    }

    public void setList(List<WeiboInfor> list) {
        this.list = list;
    }

    @Override
    protected Object onExecute() throws Exception {

        final WeiboListCacheResult result = new WeiboListCacheResult();
        // For appId "12" and key "hot" the file is PATH_CACHE_WEIBO + "/weibos12_hot.dat". A null
        // key drops the suffix, giving "/weibos12.dat".
        String conditionCachedFilePath = Config.PATH_CACHE_WEIBO + "/weibos" + appId
                + (key == null ? "" : "_" + key) + ".dat";
        result.setCmd(this.cmd);

        LogUtil.debug("WeiboListSyncBS +++ " + this.cmd);

        File cachedFile = new File(conditionCachedFilePath);

        if (this.cmd == WeiboListSyncBS.SYNC_CMD_LOAD) {
            // With no cache file, nothing is read: the result has no items, and list keeps
            // whatever it held before.
            if (cachedFile.exists()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(conditionCachedFilePath));
                try {
                    // The cast is unchecked, so element types are not verified at this point.
                    list = (List<WeiboInfor>) in.readObject();
                    if (list != null) {
                        LogUtil.debug(" load : " + list.size());
                    }
                    result.setConditionItems(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // Creates the file when it is absent even if list is null; in that case nothing is
            // written to it.
            cachedFile.createNewFile();
            if (list != null) {
                LogUtil.debug(" WeiboListSyncBS : " + list.size());
            }
            if (list != null) {

                FileOutputStream fileOut = null;
                try {
                    fileOut = new FileOutputStream(conditionCachedFilePath);
                    ObjectOutputStream out = new ObjectOutputStream(fileOut);
                    out.writeObject(list);
                    // A trailing null object is written after the list. A load reads only the
                    // first object.
                    out.writeObject(null);
                    out.flush();
                    out.close();
                } catch (final IOException e) {
                } finally {
                    if (fileOut != null) {
                        try {
                            fileOut.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        }
        return result;
    }

}
