/*
 * Shows a local image file in an ImageView, falling back to a bundled placeholder drawable when
 * the file can't be decoded or is under 1024 bytes.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;

import java.io.File;

public class LocalImageBSLoad extends BizService {
	/**
	 * mode 0 selects the "head_default" placeholder; any other value selects "img_default_1".
	 */
	private int mode;
	private String imageUrl;
	private ImageView image;
	private Context ctx;

	public LocalImageBSLoad(Context context, ImageView image, String imageUrl,
			Context ctx, int mode) {
		super(context);
		this.image = image;
		this.imageUrl = imageUrl;
		this.ctx = ctx;
		this.mode = mode;
	}

	@Override
	protected Object onExecute() throws Exception {

		Bitmap bit = BitmapFactory.decodeFile(imageUrl);
		File countFile = new File(imageUrl);
		long fileLength = countFile.length();
		// A file under 1 KB is treated as unusable even if it decodes. File.length returns 0 for a
		// missing file, so missing paths also get the placeholder.
		if (bit == null || fileLength < 1024) {
			if (mode == 0)
				bit = BitmapFactory.decodeResource(ctx.getResources(), ResUtil
						.getDrawableId(ctx, "head_default"));
			else
				bit = BitmapFactory.decodeResource(ctx.getResources(), ResUtil
						.getDrawableId(ctx, "img_default_1"));
		}
		image.setImageBitmap(bit);
		return null;
	}
}
