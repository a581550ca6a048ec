/*
 * Shows a paper's contents as one scrolling list in which each page's title row is followed by its
 * news rows, built from the Paper passed in under the "paper" key. onCreateMainView sets up the
 * layout, then initComponets must run before initData, because initData attaches the search
 * listener to the button and fills the list view that initComponets creates. The list opens
 * scrolled to the title row of the page named by the "pageIndex" extra. Tapping a news row checks
 * the paper's login rule and either shows a login dialog or opens the news detail screen with
 * every news item in the paper. Tapping a title row's icon returns that page's server id as the
 * result and closes the screen.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.NewsList_TagItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity {

    /** 当前报纸 */
    private Paper curPaper = null;

    /**
     * Rows made by NewsList_TagItem.getAListTagItem from curPaper; the same list is handed to the
     * adapter.
     */
    private List<NewsList_TagItem> data = null;

    /** 新闻列表 */
    private ListView listView;

    /** 搜索按钮 */
    private ImageView btnSearch;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "newslist_view"));
        insertSwipeBackLayout();// 启用SWIPE效果
        showNavigationBar(false);
        hideToolBar(false);

        // Any exception during set-up is only logged, so the screen still opens, possibly with an
        // empty list or without a search listener.
        try {
            initComponets();
            initData();
        } catch (Exception e) {
            LogUtil.error("Init news list of paper fault", e);
        }
    }

    /**
     * 初始化当前界面的组件
     */
    private void initComponets() {
        // 设置导航栏标题
        this.navigationBar.setTitle(getString(R.string.news_manual));
        this.navigationBar.setBackgroundImage(R.drawable.navigation_bar_white);
        // 增加搜索按钮
        btnSearch = new ImageView(context);
        btnSearch.setImageResource(R.drawable.tool_bar_search_button);
        btnSearch.setScaleType(ImageView.ScaleType.CENTER);
        // The button's click listener is attached later in setBtnSearchListener, once initData
        // runs.
        this.navigationBar.addRightView(btnSearch);

        // 获取配置文件中的listView
        this.listView = (ListView) findViewById(ResUtil
                .getViewId(context, "newsList"));

    }

    /**
     * 初始化当前界面相关数据。
     * 
     * @throws Exception
     */
    private void initData() throws Exception {
        // 根据上一个界面传递 的参数来获得当前的报纸
        setCurPaper();
        // 设置搜索按钮监听事件
        setBtnSearchListener();
        // 根据当前报纸生成新闻列表
        data = NewsList_TagItem.getAListTagItem(curPaper);
        // 根据当前报纸生成新闻列表
        initListView(data);
    }

    /**
     * 根据当前报纸生成新闻列表
     * 
     * @param data
     */
    private void initListView(List<NewsList_TagItem> data) {
        ListAdapter adapter = new ListAdapter(data);
        // The ListView's own dividers are switched off; separation between news rows is drawn by
        // each row's view_line instead.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        // 默认选中的位置(版)
        int pageIndex = IntentObjectPool.getIntExtra(getIntent(), "pageIndex", 0);
        // The page index, 0 when the extra is absent, is turned into the row position that the
        // list is scrolled to.
        int position = NewsList_TagItem.getTitleLinePosition(curPaper, pageIndex);
        listView.setSelection(position);
    }

    /**
     * 设置搜索按钮的监听事件 点击进入搜索界面
     */
    private void setBtnSearchListener() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchInPaperActivity.class);
                // curPaper is read when the button is clicked, so the search screen gets whatever
                // paper setCurPaper stored.
                IntentObjectPool.putObjectExtra(intent, "paper", curPaper);
                startActivity(intent);
            }
        });
    }

    /**
     * 获得从上一个界面得到的Paper
     * 
     * @throws SQLException
     */
    private void setCurPaper() throws SQLException {
        // curPaper stays null when the intent has no "paper" extra, and is then passed as is to
        // getAListTagItem and getTitleLinePosition.
        curPaper = (Paper) IntentObjectPool.getObjectExtra(getIntent(), "paper", null);
    }

    /** 新闻列表的数据适配器 */
    private class ListAdapter extends BaseAdapter {
        private List<NewsList_TagItem> items = null;

        public ListAdapter(List<NewsList_TagItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position in items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visibility, colour and listener below is set on both
            // kinds of row; otherwise a reused view would keep the previous row's state.
            ViewHolder holder = null;
            // 如果convertView==null，表示是第一次初始化此view控件。
            if (convertView == null) {
                convertView =
                        layoutInflater.inflate(ResUtil.getLayoutId(context, "news_list_item"), null);
                // 将控件对象添加到ViewHolder中。完成item内控件的查找
                holder = new ViewHolder();
                holder.imgPaperIcon = convertView.findViewById(ResUtil.getViewId(context,
                        "imgPaperIcon"));

                holder.txtTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "txtListItemTitle"));

                holder.view_line = (LinearLayout) convertView.findViewById(ResUtil.getViewId(
                        context, "view_line"));

                // 设置该控件的tag。将holder与convertView绑定
                convertView.setTag(holder);
            }
            else {
                // 如果已经初始化过了，则直接取得与该控件绑定的ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            NewsList_TagItem item = items.get(position);
            // 版面标题行与新闻行使用不同背景色
            convertView
                    .setBackgroundColor(item.isTitleLine() ? getResources().getColor(
                            R.color.toolbar_bg_color) : getResources()
                            .getColor(R.color.white));
            // 只有版面标题行显示报图标
            holder.imgPaperIcon.setVisibility(item.isTitleLine() ? View.VISIBLE : View.GONE);

            // 分割线
            if (position < items.size() - 1) {
                if (items.get(position + 1).isTitleLine()) {
                    holder.view_line.setVisibility(View.GONE);
                }
                else if (items.get(position).isTitleLine()) {
                    holder.view_line.setVisibility(View.GONE);
                }
                else {
                    holder.view_line.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.view_line.setVisibility(View.GONE);
            }

            holder.txtTitle.setTextColor(item.isTitleLine() ? getResources().getColor(R.color.red)
                    : getResources().getColor(R.color.dark_gray));
            String title = item.getInfo();
            holder.txtTitle.setText(title);

            // 该行对应的数据（新闻或版面）
            final Object data = item.getData();

            // 跳转到新闻详情界面
            View.OnClickListener onClick = null;
            // Title rows get a null listener, which also clears a news listener left on a recycled
            // view.
            if (!item.isTitleLine()) {
                onClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // needLogin starts false, so if the rule throws, the error is logged and
                        // the detail screen opens without a login check.
                        boolean needLogin = false;
                        try {
                            // 判断是否当前报纸下需要登录
                            LoginRuleBSNeedLogin loginRuleBSNeedLogin =
                                    new LoginRuleBSNeedLogin(context);
                            loginRuleBSNeedLogin.setTarget(curPaper.getPaperInfo());
                            loginRuleBSNeedLogin.setTargetType(6);
                            needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
                        } catch (Exception e) {
                            LogUtil.error("Judge need login for expand news in paper fault", e);
                        }

                        // The dialog is shown only when the rule requires login and no user is
                        // signed in; otherwise the detail screen opens.
                        if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
                            // 提示需要登录
                            new NeedLoginDialog(context).show();
                        }
                        else {
                            // 跳转到NewsDetailActivity
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            // Collects the NewsExpand entries of every area of every page in page
                            // order, skipping other Expand types, so the detail screen gets the
                            // whole paper's news.
                            List<NewsExpand> allNews = new ArrayList<NewsExpand>();
                            for (Page page : curPaper.getPageList()) {
                                for (Area area : page.getAreaList()) {
                                    for (Expand each : area.getExpands()) {
                                        if (each instanceof NewsExpand) {
                                            allNews.add((NewsExpand) each);
                                        }
                                    }
                                }
                            }

                            // 传递参数至NewsDetailActivity
                            IntentObjectPool.putIntExtra(intent, "source", 2);
                            // The tapped row's data goes under "news", next to the full list under
                            // "allNews" and the "source" value set above.
                            IntentObjectPool.putObjectExtra(intent, "news", data);
                            IntentObjectPool.putObjectExtra(intent, "allNews", allNews);

                            context.startActivity(intent);
                        }
                    }
                };
            }
            // Null for title rows, so only news rows respond to a tap on the whole row.
            convertView.setOnClickListener(onClick);

            // 点击报图标返回该版面ID并关闭当前界面
            View.OnClickListener microPaper = null;
            // Only title rows get this listener, and it casts their data to Page.
            if (item.isTitleLine()) {
                microPaper = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        IntentObjectPool.putStringExtra(intent, "pageId",
                                ((Page) data).getServerId());
                        // The caller receives the page's server id under "pageId" with RESULT_OK
                        // before this screen closes.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
            }
            // A null listener clears one left on a recycled title row; news rows also hide the
            // icon.
            holder.imgPaperIcon.setOnClickListener(microPaper);

            return convertView;
        }
    }

    /** ViewHolder模式。用于缓存控件对象。 */
    static class ViewHolder {
        /**
         * Kept as a plain View because only its visibility and click listener are used.
         */
        View imgPaperIcon;

        TextView txtTitle;

        LinearLayout view_line;

    }
}
