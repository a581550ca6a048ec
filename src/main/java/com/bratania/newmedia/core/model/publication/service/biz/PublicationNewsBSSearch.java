/*
 * Searches one already-loaded Paper for news items whose title or content contains a keyword.
 * Walking page by page, area by area and expand by expand, it checks only NewsExpand entries. Each
 * match becomes a NewsSearchItem that records the page's server id and a catalog title. The match
 * list is returned and is also held in a field.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.NewsSearchItem;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;

import java.util.ArrayList;

public class PublicationNewsBSSearch extends BizService {

    private String keywords;

    private Paper paper;

    /**
     * Created empty in the constructor and filled by onExecute. Running the same instance twice
     * would append a second set of matches.
     */
    private ArrayList<NewsSearchItem> resultList;

    /**
     * A null keyword or paper is only logged here; construction still succeeds.
     */
    public PublicationNewsBSSearch(Context context, Paper paper, String search) {
        super(context);
        this.keywords = search;
        resultList = new ArrayList<NewsSearchItem>();

        if (this.keywords == null) {
            LogUtil.debug("key words is null");
        }

        this.paper = paper;
        if (this.paper == null) {
            LogUtil.debug("Paper is null");
        }
    }

    @Override
    public Object onExecute() throws Exception {
        // The index i is kept because the catalog title below is read from the catalog item's
        // child at that same index. Pages and catalog children must line up one to one.
        for (int i = 0; i < paper.getPageList().size(); i++) {
            Page page = paper.getPageList().get(i);

            for (Area area : page.getAreaList()) {
                for (Expand expand : area.getExpands()) {
                    if (expand instanceof NewsExpand) {
                        if (((NewsExpand) expand).getTitle() != null || ((NewsExpand) expand).getContent() != null) {
                            // The title is trimmed before a case-sensitive substring test. For
                            // example, keyword "rain" in title "Heavy rain" gives indexOf 6, so
                            // the item is added. Content is then not checked, so each expand is
                            // added at most once.
                            if (((NewsExpand) expand).getTitle() != null && ((NewsExpand) expand).getTitle().toString().trim().indexOf(keywords) != -1) {
                                LogUtil.debug("title is " + ((NewsExpand) expand).getTitle().toString());
                                NewsSearchItem news = new NewsSearchItem();
                                news.setCalalogTitl(paper.getCatalogItem().getChildren().get(i).getName());
                                news.setNews((NewsExpand) expand);
                                news.setPageID(page.getServerId());
                                resultList.add(news);
                            } else if (((NewsExpand) expand).getContent() != null)
                                if (((NewsExpand) expand).getContent().toString().indexOf(keywords) != -1) {
                                    LogUtil.debug("title is " + ((NewsExpand) expand).getContent().toString());
                                    NewsSearchItem news = new NewsSearchItem();
                                    news.setCalalogTitl(paper.getCatalogItem().getChildren().get(i).getName());
                                    news.setNews((NewsExpand) expand);
                                    news.setPageID(page.getServerId());
                                    resultList.add(news);
                                }
                        }
                    }
                }
            }
        }
        return resultList;
    }
}
