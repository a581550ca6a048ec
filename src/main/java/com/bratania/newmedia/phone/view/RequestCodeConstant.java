package com.bratania.newmedia.phone.view;

/**
 * 一般这样使用这个类的常量 int request = RequestCodeConstant.TableTopActivity.REQUEST_CODE_APP_LIST;
 * 
 * 也可以静态导入然后使用 import static com.bratania.newmedia.phone.view.RequestCodeConstant.TableTopActivity.*;
 * 之后就可以直接用 int request = REQUEST_CODE_APP_LIST; 更方便
 * 
 * 
 */
public class RequestCodeConstant {

	/**
	 * Codes 11 to 14 are distinct across these classes, so one onActivityResult can tell them
	 * apart.
	 */
	public static class TableTopActivity {
		/** 打开应用列表 */
		public static final int REQUEST_CODE_APP_LIST = 11;
	}

	public static class AppWidget {
		public static final int REQUEST_CODE_APP_LIST = 12;
	}

	public static class WeatherWidget {
		public static final int REQUEST_CODE_WEATHER = 13;
	}

	public static class SinglePageActivity {
		public static final int REQUEST_CODE_NEWS_DETAIL = 14;
	}
}
