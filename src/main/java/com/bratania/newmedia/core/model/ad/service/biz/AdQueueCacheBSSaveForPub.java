/*
 * Writes one AdQueueCache with Kryo to a file under Config.PATH_CACHE_AD, one directory per
 * catalogId and one file per channel. The constructor takes all inputs. When the cache is null,
 * onExecute returns null and touches no file; after a write it returns true. A status of 201
 * writes Kryo's null marker instead of the given cache object. IOExceptions are rethrown to the
 * caller after the streams are closed.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.ad.AdQueueCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AdQueueCacheBSSaveForPub extends BizService {

	private AdQueueCache adQueueCache;

	String catalogId;

	int channel;

	/**
	 * Boxed, but always set from the constructor's int argument, so the comparison with 201
	 * unboxes without meeting a null.
	 */
	Integer status;
	
	public AdQueueCacheBSSaveForPub(final Context context,
			AdQueueCache adQueueCache, String catalogId, int channel, int status) {
		super(context);
		this.catalogId = catalogId;
		this.channel = channel;
		this.adQueueCache = adQueueCache;
		this.status = status;
	}

	@Override
	protected Object onExecute() throws Exception {
		if (adQueueCache == null) {
			return null;
		}

		String dir_path = Config.PATH_CACHE_AD + catalogId;
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// For example, catalogId "12" and channel 2 give PATH_CACHE_AD + "12/2.xml". The file
		// holds Kryo binary data despite the .xml suffix.
		String distFilePathStr = dir_path + "/" + channel + ".xml";

		final File distFile = new File(distFilePathStr);

		LogUtil.debug("AdQueueBSGetByPublish for path: " + distFile + ",status = " + status);

		RandomAccessFile distFileRAF = null;
		FileOutputStream distFileOS = null;
		Output output = null;

		Kryo kryo = null;
		try {

			final long startTime = System.currentTimeMillis();

			// Mode "rw" creates the file if it is missing and does not truncate it. The stream
			// built on its descriptor writes from offset zero over any existing bytes.
			distFileRAF = new RandomAccessFile(distFilePathStr, "rw");
			distFileOS = new FileOutputStream(distFileRAF.getFD());
			
			kryo = new Kryo();
			output = new Output(distFileOS);

			// status 201 writes an empty (null) cache entry
			if (status == 201) {
				LogUtil.debug("write 201");
				kryo.writeObjectOrNull(output,null,AdQueueCache.class);
			}else {
				kryo.writeObjectOrNull(output,
						adQueueCache, AdQueueCache.class);
			}

			final long endTime = System.currentTimeMillis();
			LogUtil.debug("Save adqueue cache to " + distFile + ", use "
					+ (endTime - startTime) + " msstatus = " + status);

			return true;

		} catch (IOException e) {
			// The trace is printed and the exception rethrown, so the caller still sees the
			// failure after the finally block closes the files.
			e.printStackTrace();
			throw e;

		} finally {
			// Closing output flushes Kryo's buffer into the stream before the RandomAccessFile
			// that owns the descriptor is closed.
			if (output != null) {
				output.close();
			}
			if (distFileRAF != null) {
				distFileRAF.close();
			}
		}
	}

}
