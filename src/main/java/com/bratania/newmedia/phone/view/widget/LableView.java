/*
 * Shows a coloured triangle with rotated text on it, both inflated from the label_view layout in
 * init. setData sets colour and text, then setMode sizes both children as squares from the
 * measured text width. mode persists, so setData reapplies the last mode chosen.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.util.SizeUtil;

public class LableView extends RelativeLayout {

	public LableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LableView(Context context) {
		super(context);
		init(context);
	}

	private Context context;

	private LableBackground lableBg;

	private RotateTextView lableTV;

	public static final int MODE_NOMAL = 0;

	public static final int MODE_BIG = MODE_NOMAL + 1;

	int mode = 0;

	public void setMode(int mode) {
		this.mode = mode;
		LayoutParams p = (LayoutParams)lableBg.getLayoutParams();
		LayoutParams ptv = (LayoutParams)lableTV.getLayoutParams();
		
		// Width is measured with a bare Paint at size 8 or 9 (9 or 11 in MODE_BIG), the smaller
		// one for text over three characters, plus 3 and at least 28; the background is 10 wider,
		// and both are taken as dp. E.g. a measured 14 gives 17, clamped to 28, and a 38 dp
		// background.
		int lebelLength = 0;
		if (labelText != null) {
			Paint ppp = new Paint();
			if (labelText.length() > 3) {
				ppp.setTextSize(8f);
			} else {
				ppp.setTextSize(9f);
			}
			if (mode == MODE_BIG) {
				if (labelText.length() > 3) {
					ppp.setTextSize(9f);
				} else {
					ppp.setTextSize(11f);
				}
			}
			lebelLength = (int) ppp.measureText(labelText) + 3;
		}
		if (lebelLength < 28) {
			lebelLength = 28;
		}
		int bgWidth = lebelLength + 10;

		// A mode other than the two constants leaves the sizes unchanged, but the params below are
		// still reapplied.
		switch (mode) {
		case MODE_NOMAL:
			p.width = SizeUtil.dip2px(context, bgWidth);
			p.height =SizeUtil.dip2px(context, bgWidth);
			
			ptv.width =SizeUtil.dip2px(context, lebelLength);
			ptv.height = SizeUtil.dip2px(context,lebelLength);
			if (labelText != null)
				if (labelText.length() > 3) {
					lableTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
				} else {
					
					lableTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
				}
			break;

		case MODE_BIG:
			p.width = SizeUtil.dip2px(context, bgWidth);
			p.height =SizeUtil.dip2px(context, bgWidth);
			
			ptv.width =SizeUtil.dip2px(context, lebelLength);
			ptv.height = SizeUtil.dip2px(context,lebelLength);
			if (labelText != null)
				if (labelText.length() > 3) {
					lableTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
				} else {
					lableTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
				}
			break;
		}
		lableBg.setLayoutParams(p);
		lableTV.setLayoutParams(ptv);
	}

	String labelText;

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ResUtil.getLayoutId(context, "label_view"), this);

		lableBg = (LableBackground) findViewById(ResUtil.getViewId(context,
				"lableBg"));
		lableTV = (RotateTextView) findViewById(ResUtil.getViewId(context,
				"lableName"));

	}

	public void setData(String labelName, String labelColor) {
		// A null or empty name or colour leaves the view unchanged.
		if (StringUtil.isNullOrEmpty(labelName)
				|| StringUtil.isNullOrEmpty(labelColor))
			return;
		lableBg.setLabelColor(labelColor);
		lableTV.setText(labelName);
		labelText = labelName;
		setMode(mode);
	}

}
