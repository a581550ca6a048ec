package com.bratania.newmedia.core;

public final class R {

	public static final class layout {

		public static int main = 0x7f03005f;

	}

	public static final class string {

		public static int app_name = 0x7f040000;

		public static int net_ease_news_album_get_status_100 = 0x7f040001;

		public static int net_ease_news_album_get_status_201 = 0x7f040002;

	}

}
