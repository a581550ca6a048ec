/*
 * Saves or loads the search-condition menu for one application as a serialized file, with the
 * command fixed at construction. For a save, the caller must call setList first, and a null list
 * writes nothing. For SYNC_CMD_LOAD, the list read from disk is stored both in the list field and
 * in the returned SearchConditionSyncResult, which always carries the command. When the file is
 * missing or unreadable, setConditionItems is never called.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.SearchConditionSyncResult;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 搜索条件本地持久化
 */

public class SearchConditionSyncBS extends BizService {
    
    /**
     * Any cmd other than SYNC_CMD_LOAD takes the save branch, not only the value 1.
     */
    public static final int SYNC_CMD_SAVE = 1; 
    public static final int SYNC_CMD_LOAD = 2;
    
    String appId;
    int cmd ;
    /**
     * Holds the list to save; after a load it holds the list read from disk, and a failed load
     * sets it to null.
     */
    List<SearchConditionMenuItem> list;
    
    public SearchConditionSyncBS(Context context,int cmd,String appId) {
        super(context);
        this.cmd=cmd;
        this.appId=appId;
    }
    
    public List<SearchConditionMenuItem> getList() {
        return list;
    }

    public void setList(List<SearchConditionMenuItem> list) {
        this.list = list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object onExecute() throws Exception {
        LogUtil.debug("SearchConditionSyncBS ++ ");
        String path = Config.PATH_CACHE_WEIBO + "/searchCondition"+appId+".dat";

        
        SearchConditionSyncResult result = new SearchConditionSyncResult();
        result.setCmd(cmd);
        File file = new File(path);
        // Locks only this instance, so it orders calls on one object but not separate instances
        // that use the same file.
        synchronized (this){
            if(cmd == SYNC_CMD_LOAD) {
                LogUtil.debug("SearchConditionSyncBS ++  load ");
                if(file.exists()) {
                    // 加载缓存信息
                    FileInputStream fileIn = new FileInputStream(path);
                    try {
                        ObjectInputStream inputStream = new ObjectInputStream(fileIn);
                        list = (List<SearchConditionMenuItem>) inputStream.readObject();
                        if(list != null){
                            LogUtil.debug("SearchConditionSyncBS ++  load "+list.size());
                        }
                        result.setConditionItems(list);
                    }catch(Exception e){
                        // On failure the exception is not rethrown; list is cleared and the result
                        // gets no condition items.
                        list = null;
                    } finally {
                        fileIn.close();
                    }
                }
            }
            else {
                // 保存二级缓存记录
                if (list != null) {
                    // createNewFile does nothing if the file already exists, and the
                    // FileOutputStream below truncates it in either case.
                    file.createNewFile();
                    
                    if(list !=null){
                        LogUtil.debug("SearchConditionSyncBS ++  save "+list.size());
                    }
                    
                    ObjectOutputStream outStream;
                    FileOutputStream fileOut = null;
                    try {

                        fileOut = new FileOutputStream(path);
                        outStream = new ObjectOutputStream(fileOut);
                        
                        outStream.writeObject(list);
                        // A trailing null object follows the list in the file; the load branch
                        // reads only the first object.
                        outStream.writeObject(null);
                        
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        throw e;
                    } finally {
                        // fileOut may already be closed through outStream.close(); closing a
                        // FileOutputStream again has no further effect.
                        if (fileOut != null) {
                            fileOut.close();
                        }
                    }
                }
            }
        }
        
        // Returned for both commands; after a save it carries only the command.
        return result;
    }

}
