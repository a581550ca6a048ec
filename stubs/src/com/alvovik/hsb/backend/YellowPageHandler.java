// Stand-in for the app's backend server: the yellow pages (life categories, industries, shops, cities, shop news and ads).
package com.alvovik.hsb.backend;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The yellow pages of the "wj" distribution, from data/yp: life categories (categories.json),
 * their industries (industries.json: categoryId, first-character strokes, "home" for the ones a new
 * home screen shows), shops (businesses.json: industryId, cityCode = county), the counties of the
 * city (cities.json), shop news (news.json) and ads (ads.json), and the city promotion
 * (activity.json). Business counts are counted from the shops; distances (miles) from the
 * position the client sends. yp_config keys are answered encoded (see BackendServer); the shop ads
 * are the core key url_get_bussiness_ad.
 */
final class YellowPageHandler implements Handler {

    private Data yp;

    @Override
    public void register(Router router) {
        router.addYp("url_get_push_bussiness", this);
        router.addYp("url_get_ad", this);
        router.addYp("url_get_lifecategory", this);
        router.addYp("url_get_lifeindustry", this);
        router.addYp("url_search", this);
        router.addYp("url_get_city", this);
        router.addYp("url_get_content", this);
        router.addYp("url_get_activity", this);
        router.addYp("url_get_bussiness_news", this);
        router.add("url_get_bussiness_ad", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        if (yp == null) {
            yp = new Data(new File(request.data.dir, "yp"), request.data.base);
        }
        String key = request.key.startsWith(Router.YP) ? request.key.substring(Router.YP.length()) : request.key;
        if (key.equals("url_get_push_bussiness")) {
            return homeIndustries();
        } else if (key.equals("url_get_ad")) {
            JSONObject ad = new JSONObject();
            ad.put("activityImgUrl", yp.object("activity").optString("activityImg"));
            return Reply.ok(ad);
        } else if (key.equals("url_get_lifecategory")) {
            return lifeCategories();
        } else if (key.equals("url_get_lifeindustry")) {
            return industriesOf(request.str("parentId"));
        } else if (key.equals("url_search")) {
            return searchIndustries(request.str("indexLetter"), request.integer("flag", 1));
        } else if (key.equals("url_get_city")) {
            return counties(request.str("cityId"), request.str("index"));
        } else if (key.equals("url_get_content")) {
            return Reply.ok(page(request, shopsMatching(request)));
        } else if (key.equals("url_get_activity")) {
            return promotion(request);
        } else if (key.equals("url_get_bussiness_news")) {
            return news(request);
        } else {
            return shopAds(request);
        }
    }

    // ------------------------------------------------------------------ categories and industries

    /** [] of {englishName, id, name, businessCount, categoryIcon}: the industries a new home shows. */
    private Reply homeIndustries() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject industry : yp.list("industries")) {
            if (industry.optBoolean("home")) {
                JSONObject item = new JSONObject();
                item.put("englishName", industry.optString("englishName"));
                item.put("id", industry.optString("id"));
                item.put("name", industry.optString("name"));
                item.put("businessCount", String.valueOf(businessCount(industry.optString("id"))));
                item.put("categoryIcon", industry.optString("categoryIcon"));
                list.put(item);
            }
        }
        return Reply.ok(list);
    }

    /** [] of {categoryName, categoryEngName, categoryImgUrl, categoryId}. */
    private Reply lifeCategories() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject category : yp.list("categories")) {
            list.put(category);
        }
        return Reply.ok(list);
    }

    /** main {parentId} → [] of {industryId, industryName, industryEngName, categoryIcon, businessCount}. */
    private Reply industriesOf(String categoryId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject industry : yp.list("industries")) {
            if (industry.optString("categoryId").equals(categoryId)) {
                JSONObject item = new JSONObject();
                item.put("industryId", industry.optString("id"));
                item.put("industryName", industry.optString("name"));
                item.put("industryEngName", industry.optString("englishName"));
                item.put("categoryIcon", industry.optString("categoryIcon"));
                item.put("businessCount", String.valueOf(businessCount(industry.optString("id"))));
                list.put(item);
            }
        }
        return Reply.ok(list);
    }

    /**
     * main {indexLetter, flag}: flag 4 by the strokes of the name's first character ("3" fewer than
     * 4, "24" more than 23), else by the English name's first letter → {indexLetter: [{id, name,
     * englishName, categoryName, businessCount}]}.
     */
    private Reply searchIndustries(String index, int flag) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject industry : yp.list("industries")) {
            boolean match;
            if (flag == 4) {
                int strokes = industry.optInt("strokes");
                int wanted = (int) Paging.number(index);
                match = wanted <= 3 ? strokes <= 3 : wanted >= 24 ? strokes >= 24 : strokes == wanted;
            } else {
                match = index.length() > 0 && industry.optString("englishName").toUpperCase(Locale.ROOT)
                        .startsWith(index.toUpperCase(Locale.ROOT));
            }
            if (match) {
                JSONObject item = new JSONObject();
                item.put("id", industry.optString("id"));
                item.put("name", industry.optString("name"));
                item.put("englishName", industry.optString("englishName"));
                JSONObject category = yp.find("categories", "categoryId", industry.optString("categoryId"));
                item.put("categoryName", category == null ? "" : category.optString("categoryName"));
                item.put("businessCount", String.valueOf(businessCount(industry.optString("id"))));
                list.put(item);
            }
        }
        JSONObject result = new JSONObject();
        result.put(index, list);
        return Reply.ok(result);
    }

    private int businessCount(String industryId) {
        int count = 0;
        for (JSONObject shop : yp.list("businesses")) {
            if (shop.optString("industryId").equals(industryId)) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ cities

    /** main {cityId (the city), index (first letter)} → {list: [{areaEnglishName, county_id}]}. */
    private Reply counties(String cityId, String index) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject county : yp.list("cities")) {
            if (county.optString("provinceId").equals(cityId) && county.optString("areaEnglishName")
                    .toUpperCase(Locale.ROOT).startsWith(index.toUpperCase(Locale.ROOT))) {
                JSONObject item = new JSONObject();
                item.put("areaEnglishName", county.optString("areaEnglishName"));
                item.put("county_id", county.optString("county_id"));
                list.put(item);
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ shops

    /** Shops of main {industryId, cityCode (county), businessName (part of either name), cityId}. */
    private List<JSONObject> shopsMatching(Request request) {
        String industryId = request.str("industryId");
        String county = request.str("cityCode");
        String name = request.str("businessName").trim().toLowerCase(Locale.ROOT);
        String cityId = request.str("cityId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : yp.list("businesses")) {
            if (industryId.length() > 0 && !shop.optString("industryId").equals(industryId)) {
                continue;
            }
            if (county.length() > 0 && !shop.optString("cityCode").equals(county)) {
                continue;
            }
            if (name.length() > 0 && !shop.optString("businessName").toLowerCase(Locale.ROOT).contains(name)
                    && !shop.optString("businessEnglishName").toLowerCase(Locale.ROOT).contains(name)) {
                continue;
            }
            if (cityId.length() > 0) {
                JSONObject area = yp.find("cities", "county_id", shop.optString("cityCode"));
                if (area == null || !area.optString("provinceId").equals(cityId)) {
                    continue;
                }
            }
            found.add(shop);
        }
        return found;
    }

    /**
     * A page of shops: main {pageIndex (from 1), pageSize, latitude, longitude, order (1 nearest
     * first)} → {totalcount, currentPage, list: [shop + distance]}.
     */
    private JSONObject page(Request request, List<JSONObject> shops) throws JSONException {
        double lat = parse(request.str("latitude"));
        double lon = parse(request.str("longitude"));
        boolean located = request.str("latitude").length() > 0 && request.str("longitude").length() > 0;
        for (JSONObject shop : shops) {
            double shopLat = parse(shop.optString("latitude"));
            double shopLon = parse(shop.optString("longitude"));
            if (located && shopLat != 0 && shopLon != 0) {
                shop.put("distance", String.format(Locale.ROOT, "%.1f", miles(lat, lon, shopLat, shopLon)));
            } else {
                shop.put("distance", "");
            }
        }
        List<JSONObject> ordered = new ArrayList<JSONObject>(shops);
        if (request.integer("order", 0) == 1) {
            Collections.sort(ordered, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distanceOf(a), distanceOf(b));
                }
            });
        }
        int pageIndex = Math.max(1, request.integer("pageIndex", 1));
        int pageSize = request.integer("pageSize", 15);
        if (pageSize <= 0) {
            pageSize = 15;
        }
        JSONArray list = new JSONArray();
        for (JSONObject shop : Paging.slice(ordered, (pageIndex - 1) * pageSize, pageSize)) {
            shop.remove("industryId");
            shop.remove("cityCode");
            list.put(shop);
        }
        JSONObject result = new JSONObject();
        result.put("totalcount", String.valueOf(ordered.size()));
        result.put("currentPage", String.valueOf(pageIndex));
        result.put("list", list);
        return result;
    }

    /** The city promotion with a page of its shops (as url_get_content). */
    private Reply promotion(Request request) throws JSONException {
        JSONObject activity = yp.object("activity");
        JSONArray ids = activity.optJSONArray("businessIds");
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject shop = yp.find("businesses", "businessId", ids.optString(i));
            if (shop != null) {
                shops.add(shop);
            }
        }
        JSONObject result = page(request, shops);
        JSONObject about = new JSONObject();
        about.put("activityName", activity.optString("activityName"));
        about.put("activityDetail", activity.optString("activityDetail"));
        about.put("activityImg", activity.optString("activityImg"));
        result.put("activity", about);
        return Reply.ok(result);
    }

    private static double distanceOf(JSONObject shop) {
        String distance = shop.optString("distance");
        return distance.length() == 0 ? Double.MAX_VALUE : parse(distance);
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ shop news and ads

    /** main {businessid, enditem, pageitem} → {total, news: [{id, title, time}]}, newest first. */
    private Reply news(Request request) throws JSONException {
        List<JSONObject> all = Paging.newestFirst(ofShop("news", request.str("businessid")), "id");
        JSONArray list = new JSONArray();
        for (JSONObject item : Paging.afterEndItem(all, "id", request.str("enditem"), request.integer("pageitem", 20))) {
            JSONObject news = new JSONObject();
            news.put("id", item.optString("id"));
            news.put("title", item.optString("title"));
            news.put("time", item.optString("time"));
            list.put(news);
        }
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        result.put("news", list);
        return Reply.ok(result);
    }

    /** main {businessid, enditem, pageitem} → {total, advertises: [{id, title, time, images: [{image_url}]}]}. */
    private Reply shopAds(Request request) throws JSONException {
        List<JSONObject> all = Paging.newestFirst(ofShop("ads", request.str("businessid")), "id");
        JSONArray list = new JSONArray();
        for (JSONObject item : Paging.afterEndItem(all, "id", request.str("enditem"), request.integer("pageitem", 10))) {
            item.remove("businessId");
            list.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        result.put("advertises", list);
        return Reply.ok(result);
    }

    private List<JSONObject> ofShop(String name, String businessId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject item : yp.list(name)) {
            if (item.optString("businessId").equals(businessId)) {
                found.add(item);
            }
        }
        return found;
    }
}
