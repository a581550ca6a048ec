/*
 * Holds the ads for one channel and merges them into that channel's news list at fixed 1-based
 * slots. initAds fills two parallel lists (ads and their slots, same index for both) and starts
 * image loads for slots already inside the list. notifyAdImageLoad starts loads for slots that
 * fall inside the list once it grows. Each finished image load reports back through the listener.
 * syncAdAndNews then rebuilds the combined list, placing only ads that pass isAdAvalid.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter.AdAndSize;

import java.util.ArrayList;

public class CateAds {
    /**
     * Callback for a finished ad image, given the channel and the ad's 1-based slot.
     */
    public interface CateAdLoadListener {
        public void onAdLoaded(String channelId, int pos);
    }

    /**
     * Kept index-aligned with positions: entry i here belongs at slot positions.get(i).
     */
    ArrayList<AdAndSize> adAndSizes = new ArrayList<AdAndSize>();
    ArrayList<Integer> positions = new ArrayList<Integer>();

    ImageLoader imageLoader;

    CateAdLoadListener loadListener;

    String channelId;

    public CateAds(ImageLoader imgl) {
        imageLoader = imgl;
    }

    public CateAds(ImageLoader imgl, CateAdLoadListener list) {
        imageLoader = imgl;
        loadListener = list;
    }

    public CateAdLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(CateAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isEmpty() {
        return adAndSizes.isEmpty();
    }

    /**
     * Rebuilds both lists from scratch, so calling it again replaces the previous channel's ads. A
     * null queue list just leaves the lists empty. Null queues are skipped.
     */
    public void initAds(ArrayList<AdQueue> adQueues, String channelId,
            int newsListSize) {
        adAndSizes.clear();
        positions.clear();

        this.channelId = channelId;

        LogUtil.debug("initAds " + channelId + ",");
        if (adQueues != null) {
            int len = adQueues.size();
            for (int i = 0; i < len; i++) {
                AdQueue adQueue = adQueues.get(i);
                if (adQueue == null) {
                    continue;
                }
                // Code ads are stored with their slot even when that slot is 0 or below, and no
                // image load is started for them.
                if (adQueue.getContentSource() == 2) { // ad given as code
                    AdAndSize adAndSize = new AdAndSize(adQueue.getAdCode());
                    adAndSizes.add(adAndSize);
                    positions.add(adQueue.getShowAtPosition());
                } else if (adQueue.getAds() != null && adQueue.getAds().size() > 0) {
                    LogUtil.debug("AdandSize position : "
                            + adQueue.getShowAtPosition() + " , "
                            + newsListSize);
                    // Image ads need a slot of 1 or more. Only the first ad of the queue is used.
                    if (adQueue.getShowAtPosition() > 0) { // claim a place for
                                                           // ad
                        Ad ad = adQueue.getAds().get(0);
                        AdAndSize adAndSize = new AdAndSize(ad, ad.getWidth(),
                                ad.getHeight());
                        adAndSizes.add(adAndSize);
                        positions.add(adQueue.getShowAtPosition());
                        // load only ads that fall within the current news list
                        if (adQueue.getShowAtPosition() <= newsListSize) {
                            loadAdImage(adAndSize, adQueue.getShowAtPosition(),
                                    channelId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call this after the news list grows. Ads already valid are skipped, so an ad that loaded
     * earlier is not fetched again.
     */
    public void notifyAdImageLoad(int newSize) {
        for (int i = 0; i < positions.size(); i++) {
            final AdAndSize adAndSize = adAndSizes.get(i);
            // load ads now within the list that are not valid yet
            if (positions.get(i) <= newSize && !adAndSize.isAdAvalid()) {
                loadAdImage(adAndSize, positions.get(i), channelId);
            }
        }
    }

    /**
     * Loads asynchronously. A failed load is only logged, so the ad stays unplaced until a later
     * call loads it again.
     */
    public void loadAdImage(final AdAndSize adAndSize, final int position,
            final String channelId) {
        LogUtil.debug("adAndSize loadAdImage = " + channelId + "," + position);
        imageLoader.loadImage(adAndSize.ad.getVerticalImageURL(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                            FailReason arg2) {
                        LogUtil.debug("adAndSize loadAdFailed : " + arg0 + ", "
                                + arg2.toString());
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                            Bitmap arg2) {
                        if (arg2 != null) { 

                            LogUtil.debug("onLoading ad completed: "
                                    + channelId + ", " + position);
                            // Replaces the ad's declared size with the real bitmap size before the
                            // listener is told, so a redraw triggered by the listener sees the
                            // loaded dimensions.
                            adAndSize.width = arg2.getWidth();
                            adAndSize.height = arg2.getHeight();

                            if (loadListener != null) {
                                loadListener.onAdLoaded(channelId, position);
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
    }

    public void print() {
        if (positions.size() == 0) {
            LogUtil.debug("CatAd print NULL " + channelId);
        } else {
            for (int i = 0; i < positions.size(); i++) {
                LogUtil.debug("CatAd print " + channelId + " , "
                        + positions.get(i));
            }
        }
    }

    /**
     * Clears objectList and refills it with news items and valid ads. A null or empty newsList
     * leaves objectList untouched. Ads whose slot lies past the end of the merged list are never
     * appended.
     */
    public void syncAdAndNews(ArrayList objectList, ArrayList newsList) {

        LogUtil.debug("syncAdAndNews: " + channelId);
        if (newsList != null && newsList.size() > 0) {
            objectList.clear();
            if (positions != null && positions.size() > 0) {
                int k = 0;
                int inserted = 0;
                // Slots are consumed in the order initAds stored them, with k pointing at the next
                // one.
                int adPosition = positions.get(k);
                LogUtil.debug("to find AdandSize : " + adPosition);
                for (int j = 0; j < newsList.size(); j++) {
                    // insert ads that belong at this place
                    while (j + inserted == adPosition - 1) {
                        AdAndSize adAndSize = adAndSizes.get(k);
                        // only a validated ad is inserted
                        if (adAndSize != null && adAndSize.isAdAvalid()) {

                            LogUtil.debug("find valid ad : " + adAndSize.code
                                    + ", " + adAndSize.height);
                            objectList.add(adAndSize);
                            inserted++;
                            k++;
                            if (k < positions.size()) {
                                adPosition = positions.get(k);
                                LogUtil.debug("to find AdandSize : "
                                        + adPosition);
                            } else {
                                // With no slots left, MAX_VALUE ensures no later index can match.
                                adPosition = Integer.MAX_VALUE;
                                LogUtil.debug(" find the last ad to insert");
                                break;
                            }
                        } else {
                            // An ad that is not valid yet gives up its slot, and the news item
                            // takes that index instead.
                            k++;
                            adPosition = k < positions.size() ? positions.get(k)
                                    : Integer.MAX_VALUE;
                        }
                    }

                    objectList.add(newsList.get(j));
                }
            } else {
                objectList.addAll(newsList);
            }
        }

    }
}
