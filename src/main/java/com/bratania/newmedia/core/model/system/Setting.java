/*
 * Holds two user preferences, whether to remember the password and the news detail text size, as
 * plain fields with getters and setters.
 */
package com.bratania.newmedia.core.model.system;

public class Setting {

	/**
	 * The codes are not in size order (SMALLER is 4, SMALLEST is 5), so compare them only for
	 * equality.
	 */
	public static final int NEWS_DETAIL_TEXT_SIZE_LARGE = 3;
	
	public static final int NEWS_DETAIL_TEXT_SIZE_MIDDLE = 2;
	
	public static final int NEWS_DETAIL_TEXT_SIZE_SMALL = 1;
	
	public static final int NEWS_DETAIL_TEXT_SIZE_SMALLER = 4;
	
	public static final int NEWS_DETAIL_TEXT_SIZE_SMALLEST = 5;
	
    private boolean isRememberPassword;
    
    private int newsDetailTextSize;

    public boolean isRememberPassword() {
        return isRememberPassword;
    }

    public void setRememberPassword(boolean remember) {
        this.isRememberPassword = remember;
    }

	public int getNewsDetailTextSize() {
		return newsDetailTextSize;
	}

	public void setNewsDetailTextSize(int newsDetailTextSize) {
		this.newsDetailTextSize = newsDetailTextSize;
	}

}
