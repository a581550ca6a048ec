/*
 * Serializes the category list given to the constructor into the file that
 * TableNewsCategoryCacheBSLoad reads, replacing its contents, and returns null.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class TableNewsCategoryCacheBSSave extends BizService {

    ArrayList<TableNewsCategory> categories;

    public TableNewsCategoryCacheBSSave(Context context,
            ArrayList<TableNewsCategory> categories) {
        super(context);
        this.categories = categories;
    }

    @Override
    protected Object onExecute() throws Exception {
        String cachePath = Config.getTableNewsCategoryCachePath();

        // No parent directories are created here, so the cache file's directory must already
        // exist, or FileOutputStream throws.
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
                cachePath));
        try {
            // writeObject needs every element to be Serializable. close still runs in finally if
            // it throws.
            oos.writeObject(categories);
            oos.flush();
        } finally {
            oos.close();
        }
        return null;
    }

}
