/*
 * Loads the saved user sort order, a linked list of strings, from the Kryo file UserSort.dat in
 * the system cache directory, the same path UserSortListBSSave writes. onExecute returns an empty
 * list when the file is absent; otherwise it deserializes the list through a stream opened on the
 * file's descriptor. A file that fails to load is deleted before the exception is rethrown, so the
 * next call finds no file and returns an empty list.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;

public class UserSortListBSGet extends BizService {

    public UserSortListBSGet(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // Default result, returned unchanged when no cache file exists.
        LinkedList<String> result = new LinkedList<String>();

        String distFilePath = Config.PATH_SYSTEM_CACHE + "/UserSort.dat";
        if (FileUtil.isFileExist(distFilePath)) {
            File distFile = new File(distFilePath);
            Input input = null;
            RandomAccessFile f = null;
            try {
                long start = System.currentTimeMillis();
                f = new RandomAccessFile(distFile, "rw");
                FileInputStream fis = new FileInputStream(f.getFD());
                input = new Input(fis);

                Kryo kryo = new Kryo();
                // Reads the LinkedList written by kryo.writeObject in UserSortListBSSave.
                result = kryo.readObject(input, LinkedList.class);
                LogUtil.debug("User sort list " + result);
                long end = System.currentTimeMillis();
                LogUtil.debug("Load cache use " + (end - start) + " ms");
            } catch (Exception e) {
                LogUtil.error("Load cache fault", e);

                // Deleting the unreadable file stops it from breaking every later load, while the
                // rethrow still reports the error to the caller.
                boolean r = distFile.delete();
                LogUtil.debug("Delete cache " + distFile + ", " + r);
                throw e;
            } finally {
                // Input is closed before the RandomAccessFile whose descriptor it reads from.
                if (input != null) {
                    input.close();
                }
                if (f != null) {
                    f.close();
                }
            }
        }
        return result;
    }

}
