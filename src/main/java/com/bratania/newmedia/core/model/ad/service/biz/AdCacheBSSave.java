/*
 * Writes the AdCache set through setAdCache to ad.dat under Config.PATH_CACHE_AD using Java object
 * serialization, replacing any earlier file. It returns true once the stream has been flushed and
 * closed.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.ad.AdCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class AdCacheBSSave extends BizService {
	
	private AdCache adCache;

	public AdCacheBSSave(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		String path = Config.PATH_CACHE_AD + "/ad.dat";
	
		File file = new File(path);

		File parentFile = file.getParentFile();
		
		// The mkdirs result is ignored. If the directory cannot be made, the FileOutputStream
		// constructor throws and the exception leaves onExecute.
		parentFile.mkdirs();
		
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		
		try {
			out.writeObject(adCache);
			
			out.flush();
		} finally {
			out.close();
		}
		
		return true;
	}

	public AdCache getAdCache() {
		return adCache;
	}

	public void setAdCache(AdCache adCache) {
		this.adCache = adCache;
	}

}
