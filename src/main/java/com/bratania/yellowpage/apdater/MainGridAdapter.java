package com.bratania.yellowpage.apdater;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;
import com.bratania.yellowpage.service.db.DelInduCateBS;
import com.bratania.yellowpage.view.CategoryActivity;
import com.bratania.yellowpage.view.MainActivity;
import com.bratania.yellowpage.view.ShopListActivity;
import com.bratania.yellowpage.view.WebImageView;

import java.util.List;

/**
 * A grid adapter for the main page's industry categories, holding at most 12 cells. When fewer
 * than 12 exist, a null entry at the end is drawn as an "add" button. It has a normal mode, where
 * tapping a category opens its shop list, and an edit mode set by setStatus, where items shake and
 * show a delete button. The context must be a MainActivity, which switches the modes.
 */
public class MainGridAdapter extends AbstractAdapter {

    /**
     * 持有列表项视图的内部类
     * 
     */
    class ViewHolder {
        public RelativeLayout root;
        public ImageView drop;
        public ImageView add;
        public TextView categoryName;
        public TextView  categoryEngName;
        public TextView bussinessCount;
        public WebImageView lifeCateImg;
    }
    
    /**
     * 声明一个ViewHolder的对象，并初始化为null
     */
    private ViewHolder viewHolder = null;

    /**
     * True while in edit mode: cells show the drop button and shake, and taps end edit mode
     * instead of navigating.
     */
    private boolean statue;

    boolean isAdd = false;

    /**
     * One animation instance is set on every category cell, so starting it shakes all of them
     * together.
     */
    private Animation shake;

    private List<IndustryCategory> mindustryCategoryList;

    public MainGridAdapter(Context context, List<IndustryCategory> industryCategory) {
        super(context);
        shake = AnimationUtils.loadAnimation(context, ResUtil.getAnimationId(context, "yp_app_widget_shake"));
        // The caller's list is used directly, so appending the placeholder below also changes it.
        mindustryCategoryList = industryCategory;
        // 15 categories are cut to a view of the first 12, with no add cell. Five categories
        // become six entries, the last being null.
        if (mindustryCategoryList.size() >= 12) {
            mindustryCategoryList = mindustryCategoryList.subList(0, 12);
            LogUtil.debug("list size is" + mindustryCategoryList.size());
        } else {
            for (int i = 0; i < mindustryCategoryList.size(); i++) {
                LogUtil.debug("alex category name here is: " + mindustryCategoryList.get(i).getCategoryName());
                LogUtil.debug("alex ad id here is: " + mindustryCategoryList.get(i).getAdId());
            }
            mindustryCategoryList.add(null);
        }
    }

    public void setStatus(boolean b) {
        statue = b;
    }

    @Override
    public int getCount() {
        return mindustryCategoryList.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View view = mInflater.inflate(ResUtil.getLayoutId(context, "yp_gradview_item"), null);
        viewHolder = new ViewHolder();
        viewHolder.root = (RelativeLayout) view.findViewById(ResUtil.getViewId(context,"root"));
        viewHolder.add = (ImageView) view.findViewById(ResUtil.getViewId(context,"add"));
        viewHolder.drop = (ImageView) view.findViewById(ResUtil.getViewId(context,"drop"));
        viewHolder.categoryName = (TextView) view.findViewById(ResUtil.getViewId(context,"categoryName"));
        viewHolder.categoryEngName =  (TextView) view.findViewById(ResUtil.getViewId(context,"categoryEngName"));
        viewHolder.bussinessCount = (TextView) view.findViewById(ResUtil.getViewId(context,"bussinessCount"));
        viewHolder.lifeCateImg = (WebImageView) view.findViewById(ResUtil.getViewId(context,"lifeCateImg"));
     

        // Tapping the add button in edit mode with more than one entry only ends edit mode.
        // Otherwise it opens CategoryActivity.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//点击“+”按钮跳转到添加分类界面
                if (statue && (mindustryCategoryList.size()>1)) {
                    ((MainActivity) context).stopShake();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, CategoryActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // A null entry is the placeholder: its category content is hidden and only the add button
        // is shown.
        if (mindustryCategoryList.get(position) != null) {
            view.setAnimation(shake);
            viewHolder.categoryEngName.setText(mindustryCategoryList.get(position).getIndustoryEngName());
            // Names longer than 5 characters show their first 4 characters. A 5-character name is
            // shown whole.
            if(mindustryCategoryList.get(position).getIndustoryName().length()>5){
                viewHolder.categoryName.setText(mindustryCategoryList.get(position).getIndustoryName().substring(0,4));
            }else{
                viewHolder.categoryName.setText(mindustryCategoryList.get(position).getIndustoryName());
            }
            
            
            viewHolder.bussinessCount.setText(mindustryCategoryList.get(position).getBussinessCount());
            viewHolder.lifeCateImg.setImageSourceValue(mindustryCategoryList.get(position).categoryIcon);
            viewHolder.lifeCateImg.setNeedDownload(true);
            viewHolder.lifeCateImg.setReload(false);
            try {
                viewHolder.lifeCateImg.loadImage();
            } catch (Exception ex) {
                LogUtil.error("Load catagory icon fault", ex);
            }
            
            if (statue) {
	              
            	viewHolder.drop.setVisibility(View.VISIBLE);
                shake.start();	
            } else {
                viewHolder.drop.setVisibility(View.GONE);
                view.clearAnimation();
            }
            // Deleting removes the entry from the list at once, then deletes it synchronously
            // through DelInduCateBS. A failed delete is only logged, and the entry stays out of
            // the grid.
            viewHolder.drop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	//删除item
                    DelInduCateBS delInduCateBS = new DelInduCateBS(context, mindustryCategoryList.get(position));
                    // The delete service was built with the item before this removal, so it still
                    // refers to the removed category.
                    mindustryCategoryList.remove(position);
                    try{
                    	delInduCateBS.syncExecute();
                    } catch (Exception e){
                    	LogUtil.error(e.getMessage(), e);
                    }
                    if (mindustryCategoryList.size() >= 12) {
                        mindustryCategoryList = mindustryCategoryList.subList(0, 12);
                    } else {
                        // Restores the add cell when a full grid loses an item. 12 real categories
                        // minus one leave 11 with a non-null last entry, so a null is appended.
                        // With a placeholder already present, the last entry is null and nothing
                        // is added.
                        if(mindustryCategoryList.size()==11 && mindustryCategoryList.get(mindustryCategoryList.size()-1)!=null){
                        mindustryCategoryList.add(null);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // A long press on a category enters edit mode through MainActivity.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                	//当长按后调用显示x
                    ((MainActivity) context).showShake();
                    return true;
                }
            });
        } else {
            viewHolder.root.setVisibility(View.INVISIBLE);
            viewHolder.add.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode any tap on a cell ends edit mode. Outside it, only real categories
                // navigate, and tapping the placeholder cell does nothing.
                if (statue) {
                    ((MainActivity) context).stopShake();
                } else {
                    if (mindustryCategoryList.get(position) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("dataType", 2);
                        intent.putExtra("industryId", mindustryCategoryList.get(position).getIndustoryId());
                        intent.putExtra("industryName", mindustryCategoryList.get(position).getIndustoryName());
                        intent.putExtra("count", mindustryCategoryList.get(position).getIndustoryCount());
                        LogUtil.debug("MainGridAdapter here ad id is : "+mindustryCategoryList.get(position).getAdId());
                        // The ad id goes under the key "categoryId". dataType 2 is passed as a
                        // fixed value.
                        intent.putExtra("categoryId", mindustryCategoryList.get(position).getAdId());
                        
                        intent.setClass(context, ShopListActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }
}
