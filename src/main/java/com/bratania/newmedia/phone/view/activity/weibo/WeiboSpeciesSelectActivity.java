/*
 * Shows a tree of weibo Category nodes as a drill-down list and opens WeiboEditorActivity when a
 * leaf template or the header entry is picked. The tree comes from an intent extra, or else from a
 * server request and a local cache started together, where the cache result is used only if
 * nothing has arrived first. Server results are rendered, then saved locally together with a
 * version number. The adapter always reads the shared field categorys, so navigation works by
 * replacing that node and refreshing the list. depth counts levels entered below the start, and
 * the back key or back button walks back up through parent links.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboBSGetTemplateByServer;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboBSTemplateLoadFromLocal;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboBSTemplateSave;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

/**
 * 加载微博种类模板
 */
public class WeiboSpeciesSelectActivity extends BaseActivity {

	/**
	 * Lists the children of categorys and may carry noAdTemplateView as its header, which shifts
	 * item click positions by one.
	 */
	private ListView templateList;
	private TemplateAdatper template;
    private View noAdTemplateView;

	private ImageView noAdTemplateIcon;
	private TextView noAdTemplateTitle;
	private TextView noAdTemplateDesc;

	/**
	 * Server loader created anew on each loadDataFromServer call.
	 */
	private WeiboBSGetTemplateByServer getter;
	private Category rootCategory;
	private Category currentCategories;
	/**
	 * The root child whose server id is "0"; its name, description and icon fill the header row.
	 */
	private Category noTemplateCategorys;
	public static final String CATEGORY = "category";
	private static final String VERSION = "version"; // 版本号
	private static final String TEMPLATE_VERSION = "save_version";
	
	/**
	 * Node whose children are currently listed; it starts as a new empty Category until data
	 * arrives.
	 */
	private Category categorys = new Category();
	
	private TextView noTemplateDescroption;

    /**
     * Number of levels entered below the starting list; at 0 the back action finishes the
     * activity.
     */
    private int depth;   // 分类的深度
    
	/**
	 * Written under the VERSION key of the TEMPLATE_VERSION preferences by saveCategory.
	 */
	private int version;
	private Context ctx = this;
	
	private boolean isMyPublish;	
	/**
	 * Set once a server request finishes, whether it succeeds or fails; it decides whether a leaf
	 * click passes the whole template object to the editor.
	 */
	private boolean isTemplateRefreshed = false;
	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "weibo_species_select_activity"));
		isMyPublish = IntentObjectPool.getBooleanExtra(getIntent(), "isMyPublish", false);
		
		// initComponent must run first because initData and setCategorysView use templateList and
		// the header views it creates.
		initComponent();
		initData();
	}
	
	private void initNav(){
		showNavigationBar(false);
		navigationBar.setTitle(getString(R.string.write_weibo));
		setBackButtonOnClickListener(backListener);
		TextView publishedListText = new TextView(context);
		publishedListText.setText(getString( ResUtil.getStringId(context, "my_publishes")));
		publishedListText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		publishedListText.setTextColor(getResources().getColor(R.color.dark_gray));
		// The "my publishes" entry is added only when the isMyPublish extra is false; its click
		// listener is attached either way.
		if (!isMyPublish) {
			navigationBar.addRightView(publishedListText);
		}
		publishedListText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyPublishedWeibosActivity.class);
				IntentObjectPool.putBooleanExtra(intent, "weiboEdit", true);
				context.startActivity(intent);
			}
		});
	}
	
	private void initData(){
		// A category passed in the intent is shown as is, with no loading and no header handling.
		rootCategory = (Category) IntentObjectPool.getObjectExtra(getIntent(), CATEGORY,null);
		if(rootCategory != null){
			currentCategories = rootCategory;
			categorys = rootCategory;
			template = new TemplateAdatper();//创建适配器
			templateList.setAdapter(template);//通过listview的setAdapter()把适配器中的View添加到Listview中显示出来
		}
		else{
			// Both loads run asynchronously: the server result always replaces rootCategory and is
			// rendered, while the cache result is applied only if rootCategory is still null when
			// it arrives.
			loadDataFromServer(true);
			loadDataFromCache();
		}
	}
	
	/**
	 * 异步从缓存文件中获取数据
	 */
	void loadDataFromCache()
	{
		WeiboBSTemplateLoadFromLocal getter = new WeiboBSTemplateLoadFromLocal(context);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler(){

			@Override
			public void onSuccess(Service service, Object data) {
				LogUtil.debug("rootCategory 111 = " + rootCategory);
				// Skips the cached tree once the intent or the server has already supplied one.
				if (rootCategory == null) {
					rootCategory = (Category) data;
					LogUtil.debug("rootCategory 222 = " + rootCategory);

					if (rootCategory != null) {
						setCategorysView(rootCategory);
					} 
				}
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Service service, Exception ex) {
				LogUtil.debug("rootCategory 333 = " + ex.toString());
			}
		});
		getter.asyncExecute();
	}
	
	private void setNoAdTemplateView(){
		// Inflated once and reused each time setHeadViewVisibility adds or removes it as the list
		// header.
		noAdTemplateView = LayoutInflater.from(context).inflate(
				ResUtil.getLayoutId(context, "no_temp_layout"), null);
		noAdTemplateIcon = (ImageView) noAdTemplateView.findViewById(ResUtil
				.getViewId(context, "wssa_no_template_icon"));
		noAdTemplateTitle = (TextView) noAdTemplateView.findViewById(ResUtil
				.getViewId(context, "wssa_no_template_title"));
        noAdTemplateDesc = (TextView) noAdTemplateView.findViewById(ResUtil
                .getViewId(context, "wssa_no_template_descroption"));
        // Resolves the same view id as noAdTemplateDesc, so both fields refer to one TextView.
        noTemplateDescroption = (TextView) noAdTemplateView.findViewById(ResUtil
                .getViewId(context, "wssa_no_template_descroption"));
	}

	/**
	 * 初始化所有组件
	 */
	private void initComponent() {
		hideToolBar(false);
		initNav();
		setNoAdTemplateView();
		templateList = (ListView) findViewById(ResUtil.getViewId(context,
				"wssa_species_list"));//通过listview的id来得到listview
        // The header starts removed; setCategorysView shows it only when it finds an entry whose
        // server id is "0".
        setHeadViewVisibility(View.GONE);

		// Tapping the header opens the editor in mode -1, without a template.
		noAdTemplateView.setOnClickListener(listener);

		templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override//当点击的时候实现的事件
			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				
				int index = position;
				// Converts the list position to a child index. For example, with the header
				// present, position 3 maps to child 2.
				if(templateList.getHeaderViewsCount() > 0){
					index = position -1;
				}
				/**
				 * 如果cate中的子分类大于0，就是分类,如果cate中的子分类等于0，就是模板
				 */
				Category cate = categorys.getCategories().get(index);
				// A node with children is a category: code "100" enters it, "201" shows the server
				// message, any other code does nothing, and a null code shows a data error toast.
				if (cate.getCategories() != null && cate.getCategories().size() != 0) {
					if(cate.getCode() != null){
						if(cate.getCode().equals("100")){
                            // Entering a level raises depth, hides the header, swaps categorys and
                            // redraws the adapter under the node's name.
                            depth++;
                            setHeadViewVisibility(View.GONE);
							categorys = cate;
                            navigationBar.setTitle(cate.getName());
							template.notifyDataSetChanged();
						} else if (cate.getCode().equals("201")){
							showToastMessage(cate.getMessage());
						}
					} else {
						showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")));
					}
				} else {
					// A node without children is a template and follows the same code rules before
					// the editor is opened.
					if(cate.getCode() != null){
						if(cate.getCode().equals("100")){
							// After a server response, the editor gets the template object in mode
							// 1; otherwise it gets only the model id.
							if(isTemplateRefreshed){//判断是否是更新的模板
								Intent it = new Intent(ctx, WeiboEditorActivity.class);
								IntentObjectPool.putStringExtra(it, "modelid", cate.getServerId());
								IntentObjectPool.putObjectExtra(it, "template", cate);
								IntentObjectPool.putIntExtra(it, "mode", 1);
								startActivity(it);
							}  else {
								Intent it = new Intent(ctx, WeiboEditorActivity.class);
								IntentObjectPool.putStringExtra(it, "modelid", cate.getServerId());
								startActivity(it);
							}
							
						}else if (cate.getCode().equals("201")){
							showToastMessage(cate.getMessage());
						}
					}else {
						showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")));
					}
				}

			}
		});
	}

	
	
	/**
	 * 点返回键
	 */
	private void backEvent() {
        // Back at depth 0 closes the screen. Returning to depth 0 rebuilds the first list from
        // rootCategory, which can show the header again. Deeper levels step to the parent, so
        // depth 2 becomes 1 with categorys set to the current node's parent.
        if (depth == 0) {
        	finish();
        } else {
            depth--;
            if (depth == 0) {
                navigationBar.setTitle(getString(ResUtil.getStringId(context, "made_modest_text")));
                setCategorysView(rootCategory);
            } else {
                Category cate = categorys.getParent();
                categorys = cate;
                template.notifyDataSetChanged();
                navigationBar.setTitle(cate.getName());
            }
        }
	}
	
	/**
	 * 当点击返回键的时候的监听
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backEvent();
		}
	};
	
	/**
	 * 点击无模板项时的监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent(WeiboSpeciesSelectActivity.this,	WeiboEditorActivity.class);
			IntentObjectPool.putIntExtra(it, "mode", -1);
			startActivity(it);
		}
	};

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 当点击返回键就执行方法
		// The back key is always consumed, so the default finish runs only through backEvent at
		// depth 0.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Reads categorys on every call, so reassigning it and calling notifyDataSetChanged changes
	 * what the list shows.
	 */
	private class TemplateAdatper extends BaseAdapter {//适配器

		@Override
		public int getCount() {
			return categorys.getCategories().size();
		}

		@Override
		public Object getItem(int position) {
			return categorys.getCategories().get(position);//返回category集合中的一个值
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {//获取view
			// A fresh holder is filled on each call and not stored on the row; only the inflated
			// row is reused through convertView.
			ViewHolder holder = new ViewHolder();//通过控件id来得到其中的控件
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(
					ResUtil.getLayoutId(context, "weibo_species_parent_item"), null);
			}
			holder.cover = (ImageView)convertView.findViewById(ResUtil.getViewId(context, "wspi_show_icon"));
			holder.dec = (TextView)convertView.findViewById(ResUtil.getViewId(context, "wspi_show_des_text"));
			holder.title = (TextView)convertView.findViewById(ResUtil.getViewId(context, "wspi_show_parent_text"));
			holder.icon = (ImageView)convertView.findViewById(ResUtil.getViewId(context, "wspi_show_parent_image"));
			// The child arrow is reset to visible first because a recycled row may have hidden it,
			// then hidden for nodes with no children.
			holder.icon.setVisibility(View.VISIBLE);
			if(categorys.getCategories().get(position).getCategories() == null || categorys.getCategories().get(position).getCategories().isEmpty()){
				holder.icon.setVisibility(View.GONE);
			}
			
			holder.dec.setText(categorys.getCategories().get(position).getDescription());
			// Concatenation with an empty string makes a null name display as the text "null".
			holder.title.setText(""+categorys.getCategories().get(position).getName());
			
			// Loads the node's icon value into the cover image through the inherited image loader.
			imageLoader.displayImage(categorys.getCategories().get(position).getIcon(), holder.cover, normalImageDisplayOptions);
			return convertView;
		}
		
	}
	
	static class ViewHolder {
		ImageView cover;
		TextView dec;
		ImageView icon;
		TextView title;
	}

	/**
	 * 
	 * 加载数据 更新数据
	 */
	private void setCategorysView(Category rootCategory) {
		LogUtil.debug("setCategorysView: " + rootCategory);
		// Examines only direct children whose parent has an empty server id. The "0" entry fills
		// and shows the header, and each other child with children becomes categorys, so if
		// several qualify the last one wins. A new adapter is then attached.
		for (int i = 0; i < rootCategory.getCategories().size(); i++) {
			// Each child's getParent() must be non-null here.
			if (TextUtils.isEmpty(rootCategory.getCategories().get(i).getParent().getServerId())) {//模板加载在初始界面
				if (rootCategory.getCategories().get(i).getServerId().equals("0")) {
					noTemplateDescroption.setText(rootCategory.getCategories().get(i) .getDescription());
					noTemplateCategorys = rootCategory.getCategories().get(i);
					noAdTemplateTitle.setText(noTemplateCategorys.getName());
					noAdTemplateDesc.setText(noTemplateCategorys.getDescription());
					if(!TextUtils.isEmpty(noTemplateCategorys.getIcon())){
						imageLoader.displayImage(noTemplateCategorys.getIcon(), noAdTemplateIcon);
					}	
                    setHeadViewVisibility(View.VISIBLE);
				} else {
					// Calls isEmpty() directly, so a child reaching this branch must have a
					// non-null child list.
					if (!rootCategory.getCategories().get(i).getCategories().isEmpty()) {
						currentCategories = rootCategory.getCategories()
								.get(i);
						categorys = currentCategories;
					}
				}
			}
		}
		if (categorys != null) {
			template = new TemplateAdatper();
			templateList.setAdapter(template);
		}
	}

    /**
     * 设置是否显示留白部分
     *
     * @param mode 是否显示
     */
    private void setHeadViewVisibility(int mode) {
        // The header-count checks keep the header from being added twice or removed when absent;
        // the inner views' visibility follows the mode either way.
        if (mode == View.GONE) {
            if (templateList.getHeaderViewsCount() >= 1) {
                templateList.removeHeaderView(noAdTemplateView);
            }
        } else {
            if (templateList.getHeaderViewsCount() <= 0) {
                templateList.addHeaderView(noAdTemplateView);
            }
        }
        noAdTemplateIcon.setVisibility(mode);
        noAdTemplateDesc.setVisibility(mode);
        noAdTemplateTitle.setVisibility(mode);
    }
	/**
	 * 数据从服务器中异步获取
	 * 
	 * @param nodata 是否显示加载进度并刷新界面
	 */
	private void loadDataFromServer(final boolean nodata) {
		// nodata controls only the progress dialog and whether the result is rendered; both
		// branches create the same loader.
		if (nodata) {
			getter = new WeiboBSGetTemplateByServer(context);
			showLoadingNewDataProgresssDialog();	
		} else {
			getter = new WeiboBSGetTemplateByServer(context);
		}
		
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {
				// The flag is set before the data is checked, so it is true even when the result
				// is null.
				isTemplateRefreshed = true;//判断模版是否刷新
				rootCategory = (Category) data;
				
				if(nodata) {
					if (rootCategory != null) {
						// The progress dialog is hidden on both paths; on a null result the toast
						// is also shown.
						setCategorysView(rootCategory);
						hideProgressDialog();
					} else {
						hideProgressDialog();
						showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
					}
				}
				
				// Saves whatever arrived, including null, whether or not the result was rendered.
				saveCategory(rootCategory);
			}
		});

		getter.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
			    // A failure hides the dialog and still marks the templates as refreshed before
			    // reporting the exception.
			    hideProgressDialog();
				isTemplateRefreshed = true;//判断模版是否刷新
				showExceptionMessage(ex);
			}
		});

		getter.asyncExecute();
	}

	/**
	 * 
	 * 存储数据
	 * 
	 * @param rootCategory
	 *            新数据
	 */
	private void saveCategory(Category rootCategory) {

		// Writes the version synchronously with commit() before the asynchronous template save
		// starts.
		SharedPreferences versionPrefs = ctx.getSharedPreferences(
				TEMPLATE_VERSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = versionPrefs.edit();
		editor1.putInt(VERSION, version);
		editor1.commit();

		WeiboBSTemplateSave save = new WeiboBSTemplateSave(context,
				rootCategory);
		// Both save handlers are empty, so neither a failed nor a finished save gives any
		// feedback.
		save.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
			}
		});

		save.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {
				
			}
		});
		save.asyncExecute();//异步保存

	}
	

}
