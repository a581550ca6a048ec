/*
 * Describes a user profile: counters, profile text, location parts, account type and status, and
 * relations to the viewing user. Fields marked @DatabaseField are mapped by ORMLite to columns of
 * the hsq_weibo_user table. The rest (media details, userName, sendCount, relation and blacklist
 * flags, and lists of written posts, likes and comments) live only in memory. Most members are
 * plain accessors; the two address formatters, setInBlack and the account-type checks derive their
 * results from stored fields.
 */
package com.bratania.newmedia.core.model.weibo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hsq_weibo_user")
public class WeiboUserInfor extends BaseModel {
	/**
	 * Relation codes for userRelationType; setInBlack writes NOT_FOCUS into it.
	 */
	public static final int BE_FOCUS = 2;
	public static final int NOT_FOCUS = 0;
	public static final int HAS_FOCUS = 1;
	public static final int FOCUS_EACH = 3;

	/**
	 * Blacklist codes passed to setInBlack, where only IN_BLACK (1) sets the inBlack flag.
	 */
	public static final int IN_BLACK = 1;// 拉入黑名单
	public static final int BE_BLACK = 2;// 被拉入黑名单
	public static final int BOTH_BLACK = 3;// 以上两者
	public static final int NO_BLACK = 0; // 非黑名单

	public static final int USER_STATUS_INACTIVE = 0; // 未激活
	public static final int USER_STATUS_ACTIVE = 1; // 激活
	public static final int USER_STATUS_DISABLE = 2; // 冻结

	/**
	 * Compared against userType by isBusinessAccount and isNormalAccount. OFFICAL_ACCOUNT has no
	 * check method here, and the default userType of 0 matches none of the three.
	 */
	public static final int NORMAL_ACCOUNT = 1; // 普通账号
	public static final int BUSINESS_ACCOUNT = 2; // 商家账号
	public static final int OFFICAL_ACCOUNT = 3; // 官方账号

	@DatabaseField(columnName = "fans_count")
	private int fansCount;
	@DatabaseField(columnName = "black_count")
	private int blackCount;
	@DatabaseField(columnName = "focus_count")
	private int focusCount;
	// 性别，0为未知，1为男，2为女
	@DatabaseField(columnName = "gender")
	private int gender;
	@DatabaseField(columnName = "introduction")
	private String introduction;
	@DatabaseField(columnName = "image_count")
	private int imageCount;
	@DatabaseField(columnName = "video_count")
	private int videoCount;
	private String mediaBrand;
	private String mediaPhone;
	private Location medialocation;
	private String mediaWebsite;

	public String getMediaWebsite() {
		return mediaWebsite;
	}

	public void setMediaWebsite(String mediaWebsite) {
		this.mediaWebsite = mediaWebsite;
	}

	public Location getMedialocation() {
		return medialocation;
	}

	public void setMedialocation(Location medialocation) {
		this.medialocation = medialocation;
	}

	public String getMediaPhone() {
		return mediaPhone;
	}

	public void setMediaPhone(String mediaPhone) {
		this.mediaPhone = mediaPhone;
	}

	public String getMediaBrand() {
		return mediaBrand;
	}

	public void setMediaBrand(String mediaBrand) {
		this.mediaBrand = mediaBrand;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	/**
	 * Stored as an int here, while WeiboInfor keeps its own serverId as a String.
	 */
	@DatabaseField(columnName = "server_id")
	private int serverId; // 服务器id

	@DatabaseField(columnName = "nick_name")
	private String nickName; // 昵称
	@DatabaseField(columnName = "weibo_count")
	private int weiboCount;
	@DatabaseField(columnName = "event_count")
	private int eventCount;
	@DatabaseField(columnName = "collect_count")
	private int collectCount;
	@DatabaseField(columnName = "face")
	private String faceImage;

	@DatabaseField(columnName = "address")
	private String address; // 详细地址
	@DatabaseField(columnName = "user_type")
	private int userType;
	@DatabaseField(columnName = "user_status")
	private int userStatus; // 冻结状态

	private String userName; // 账号

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	/**
	 * Not persisted, and kept apart from the weiboCount column; nothing here keeps the two in
	 * step.
	 */
	private int sendCount; // 微博总数

	public int getWeiboCount() {
		return weiboCount;
	}

	public void setWeiboCount(int weiboCount) {
		this.weiboCount = weiboCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Joins province and city with a space, but returns the province alone when the two are equal.
	 * For example, "Shanghai" and "Shanghai" give "Shanghai", while "Guangdong" and "Shenzhen"
	 * give "Guangdong Shenzhen". province must be non-null because equals is called on it; a null
	 * city falls to the joined form and prints as null.
	 */
	public String getZhAddress() {
		return province.equals(city) ? province : (province + " " + city);
	}

	/**
	 * Orders the parts from smallest to largest, comma-separated with no spaces, and never
	 * collapses equal parts. For example, "Nanshan", "Shenzhen", "Guangdong" give
	 * "Nanshan,Shenzhen,Guangdong"; a null part prints as the text null.
	 */
	public String getEnAddress() {
		return area + "," + city + "," + province;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * Object form of the relation, independent of the int userRelationType; setting one does not
	 * update the other.
	 */
	private UserRelationShip userRelation;

	public UserRelationShip getUserRelation() {
		return userRelation;
	}

	public void setUserRelation(UserRelationShip userRelation) {
		this.userRelation = userRelation;
	}

	/**
	 * Holds a raw blacklist code separately from inBlack; setInBlack does not write it.
	 */
	private int blackRelation;

	public int getBlackRelation() {
		return blackRelation;
	}

	public void setBlackRelation(int blackRelation) {
		this.blackRelation = blackRelation;
	}

	private WeiboBusinessInfor businessInfo;

	public WeiboBusinessInfor getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(WeiboBusinessInfor businessInfo) {
		this.businessInfo = businessInfo;
	}

	/**
	 * Start empty and are not persisted; the getters return the live lists, and the setters store
	 * the given reference.
	 */
	private List<WeiboInfor> writtenWeibos = new ArrayList<WeiboInfor>();
	private List<Like> likes = new ArrayList<Like>();
	private List<Comment> writtenComments = new ArrayList<Comment>();

	public List<WeiboInfor> getWrittenWeibos() {
		return writtenWeibos;
	}

	public void setWrittenWeibos(List<WeiboInfor> writtenWeibos) {
		this.writtenWeibos = writtenWeibos;
	}

	public List<Like> getLikes() {
		return likes;
	}

	public void setLikes(List<Like> likes) {
		this.likes = likes;
	}

	public List<Comment> getWrittenComments() {
		return writtenComments;
	}

	public void setWrittenComments(List<Comment> writtenComments) {
		this.writtenComments = writtenComments;
	}

	@DatabaseField(columnName = "vote_count")
	private int voteCount;

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getEventCount() {
		return eventCount;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public int getBlackCount() {
		return blackCount;
	}

	public void setBlackCount(int blackCount) {
		this.blackCount = blackCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	@DatabaseField(columnName = "area")
	private String area;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@DatabaseField(columnName = "city")
	private String city;

	@DatabaseField(columnName = "province")
	private String province;
	/**
	 * Not persisted. It defaults to 0, which equals NOT_FOCUS; setInBlack can also reset it to
	 * that value.
	 */
	private int userRelationType;

	public int getUserRelationType() {
		return userRelationType;
	}

	public void setUserRelationType(int userRelationType) {
		this.userRelationType = userRelationType;
	}

	/**
	 * Changed only by setInBlack(int), which maps a code to this flag.
	 */
	private boolean inBlack;

	public boolean isInBlack() {
		return inBlack;
	}

	/**
	 * Takes a blacklist code rather than a boolean. IN_BLACK (1) sets inBlack and also forces
	 * userRelationType to NOT_FOCUS, so the relation then reads as not followed. Any other code,
	 * including BOTH_BLACK (3), clears inBlack and leaves userRelationType unchanged.
	 */
	public void setInBlack(int userBlackType) {
		if (userBlackType == IN_BLACK) {
			this.userRelationType = NOT_FOCUS;
			this.inBlack = true;
		} else
			this.inBlack = false;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	/**
	 * True only when userType equals 2, which is BUSINESS_ACCOUNT.
	 */
	public boolean isBusinessAccount() {
		return this.userType == BUSINESS_ACCOUNT;
	}

	public boolean isNormalAccount() {
		return this.userType == NORMAL_ACCOUNT;
	}

	/**
	 * isMedia and isPerson are separate in-memory flags; nothing here derives them from userType
	 * or keeps them exclusive of each other.
	 */
	private boolean isMedia;

	public boolean isMedia() {
		return isMedia;
	}

	public void setMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}

	private boolean isPerson;

	public boolean isPerson() {
		return isPerson;
	}

	public void setPerson(boolean isPerson) {
		this.isPerson = isPerson;
	}

}
