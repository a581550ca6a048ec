// Stand-in for the app's backend server: paging the way the client asks for pages.
package com.alvovik.hsb.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * The client pages lists three ways: enditem = id of the last item it holds ("0" or "" for the
 * first page) with pageitem; startitem = 1-based position (1, 11, 21..) with pageitem; maxid /
 * minid (newer than maxid, older than minid). Lists are newest first: larger id first.
 */
public final class Paging {

    public static final int DEFAULT_PAGE = 20;

    private Paging() {
    }

    /** Sorts items by the numeric value of idKey, largest first. */
    public static List<JSONObject> newestFirst(List<JSONObject> items, final String idKey) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(items);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(number(b.optString(idKey)), number(a.optString(idKey)));
            }
        });
        return sorted;
    }

    /** The page after the item whose idKey is endItem (first page when endItem is "", "0" or unknown and not a number). */
    public static List<JSONObject> afterEndItem(List<JSONObject> newestFirst, String idKey, String endItem, int pageItem) {
        int size = pageItem > 0 ? pageItem : DEFAULT_PAGE;
        int from = 0;
        if (endItem != null && endItem.length() > 0 && !endItem.equals("0")) {
            from = -1;
            for (int i = 0; i < newestFirst.size(); i++) {
                if (endItem.equals(newestFirst.get(i).optString(idKey))) {
                    from = i + 1;
                    break;
                }
            }
            if (from < 0) {
                // An item the list no longer holds: continue with the older ids.
                long end = number(endItem);
                from = newestFirst.size();
                for (int i = 0; i < newestFirst.size(); i++) {
                    if (number(newestFirst.get(i).optString(idKey)) < end) {
                        from = i;
                        break;
                    }
                }
            }
        }
        return slice(newestFirst, from, size);
    }

    /** The page starting at 1-based position startItem (0 counts as 1). */
    public static List<JSONObject> fromStartItem(List<JSONObject> items, int startItem, int pageItem) {
        int size = pageItem > 0 ? pageItem : DEFAULT_PAGE;
        return slice(items, Math.max(startItem, 1) - 1, size);
    }

    /** Items newer than maxId when maxId > 0, else older than minId when minId > 0, else the first page. */
    public static List<JSONObject> byMaxMin(List<JSONObject> newestFirst, String idKey, long maxId, long minId, int pageItem) {
        int size = pageItem > 0 ? pageItem : DEFAULT_PAGE;
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject item : newestFirst) {
            long id = number(item.optString(idKey));
            if (maxId > 0) {
                if (id > maxId) {
                    picked.add(item);
                }
            } else if (minId > 0) {
                if (id < minId) {
                    picked.add(item);
                }
            } else {
                picked.add(item);
            }
        }
        return slice(picked, 0, size);
    }

    static List<JSONObject> slice(List<JSONObject> items, int from, int size) {
        if (from >= items.size()) {
            return new ArrayList<JSONObject>();
        }
        return new ArrayList<JSONObject>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
