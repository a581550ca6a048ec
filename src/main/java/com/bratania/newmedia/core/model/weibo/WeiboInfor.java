/*
 * Holds one post as the client receives it: author, text, counters, media lists, a nested
 * forwarded post, activity display options, and goods or topic links. Nearly every member is a
 * plain getter/setter pair that stores the value as given. List getters return the live list, so
 * callers that add to it change this object. Two methods do more work: getRichTextsForType scans
 * the rich-text list for the first entry of a given link type, and toString dumps every declared
 * field by reflection. The class is Serializable, so any author, image, video or location object
 * it references must also be serializable for writing it out to succeed.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeiboInfor implements Serializable, Cloneable {

    /**
     * Fixes the version of the serialized form; if it changes, instances serialized earlier fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2108700865389112213L;

    /**
     * Meant for openType, but setOpenType stores any int without checking it against these values.
     */
    public static final int OPEN_TYPE_WEIBO = 1; // 样式：微博
    public static final int OPEN_TYPE_LINK = 2; // 样式：链接;

    /**
     * Meant for targetType; setTargetType, like openType's setter, accepts any int unchecked.
     */
    public static final int TARGET_TYPE_GALLARY = 1;
    public static final int TARGET_TYPE_LIST = 2;

    /**
     * FAVOR/UNFAVOR pair with favorMode and LIKE/UNLIKE with likeMode. Both fields start at 0,
     * which is UNFAVOR and UNLIKE, until a setter runs.
     */
    public static final int FAVOR = 1;
    public static final int UNFAVOR = 0;

    public static final int LIKE = 1;
    public static final int UNLIKE = 0;

    /**
     * Meant for contentType, whose default of 0 matches neither constant until it is set.
     */
    public static final int CONTENT_TYPE_NROMAL = 1;
    public static final int CONTENT_TYPE_GOODS = 2;

    private String serverId;
    private String orderId;
    private WeiboUserInfor writer;// 发微博的人的信息
    private boolean isDelete;
    private String title; // 微博标题
    private String content;// 微博内容
    private String pubTime;// 微博发布时间
    /**
     * Kept as a String, unlike the int reply, forward and like counters, so any arithmetic on it
     * needs parsing first.
     */
    private String scanCount;// 浏览总数
    private int replayCount;// 微博回复数
    private int forwardCount;// 微博转发数
    private int likeCount;// 微博点赞数
    private int favorMode;
    private int likeMode;// 0为未点赞，1为已点赞
    private String publishCount;// 总发表数
    private String sendUser;// 发布会员
    private String fromString;
    private String shareUrl; // 分享地址;
    /**
     * Starts empty and grows through addWeiboImage. setWeiboImages replaces the list object
     * itself, so passing null makes the next addWeiboImage throw NullPointerException.
     */
    private ArrayList<WeiboImage> weiboImages = new ArrayList<WeiboImage>(); // 微博图片
    private WeiboImage defaultImage;// 默认图片
    private Location location;
    private List<Image> images = new ArrayList<Image>();// 微博内容的图片
    /**
     * Of the same type as this class, so forwarded posts nest inside one another; both
     * serialization and toString walk into the nested post.
     */
    private WeiboInfor rootWeibo; // 转发的微博
    private String weiBoUrl;
    private int businessCheck; // 商家微博状态,是否批发,1是不批发，2是批发
    /**
     * Independent of the videos list: nothing here copies between the two, so code that reads only
     * one of them sees only what was set there.
     */
    private WeiboVideo video; // 视频,如果有多个视频,需要使用videos
    /**
     * Package-private with no setter, so it changes only through addWeiboRichText, through the
     * live list returned by getRichTexts, or from code in the same package.
     */
    ArrayList<WeiboRichText> richTexts = new ArrayList<WeiboRichText>(); // 微博富文本
    private ArrayList<WeiboVideo> videos = new ArrayList<WeiboVideo>(); // 视频
    private ArrayList<String> audios = new ArrayList<String>(); // 音频

    private String distance; // 如果是个活动对象 ,这里将是具体的位置信息, 如果没有,则为null
    private String url; // 如果是活动对象的话,这里是活动详情
    private int targetType; // 如果是活动对象的话,这里是数据展示的类型,1,gallary样式,2,list list样式
    private int openType; // 如果是活动对象的话,这里是打开的类型,1,打开微信的weibo详情,2,打开浏览器,加载打开url
    private String banner;// 如果是活动对象的话,这里是活动的banner地址
    private int contentType;// 内容类型： 1为普通微博，2为微商微博，
    private String categoryId;// 内容类型ID
    private String categoryName; // 分类名称
    private String appName; // 如果是下载应用,则下载应用名称;

    private String appValue; // param: 如果是下载应用,则下载应用appcode;
                             // param: 如果是归类item,则是itemID

    public String getAppValue() {
        return appValue;
    }

    public void setAppValue(String appValue) {
        this.appValue = appValue;
    }

    private int status; // 输出状态，0表示正常输出，1表示审核输出，-1表示未审核输出或未输出
    private String recommGoodsName;// 如果内容类型字段为2则该字段返回推荐的商品的名称
    private String recommGoodsPrice;// 如果内容类型字段为2则该字段返回推荐的商品的价格
    private String recommGoodsImgUrl;// 如果内容类型字段为2则该字段返回推荐的商品的图片
    private String source;// 外部来源：其他平台，APP名称等

    /**
     * Kept apart from contentType; the two ints are set separately and nothing here derives one
     * from the other.
     */
    private int contentCategory; // 内容类别ID:1、微博2、归类3、视频4、指令

    private String talkId; // 关联话题 id：
    private String talkTitle; // 关联话题 title：
    private String talkUrl; // 关联话题 url ：

    public ArrayList<WeiboVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<WeiboVideo> videos) {
        this.videos = videos;
    }

    public ArrayList<String> getAudios() {
        return audios;
    }

    public void setAudios(ArrayList<String> audios) {
        this.audios = audios;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    private int showType; // 样式 1是奇数 2是偶数 从0开始 如果是广告的话都是显示全宽

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public WeiboUserInfor getWriter() {
        return writer;
    }

    public void setWriter(WeiboUserInfor writer) {
        this.writer = writer;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(String publishCount) {
        this.publishCount = publishCount;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getFromString() {
        return fromString;
    }

    public void setFromString(String fromString) {
        this.fromString = fromString;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public WeiboImage getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(WeiboImage defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Appends without checking for null or duplicates, so an image added twice appears twice.
     */
    public void addWeiboImage(WeiboImage img) {
        weiboImages.add(img);
    }

    public ArrayList<WeiboImage> getWeiboImages() {
        return weiboImages;
    }

    public void setWeiboImages(ArrayList<WeiboImage> weiboImages) {
        this.weiboImages = weiboImages;
    }

    public WeiboInfor getRootWeibo() {
        return rootWeibo;
    }

    public void setRootWeibo(WeiboInfor rootWeibo) {
        this.rootWeibo = rootWeibo;
    }

    /**
     * Object form of the category, kept alongside the separate categoryId and categoryName
     * strings; the setters keep no link between them.
     */
    private Category category;// 分类

    public void setFavorMode(int favorMode) {
        this.favorMode = favorMode;
    }

    public int getFavorMode() {
        return favorMode;
    }

    public int getLikeMode() {
        return likeMode;
    }

    public void setLikeMode(int likeMode) {
        this.likeMode = likeMode;
    }

    public String getWeiBoUrl() {
        return weiBoUrl;
    }

    public void setWeiBoUrl(String weiBoUrl) {
        this.weiBoUrl = weiBoUrl;
    }

    public int getBusinessCheck() {
        return businessCheck;
    }

    public void setBusinessCheck(int businessCheck) {
        this.businessCheck = businessCheck;
    }

    public WeiboVideo getVideo() {
        return video;
    }

    public void setVideo(WeiboVideo video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends in call order, which decides which entry getRichTextsForType finds first when
     * several share a link type.
     */
    public void addWeiboRichText(WeiboRichText weiboRichText) {
        richTexts.add(weiboRichText);
    }

    public ArrayList<WeiboRichText> getRichTexts() {
        return richTexts;
    }

    /**
     * Walks richTexts in insertion order and returns the first entry whose linkType equals the
     * argument, or null if none matches or the list is null. For example, with entries of types 0,
     * 1, 1, asking for LINK_PHONE (1) returns the second entry, and asking for 3 returns null.
     * Each call is a linear scan of the list.
     */
    public WeiboRichText getRichTextsForType(int linkType) {
        if (richTexts != null) {
            Iterator<WeiboRichText> iterator = richTexts.iterator();
            while (iterator.hasNext()) {
                WeiboRichText weiboRichText = iterator.next();
                if (weiboRichText.getLinkType() == linkType) {
                    return weiboRichText;
                }
            }
        }
        return null;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRecommGoodsName() {
        return recommGoodsName;
    }

    public void setRecommGoodsName(String recommGoodsName) {
        this.recommGoodsName = recommGoodsName;
    }

    public String getRecommGoodsPrice() {
        return recommGoodsPrice;
    }

    public void setRecommGoodsPrice(String recommGoodsPrice) {
        this.recommGoodsPrice = recommGoodsPrice;
    }

    public String getRecommGoodsImgUrl() {
        return recommGoodsImgUrl;
    }

    public void setRecommGoodsImgUrl(String recommGoodsImgUrl) {
        this.recommGoodsImgUrl = recommGoodsImgUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(int contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public String getTalkTitle() {
        return talkTitle;
    }

    public void setTalkTitle(String talkTitle) {
        this.talkTitle = talkTitle;
    }

    public String getTalkUrl() {
        return talkUrl;
    }

    public void setTalkUrl(String talkUrl) {
        this.talkUrl = talkUrl;
    }

    /**
     * Builds "name:value, " for every field declared on the runtime class, in whatever order
     * getDeclaredFields reports them. super.getClass() behaves the same as getClass(), so on a
     * subclass only that subclass's own fields are listed. Static constants such as
     * serialVersionUID are included, nested objects print through their own toString, and the
     * result ends with a trailing ", ".
     */
    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        try {
            Field[] fields = super.getClass().getDeclaredFields();
            for (Field f : fields) {
                Object value = f.get(this);
                // String concatenation turns a null field into the text null, so an unset title
                // prints as "title:null, ".
                strBuf.append(f.getName() + ":" + value + ", ");
            }
        } catch (IllegalAccessException e) {
            return this.toString();
        }
        return strBuf.toString();
    }

}
