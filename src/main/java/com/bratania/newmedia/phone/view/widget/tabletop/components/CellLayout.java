/*
 * A fixed grid of cells for placing child views. COLUMN columns and LINE rows, with a reserved gap
 * between the second and third column of each group of four. The size must be set with
 * setCellLayoutWidthAndHeight before setPaddingRight, which reads it to compute every cell's pixel
 * bounds. getChildCellView then hands out those bounds and marks the cell as used.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.util.SizeUtil;

public class CellLayout extends RelativeLayout {
	
	public static int COLUMN = 4;
	
	public int LINE = 1;
	
	public static int CENTER_RESERVED_SPACE = -1;
	
	private int height;
	
	private int width;
	
	private RelativeLayout.LayoutParams params; 
	
	/**
	 * 
	 * 是否存在将 CellView,若存在 则设置为true
	 */
	private boolean[][] cellViewStates;
	
	/**
	 * 所包括所有的CellView
	 */
	private CellView[][] cellViews;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The arrays are sized from COLUMN and LINE here, so the loops in setPaddingRight assume
		// neither value has grown since construction.
		cellViewStates = new boolean[COLUMN][LINE];
		cellViews = new CellView[COLUMN][LINE];
		
		// Static, so it is computed once from the first context, about 20dp in pixels, and shared
		// by all instances.
		if (CENTER_RESERVED_SPACE < 0) {
			CENTER_RESERVED_SPACE = SizeUtil.dip2px(context, 20f);
		}
	}

	public void setCellLayoutWidthAndHeight(int width, int height) {
		this.height = height;
		this.width = width;
		params = new RelativeLayout.LayoutParams(this.width, this.height); 
        setLayoutParams(params);   //使设置好的布局参数应用到控件
	}
	
	/**
	 * 设置布局参数并计算每个单元格的位置
	 */
	public void setPaddingRight(int right) {
		setPadding(0, 0, 0, 0);
		
		//每个 cellLayout 所占的宽度为总宽度减去10
		int ableWidth = width - 10;
		int ableHeight = height;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ableWidth, ableHeight); 
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		setLayoutParams(layoutParams);
		
		// Example: width 490 with a 40px gap gives ableWidth 480 and perWidth (480-40)/4 = 110.
		// Column 1 ends at 220, column 2 spans 260–370 and column 3 spans 370–480.
		int perWidth = (ableWidth-CENTER_RESERVED_SPACE) / COLUMN;
		int perHeight = ableHeight / LINE;
		
		// 计算出每个单元格的位置信息
		for(int line = 0; line < LINE; line++) {
			for(int col = 0; col < COLUMN; col++) {
			    
				int reserved;
			    // Columns 2 and 3 of each group of four are shifted right by one more gap than
			    // columns 0 and 1.
			    if ((col % 4) > 1) {
			        reserved = CENTER_RESERVED_SPACE * ((col / 4) + 1);
			    }else {
			        reserved = CENTER_RESERVED_SPACE * (col / 4);
			    }
			    
				cellViews[col][line] = new CellView();
				cellViews[col][line].setStartX(col * perWidth + reserved);
				cellViews[col][line].setStartY(line * perHeight);
				cellViews[col][line].setEndX((col + 1) * perWidth + reserved);
				cellViews[col][line].setEndY((line + 1) * perHeight);
			}
		}
	}
	
	/**
	 * Returns null if setPaddingRight has not yet filled the cells.
	 */
	public CellView getChildCellView(int col, int line) {
		cellViewStates[col][line] = true;
		return cellViews[col][line];
	}
	

    public void addChildView(View view) {
    	try {
    		addView(view);
    	}catch(Exception ex) {
    		LogUtil.error("Can not add child view", ex);
    	}
    }
    
    public int getChildLayoutChildView() {
    	return this.getChildCount();
    }
    
    public void removeChildView(View view) {
    	this.removeView(view);
    }
}
