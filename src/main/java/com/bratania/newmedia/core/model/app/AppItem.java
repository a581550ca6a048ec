/*
 * Models one app node that is stored in the hsq_app table through ORMLite annotations and built
 * from server JSON by parseFromJSONObject. Nodes can form a tree through parentId and
 * childrenList. childrenList, isAdded and the category fields have no DatabaseField, so they are
 * not saved to the table. equals and hashCode use appId alone, so two items with the same id
 * collide in sets and maps whatever their other fields hold. String code constants give the
 * accepted values for nodeType, appType, addType and expendParam.
 */
package com.bratania.newmedia.core.model.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

@DatabaseTable(tableName = "hsq_app")
public class AppItem extends BaseModel {

	private static final long serialVersionUID = -6507616794648949050L;

	/**
	 * Codes for nodeType; they are stored and compared as strings, not numbers.
	 */
	public static final String NODE_TYPE_SORT = "1";

	public static final String NODE_TYPE_APP = "2";

	/**
	 * Codes for appType. They are not in numeric order: APP_TYPE_GOSSIP is "9" and
	 * APP_TYPE_YELLOW_PAGE is "4", and no constant here uses "3".
	 */
	public static final String APP_TYPE_PUBLICATION = "1";

	public static final String APP_TYPE_WEIBO = "2";

	public static final String APP_TYPE_GOSSIP = "9";

	public static final String APP_TYPE_YELLOW_PAGE = "4";

	public static final String APP_TYPE_URL = "5";

	public static final String APP_TYPE_NEWS = "7";

	public static final String APP_TYPE_BUSINESS_WEIBO = "6";

	public static final String APP_TYPE_CAPTION = "8";

	public static final String APP_TYPE_PUBLICATIONS = "12";

	public static final String APP_TYPE_MOVEMENT = "10";

	public static final String APP_TYPE_SUBSCRIBE = "11";

	/**
	 * Values for the imageQuality column, which parseFromJSONObject fills from the hd_quality key.
	 */
	public static final int IMAGE_QUALITY_NORMAL = 0;

	public static final int IMAGE_QUALITY_HIGH = 1;

	/**
	 * 添加方式，系统添加
	 */
	public static final String ADD_TYPE_SYSTEM = "1";

	/**
	 * 添加方式，用户自定义添加
	 */
	public static final String ADD_TYPE_CUSTOM = "2";

	/**
	 * 添加方式，强制添加
	 */
	public static final String ADD_TYPE_FORCE = "3";

	/**
	 * 添加方式，普通添加
	 */
	public static final String ADD_TYPE_NORMAL = "4";

	/**
	 * 添加方式，频道添加
	 */
	public static final String ADD_TYPE_CHANNEL = String
			.valueOf(Integer.MAX_VALUE);

	/**
	 * Codes for expendParam. The set above and the EXPAND_PARAM_BUSINESS_WEI_BO set reuse the
	 * strings "1" to "6", so a stored value alone does not tell which set it belongs to.
	 */
	public static final String EXPAND_PARAM_PUBLICATION_SINGLE = "1";

	public static final String EXPAND_PARAM_PUBLICATION_MULTI = "2";

	public static final String EXPAND_PARAM_WEIBO_WATERFALL = "3";

	public static final String EXPAND_PARAM_WEIBO_LIST = "4";

	public static final String EXPAND_PARAM_WEIBO_WATERFALL_DETAIL = "5";

	public static final String EXPAND_PARAM_WEIBO_LIST_DETAIL = "6";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_LIST = "1";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_IMAGE = "2";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_WATERFALL = "3";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_IRREGULAR_WATERFALL = "4";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_DYNAMIC_STYLE = "5";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_MOVEMENT_WATERFALL = "6";

	public static final String EXPAND_PARAM_BUSINESS_WEI_BO_CIRCUSEE = "7";


	@DatabaseField(columnName = "parent_id")
	private String parentId;

	/**
	 * Column names differ from field names in places; position, for example, is stored as
	 * app_position.
	 */
	@DatabaseField(columnName = "app_position")
	private int position;

	@DatabaseField(columnName = "user_server_id")
	private String userServerId;

	@DatabaseField(columnName = "app_id")
	private String appId;

	@DatabaseField(columnName = "app_name")
	private String appName;

	@DatabaseField(columnName = "node_type")
	private String nodeType;

	@DatabaseField(columnName = "app_type")
	private String appType;

	@DatabaseField(columnName = "expend_param")
	private String expendParam;

	@DatabaseField(columnName = "icon")
	private String icon;

	@DatabaseField(columnName = "is_delete")
	private boolean isDelete;

	@DatabaseField(columnName = "app_value")
	private String appValue;

	@DatabaseField(columnName = "app_detail")
	private String appDetail;

	/**
	 * webMode is kept in the show_type column and webStyle in web_style, so renaming the fields
	 * does not change the table.
	 */
	@DatabaseField(columnName = "show_type")
	private int webMode;

	@DatabaseField(columnName = "web_style")
	private String webStyle;

	@DatabaseField(columnName = "add_type")
	private String addType;

	@DatabaseField(columnName = "banner")
	private String banner;

	/**
	 * The capitalised field name does not affect the table, because columnName fixes the column as
	 * image_quality.
	 */
	@DatabaseField(columnName = "image_quality")
	private int ImageQuality;

	@DatabaseField(columnName = "ref_id")
	private String refId;

	/*
	 * 置顶栏打开的URL地址
	 */
	@DatabaseField(columnName = "top_url")
	private String topUrl;

	@DatabaseField(columnName = "top_title")
	private String topTitle;

	@DatabaseField(columnName = "top_img")
	private String topImg;

	/**
	 * Neither this flag nor childrenList is persisted. After a parse or an ORM load they hold
	 * their initial values, false and an empty list.
	 */
	private boolean isAdded = false;

	private ArrayList<AppItem> childrenList = new ArrayList<AppItem>();

	/**
	 * 打开新界面的类型
	 */
	private int categoryOpentype;

	/**
	 * 打开界面所需要的参数
	 */
	private String categoryParam;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public int getImageQuality() {
		return ImageQuality;
	}

	public void setImageQuality(int imageQuality) {
		ImageQuality = imageQuality;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppValue() {
		return appValue;
	}

	public void setAppValue(String appValue) {
		this.appValue = appValue;
	}

	public String getAppDetail() {
		return appDetail;
	}

	public void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getWebMode() {
		return webMode;
	}

	public void setWebMode(int webMode) {
		this.webMode = webMode;
	}

	public String getWebStyle() {
		return webStyle;
	}

	public void setWebStyle(String webStyle) {
		this.webStyle = webStyle;
	}

	public String getAddType() {
		return addType;
	}

	public void setAddType(String addType) {
		this.addType = addType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<AppItem> getChildrenList() {
		return childrenList;
	}

	/**
	 * Stores the given reference as it is, so later changes to the caller's list show here and a
	 * null argument replaces the empty default.
	 */
	public void setChildrenList(ArrayList<AppItem> childrenList) {
		this.childrenList = childrenList;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getExpendParam() {
		return expendParam;
	}

	public void setExpendParam(String expendParam) {
		this.expendParam = expendParam;
	}

	public String getUserServerId() {
		return userServerId;
	}

	public void setUserServerId(String userServerId) {
		this.userServerId = userServerId;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getCategoryOpentype() {
		return categoryOpentype;
	}

	public void setCategoryOpentype(int categoryOpentype) {
		this.categoryOpentype = categoryOpentype;
	}

	public String getCategoryParam() {
		return categoryParam;
	}

	public void setCategoryParam(String categoryParam) {
		this.categoryParam = categoryParam;
	}

	public String getTopUrl() {
		return topUrl;
	}

	public void setTopUrl(String topUrl) {
		this.topUrl = topUrl;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public String getTopImg() {
		return topImg;
	}

	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}

	@Override
	public boolean equals(Object o) {
		// Two items are equal when both appIds are null or the ids are equal; every other field is
		// ignored, and a subclass instance can equal a plain AppItem.
		if (o instanceof AppItem) {
			AppItem appItem = (AppItem) o;
			return appId == null ? appItem.getAppId() == null : appId.equals(appItem.getAppId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Returns zero for a null appId, which keeps hashCode consistent with equals treating two
		// null ids as equal.
		return appId == null ? 0 : appId.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		try {
			// super.getClass() returns the runtime class, so every field declared on that class is
			// listed, static constants included, each as name:value followed by ", ".
			Field[] fields = super.getClass().getDeclaredFields();
			for (Field field : fields) {
				Object value = field.get(this);
				strBuf.append(field.getName() + ":" + value + ", ");
			}

			return strBuf.toString();

		} catch (IllegalAccessException e) {
			return toString();
		}
	}

	/**
	 * Returns null for null input. optString yields an empty string and optInt zero for missing
	 * keys, so absent data never leaves these fields null. parentId, position, userServerId,
	 * isDelete and the category fields are not read from JSON and keep their defaults.
	 */
	public static AppItem parseFromJSONObject(final JSONObject appJson) {
		if (appJson == null) {
			return null;
		}

		AppItem value = new AppItem();
		value.setAppId(appJson.optString("appid"));
		value.setAppName(appJson.optString("appname"));
		value.setNodeType(appJson.optString("nodetype"));
		value.setAppType(appJson.optString("apptype"));
		value.setAppValue(appJson.optString("appvalue"));
		value.setAppDetail(appJson.optString("appdetail"));
		value.setExpendParam(appJson.optString("expendparam"));
		value.setIcon(appJson.optString("icon"));
		value.setAddType(appJson.optString("addtype"));
		// The JSON keys differ from the field names here: banner comes from appbanner and
		// imageQuality from hd_quality.
		value.setBanner(appJson.optString("appbanner"));
		value.setImageQuality(appJson.optInt("hd_quality"));
		value.setRefId(appJson.optString("refid"));
		// The show_type and show_content keys fill webMode and webStyle, and those fields are then
		// saved to the show_type and web_style columns.
		value.setWebMode(appJson.optInt("show_type"));
		value.setWebStyle(appJson.optString("show_content"));
		value.setTopUrl(appJson.optString("top_url"));
		value.setTopTitle(appJson.optString("top_title"));
		value.setTopImg(appJson.optString("top_img"));

		return value;
	}

}
