package com.mivolia.androidrecording;

import android.os.Environment;

import com.bratania.newmedia.core.common.Config;

import java.io.File;

/**
 * 文件存储工具类
 */
public class StorageUtils {

	/**
	 * Only MEDIA_MOUNTED counts as available. Any other state, read-only included, returns false.
	 */
	public static boolean checkExternalStorageAvailable() {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			return true;
		}
		return false;
	}

	public static String getFileName(boolean isAudio) {
		String dirPath = Config.PATH_SYSTEM_CACHE + "/hsq/media/";

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String[] fileList = dir.list();

		// The index starts at the number of directory entries, or 0 if the listing returns null,
		// and is raised until the name is unused. For example, three entries give
		// ".../hsq/media/3audio.mp3" when that name is free.
		int index = 0;
		if (fileList != null) {
			index = fileList.length;
		}
		while (new File(String.format("%s%d%s", dirPath, index, isAudio ? "audio.mp3"
				: "video.mp4")).exists()) {
			index++;
		}

		return String.format("%s%d%s", dirPath, index, isAudio ? "audio.mp3"
				: "video.mp4");
	}
}
