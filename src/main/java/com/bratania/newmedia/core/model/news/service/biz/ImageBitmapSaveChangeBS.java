/*
 * Rotates an image file by 90 or 270 degrees and overwrites it as a JPEG at quality 100. Unlike
 * ImageBitmapSaveBSTurner, it decodes with default options and has no half-turn code. The File is
 * returned after the write, or after an OutOfMemoryError has been logged.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.bratania.android.common.service.BizService;

import java.io.File;
import java.io.FileOutputStream;

public class ImageBitmapSaveChangeBS extends BizService {

	/**
	 * 0 rotates by 90 degrees and 1 by 270; any other value leaves the pixels unrotated, but the
	 * file is still rewritten.
	 */
	private final static  int TURN_RIGHT = 0;
	private final static  int TURN_LEFT = 1;

	private File file;
	private int turn;

	public ImageBitmapSaveChangeBS(Context context, int turn, File mFile) {
		super(context);
		this.file = mFile;
		this.turn = turn;
	}

	@Override
	protected Object onExecute() throws Exception {

		String path = file.getAbsolutePath();
		Matrix mx = new Matrix();
		Bitmap mBitmap = null;
		// 转动图片

		mBitmap = BitmapFactory.decodeFile(path);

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
		}

		try {
			// Width and height swap for both supported turns, e.g. 640x480 becomes 480x640.
			Bitmap bm = Bitmap.createBitmap(mBitmap, 0, 0, w, h, mx, true);
			file.delete();
			file=new File(path);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			bm.recycle();
			mBitmap.recycle();
			System.gc();
		} catch (OutOfMemoryError e) {
			Log.d("watch", "error in bitmap");
		}
		return file;
	}
}
