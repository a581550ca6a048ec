/*
 * Static helpers for contacts: saving a user-to-contact link through ContactListBS, formatting a
 * send time as a Chinese relative label, looking up one contact locally or on the server, and
 * converting a name to lowercase toneless pinyin. The server lookup runs
 * ContactUserBSGetFromServerById, which itself calls chineseToPinYin on the nickname it receives.
 */
package com.bratania.newmedia.core.model.contacts.utils;

import android.content.Context;

import com.bratania.newmedia.core.model.contacts.ContactList;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.biz.ContactListBS;
import com.bratania.newmedia.core.model.contacts.biz.ContactUserBSCache;
import com.bratania.newmedia.core.model.contacts.biz.ContactUserBSGetFromServerById;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CommonMethod {
    
    public static void saveContactList(Context context,String userId,String ContactUserId)
    {
         ContactList contactList = new ContactList();
         contactList.setUserId(userId);
         contactList.setContactUserId(ContactUserId);
         
         ContactListBS contactListBS = new ContactListBS(context);
         contactListBS.setContactList(contactList);
         // The save is started with asyncExecute, so this method returns nothing and reports no
         // outcome to the caller.
         contactListBS.asyncExecute();
    }
    
    /**
     * 
     * 根据不同的发送时间显示不同的效果
     * @param time 毫秒时间
     */
    public static String sendTimeOperate(String time){
    	String returnTime = "";
    	
    	// Both times are formatted as yyyy-MM-dd-HH-mm in the default time zone and split on
    	// dashes into five numeric fields: year, month, day, hour and minute.
    	String sendStrTime = longTimeToDate(time);
    	
    	String currentStrTime = longTimeToDate(String.valueOf(System.currentTimeMillis()));
    	
    	String[] sendStrTimes = sendStrTime.split("-");
    	String[] currentStrTimes = currentStrTime.split("-");
    	
    	int[] sendIntTimes = new int[5];
    	int[] currentIntTimes = new int[5];
    	
    	for(int i=0; i<currentStrTimes.length; i++){
    		sendIntTimes[i] = Integer.valueOf(sendStrTimes[i]);
    		currentIntTimes[i] = Integer.valueOf(currentStrTimes[i]);
    	}
    	
    	// 回话上方的发送时间的时间段时间翻译
    	String timeInterval = "";
    	
    	int hourInt = sendIntTimes[3];
    	
		// Dividing the hour by 6 picks a quarter of the day: 0–5 凌晨, 6–11 上午, 12–17 下午, 18–23 晚上.
		// For example, hour 14 gives 2, which is 下午. The hour is still printed in 24-hour form
		// after the label.
		switch (hourInt / 6) {
		case 0:
			timeInterval = "凌晨" ;
			break;

		case 1:
			timeInterval = "上午" ;
			break;

		case 2:
			timeInterval = "下午" ;
			break;

		case 3:
			timeInterval = "晚上" ;
			break;

		default:
			break;
		}
    	
    	// Fields are checked in order: year, then month, then day. A later check is reached only
    	// when the earlier field is not smaller than now's. For example, a December message viewed
    	// in the following January takes this branch and shows 去年.
    	if(sendIntTimes[0] < currentIntTimes[0]){//以前年份
    		
    		if(currentIntTimes[0] - sendIntTimes[0] == 1){//一年前
    			returnTime = "去年" + sendStrTimes[1] + "月"+ sendStrTimes[2] + "日 " 
    		               + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
    		}else{
    			// Gaps of two or more years shorten the year to its last two digits, so 2019
    			// becomes 19年.
    			returnTime = sendStrTimes[0].substring(2, sendStrTimes[0].length()) + "年" + 
    						 sendStrTimes[1] + "月" + sendStrTimes[2] + "日 "
    					   + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
    		}
   
		}else if(sendIntTimes[1] < currentIntTimes[1]){//以前月份
			returnTime = sendStrTimes[1] + "月"+ sendStrTimes[2] + "日 " 
					   + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
			
		}else if(sendIntTimes[2] < currentIntTimes[2]){//以前日份
			
			// With the same year and month, a gap of 1 day is labelled 昨天 and a gap of 2 is
			// labelled 前天. Larger gaps fall back to month and day.
			int isToday = currentIntTimes[2] - sendIntTimes[2];
			
			switch (isToday) {
			case 1:
				returnTime = "昨天 " + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
				break;

			case 2:
				returnTime = "前天 " + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
				break;

			default:
				returnTime = sendStrTimes[1] + "月"+ sendStrTimes[2] + "日 " 
		                   + timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
				break;
			}
		}else{//今日
			// This branch is reached when year, month and day are all no earlier than the current
			// ones, so only the period label and clock time are shown.
			returnTime = timeInterval + sendStrTimes[3] + "点" + sendStrTimes[4] + "分";
		}
    	
    	return returnTime;
    }
    
    /**
     * 
     * 毫秒转换为日期
     * @return yyyy-MM-dd-HH-mm
     */
    private static String longTimeToDate(String time){
    	// Long.valueOf throws NumberFormatException on non-numeric text, and that exception
    	// propagates out of sendTimeOperate.
    	long times = Long.valueOf(time);
        String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(new Date(times));
        return date;
    }
    
    /**
     * 
     * 获取本地单个用户信息
     *@param contactId 用户id
     */
	public static ContactUser getLocalOneContactInfo(Context context,String contactId)
		throws SQLException{
	    ContactUserBSCache contactUserBS = new ContactUserBSCache(context);
        ContactUser contactUser = contactUserBS.getLocalOneContactUser(contactId);
        return contactUser;
	}
	
	/**
     * 
     *获取服务端单个用户信息
     *@param contactId 用户id
	 * @throws Exception 
     */
	public static ContactUser getServerOneContactUser(Context context, String contactId)
			throws Exception{
	    
		ContactUserBSGetFromServerById getServerOneContactUserBS = new ContactUserBSGetFromServerById(context);
		getServerOneContactUserBS.setContactId(contactId);
		// This blocks until syncExecute returns and casts its result to ContactUser.
		ContactUser contactUser = (ContactUser)getServerOneContactUserBS.syncExecute();
        return contactUser;
	}
	
	/**
	 * 中文转拼音
	 */
	public static String chineseToPinYin(String inputStr) {

		String pinyinName = "";

		// The input is trimmed first, so leading and trailing whitespace is dropped. A null input
		// throws NullPointerException here.
		char[] nameChar = inputStr.trim().toCharArray();

		for (int i = 0; i < nameChar.length; i++) {
			
			char input = nameChar[i];

			if ((input >= 'a' && input <= 'z') || (input >= 'A' && input <= 'Z')) {
				
				if (Character.isUpperCase(input)) {
					
					// Adding 32 turns an ASCII capital into its lowercase form. For example, 'B'
					// (66) becomes 'b' (98).
					int arg = (int) input + 32;
					String str = String.valueOf((char) arg);
					pinyinName += str;
					
				} else {
					
					pinyinName += String.valueOf(input);
				}
				
			} else {

				// The format is rebuilt for each non-Latin character and asks for lowercase,
				// toneless output with ü written as v.
				HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
				defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
				defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

				try {

					String string = Character.toString(input);

					// Only characters in U+4E00–U+9FA5 are converted. Digits, spaces, punctuation
					// and other scripts are appended unchanged.
					if (string.matches("[\\u4E00-\\u9FA5]+")) {

						String[] temp = PinyinHelper.toHanyuPinyinStringArray(input, defaultFormat);

						// When a character has several readings, only the first entry of the
						// returned array is used.
						pinyinName += temp[0];
						
						
					} else {
						pinyinName += Character.toString(input);
					}
					
					
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A format error is only printed. That character then adds nothing to the
					// result, and the loop continues.
					e.printStackTrace();
				}
			}
		}

		return pinyinName;
	}
}
