/*
 * Writes the user sort order given to setSortList into UserSort.dat in the system cache directory
 * with Kryo; UserSortListBSGet reads that file back. The list must be set before onExecute runs.
 * The file is opened with RandomAccessFile in read-write mode, which creates it when missing, and
 * the list is serialized through a stream on its descriptor. onExecute returns true on success and
 * rethrows any IOException.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

public class UserSortListBSSave extends BizService {

    /**
     * List to persist; the caller sets it before executing the service.
     */
    private LinkedList<String> sortList;

    public UserSortListBSSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        String distFilePath = Config.PATH_SYSTEM_CACHE + "/UserSort.dat";
        File distFile = new File(distFilePath);
        Output output = null;
        RandomAccessFile f = null;
        try {
            long start = System.currentTimeMillis();
            f = new RandomAccessFile(distFilePath, "rw");
            FileOutputStream fos = new FileOutputStream(f.getFD());
            Kryo kryo = new Kryo();
            output = new Output(fos);

            // Output buffers the bytes, and they reach the file when output is closed in the
            // finally block.
            kryo.writeObject(output, sortList);
            long end = System.currentTimeMillis();
            LogUtil.debug("Save user sort to " + distFile + ", use "
                    + (end - start) + " ms");
        } catch (IOException e) {
            throw e;
        } finally {
            // Output is closed first so its buffer is flushed while the descriptor is still open.
            if (output != null) {
                output.close();
            }
            if (f != null) {
                f.close();
            }
        }
        return true;
    }

    public LinkedList<String> getSortList() {
        return sortList;
    }

    public void setSortList(LinkedList<String> sortList) {
        this.sortList = sortList;
    }

}
