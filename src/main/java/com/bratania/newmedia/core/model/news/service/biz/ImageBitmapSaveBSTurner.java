/*
 * Rotates an image file on disk by 90, 180 or 270 degrees and writes the result back to the same
 * path as a JPEG. onExecute decodes the file in RGB_565, picks a rotation from the turn code,
 * builds a rotated copy with Bitmap.createBitmap, deletes and recreates the file, compresses the
 * copy at quality 100, frees both bitmaps and returns the File.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.bratania.android.common.service.BizService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageBitmapSaveBSTurner extends BizService {

	/**
	 * Turn codes: 0 rotates by 90 degrees, 1 by 270 and 2 by 180.
	 */
	private final static int TURN_RIGHT = 0;
	private final static int TURN_LEFT = 1;
	private final static int TURN_MIDDLE = 2;

	private File file;
	private int turn;

	public ImageBitmapSaveBSTurner(Context context, int turn, File mFile) {
		super(context);
		this.file = mFile;
		this.turn = turn;
	}

	@Override
	protected Object onExecute() throws Exception {

		String path = file.getAbsolutePath();
		Matrix mx = new Matrix();
		Bitmap mBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so a
		// 2000x1500 image needs about 6 MB instead of 12 MB.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// 转动图片

		FileInputStream inputStream = new FileInputStream(path);
		try {
			mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();

		// 设置宽高
		mx.setScale(1f, 1f);

		switch (turn) {
		case TURN_LEFT:
			mx.setRotate(270);
			break;
		case TURN_RIGHT:
			mx.setRotate(90);
			break;
		case TURN_MIDDLE:
			mx.setRotate(180);
			break;
		}

		try {
			// For 90 and 270 degrees the width and height swap, so an 800x600 source becomes
			// 600x800; filtering smooths the resampled pixels.
			Bitmap bm = Bitmap.createBitmap(mBitmap, 0, 0, w, h, mx, true);
			// The file is replaced in place: the earlier path string is used to recreate it under
			// the same name.
			file.delete();
			file = new File(path);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				// The output is always JPEG at quality 100, whatever format the source file had.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
			bm.recycle();
			mBitmap.recycle();
			System.gc();
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is only logged, and the File is still returned, so the return
			// value does not show whether the rotation was written.
			Log.d("watch", "error in bitmap");
		}
		return file;
	}
}
