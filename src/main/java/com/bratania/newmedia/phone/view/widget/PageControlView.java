/*
 * Marks pages with one non-clickable RadioButton per page inside a horizontal, centered
 * RadioGroup. addPage brings the number of marks to a target count, and removePageAt and
 * cleanAllView remove marks. selectPageAt checks one mark, and RadioGroup then unchecks the
 * others. setCircleMode changes the drawable only for marks that addPage creates afterwards, so it
 * must be called before addPage.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.util.SizeUtil;

/**
 * this widget is used to display the mark of each page<br>
 * 实现可以滚动图片布局的分页标记<br>
 * 
 */
public class PageControlView extends RadioGroup {
    //当前的选中INDEX
    private int      selectedIndex   = 0;

    /**
     * -1 selects the default page_control_item_bg marks. setCircleMode replaces it with the circle
     * drawable.
     */
    private int 	 selectResId 	 = -1; 			//自定义选中后替换的资源以显示指定图片

	private Context context;

    public PageControlView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 添加N个页,如果N等于1的话不显示标记
     * 
     * @param pageSize
     */
    public void addPage(int pageSize) {
    	// A size of 1 leaves the children untouched, so marks from an earlier call remain.
    	// Otherwise the difference decides what happens. Example: with 5 marks, addPage(3) removes
    	// the first two; with 1 mark, addPage(4) appends three.
    	if(pageSize==1){
    		LogUtil.debug("image count is 1 , no need to show pointer");
    	}else{
    		int childCount = getChildCount();
    		int pageDistance = pageSize - childCount;
    		
    		LogUtil.debug("adPage : " + pageSize + ", " + pageDistance);
    		
    		if (pageDistance == 0) {
    			
    			LogUtil.debug("equal");
    			
    		} else if (pageDistance < 0) {
    			
    			for (int i = 0; i < -pageDistance; i++) {
    				
    				removeViewAt(0);
    			}
    			
    		} else {
    			
    			for (int i = 0; i < pageDistance; i++) {
    				RadioButton mark = new RadioButton(getContext());
    				if(selectResId == -1){
    					// Default mark: 15dp wide and 6 pixels tall, with 2-pixel side margins and
    					// 3-pixel side padding. The circle branch uses 10dp by 6dp with 2dp side
    					// padding.
    					LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(SizeUtil.dip2px(this.context,15.0F),6);
    					imageLayoutParams.setMargins(2, 0, 2, 0);
    					mark.setLayoutParams(imageLayoutParams);
    					mark.setPadding(3, 0, 3, 0);
    					mark.setClickable(false);
    					mark.setButtonDrawable(R.drawable.page_control_item_bg);
    				}else{
        				LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(SizeUtil.dip2px(this.context,10.0F),SizeUtil.dip2px(this.context,6.0F));
    					mark.setLayoutParams(imageLayoutParams);
    					mark.setPadding(SizeUtil.dip2px(this.context,2.0F), 2, SizeUtil.dip2px(this.context ,2.0F), 0);
    					mark.setClickable(false);
    					mark.setButtonDrawable(selectResId);
    				}
    				addView(mark);
    			}
    		}
    	}
    }

    /**
     * 删除指定位置的页
     * 
     * @param page
     */
    public void removePageAt(int page) {

        // If the removed mark was the selected one, the mark before it is selected. For page 0
        // that index is -1, for which getChildAt returns null, so nothing is checked.
        removeViewAt(page);

        if (page == selectedIndex) {
            selectPageAt(page-1);
        }
    }
    
    public void cleanAllView() {

        removeAllViews();

    }

    public void selectPageAt(int page) {

        // Out-of-range indices are ignored, and selectedIndex keeps its old value.
        if (getChildAt(page) != null) {
            ((RadioButton) getChildAt(page)).setChecked(true);
            selectedIndex = page;
        }
    }
    
    public void setCircleMode(){
    	selectResId = R.drawable.page_control_item_circle;
    }
}
