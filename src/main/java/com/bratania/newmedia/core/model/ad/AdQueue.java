package com.bratania.newmedia.core.model.ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad position with its ads and how they are played. Serializable because it is cached inside
 * AdQueueCache.
 */
public class AdQueue implements Serializable {

    /**
     * Queue type (the position the ads are shown at, see AdBSGetAll / AdQueueBSGetByChannel).
     */
    private int type;

    private int version;

    private String positionId;

    private int playMode;

    /**
     * Time between two ads of the queue ("interval_time").
     */
    private int intervalTime;

    /**
     * Where the ad content comes from ("ad_type").
     */
    private int contentSource;

    private String adCode;

    private int showAtPosition;

    private List<Ad> ads = new ArrayList<Ad>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getContentSource() {
        return contentSource;
    }

    public void setContentSource(int contentSource) {
        this.contentSource = contentSource;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getShowAtPosition() {
        return showAtPosition;
    }

    public void setShowAtPosition(int showAtPosition) {
        this.showAtPosition = showAtPosition;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

}
