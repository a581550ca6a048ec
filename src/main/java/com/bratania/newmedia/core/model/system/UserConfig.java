/*
 * Keeps per-user lists of app ids, channel ids and deleted channel ids in one in-memory map,
 * stored on disk as a single serialized file. The singleton reads the file once when it is
 * created. Getters and savers build a key from the user and the current city, then read or replace
 * the list under that key. saveConfig writes the whole map back at most once every five seconds
 * unless save is called. Getters return the stored lists themselves, so editing a returned list
 * edits the map.
 */
package com.bratania.newmedia.core.model.system;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.wj.AllCityInfo;
import com.bratania.newmedia.core.model.wj.CheckCityInfoVersion;
import com.bratania.newmedia.core.model.wj.biz.CityInfoBSLoad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserConfig {
	/**
	 * Maps each key to a list of string ids; the whole map is replaced when the file is read
	 * successfully.
	 */
	HashMap<String, List> data = new HashMap<String, List>(); 
	private static UserConfig userConfig = null;
	
	public List<AppItem> cachedAppItems;
	
	/**
	 * The first call reads the cache file on the calling thread.
	 */
	public static UserConfig instance(){
		if(userConfig == null){
			userConfig = new UserConfig();
		}
		
		return userConfig;
	}
	
	private UserConfig(){
		reqLoadConfig();
	}
	
	public List<String> getChannelsByUser(Context context, User user){
		String key = genUserKey(context, user, true);
		// Null when nothing has been stored for this user and city.
		List list = data.get(key);
		
		return list;
	}
	
	public List<String> getDelChannelsByUser(Context context, User user){
		// Looks up the deleted-channel list, whose key ends in "_del"; null when there is none.
		String key = genUserKey(context, user, true, true);
		List list = data.get(key);
		
		return list;
	}
	
	/**
	 * When the user has no list, a copy of the shared "appitem" list is stored under the user key,
	 * so later edits change only the user's entry.
	 */
	public List<String> getAppItemConfigByUser(Context context, User user){
		//获取本地应用列表的key
		String key = genUserKey(context, user, false);
		LogUtil.debug("getAppItemConfigByUser : " + data.toString() + ", key = " + key);
		List<String> infos = null;
		//get app local data
		if(data.containsKey(key)){
			infos = data.get(key); 
		}else{
			//get base app config
			infos = data.get(genUserKey(context, null, false));
			// With a null user both keys are "appitem", so this branch finds nothing and stores a
			// new empty list.
			if(infos == null){
				infos = new ArrayList<String>();
			}else{
				infos = new ArrayList<String>(infos);
			}
			//把基本配置项保存到用户配置中
			saveConfig(key, infos);
		
		}
	
		LogUtil.debug(" getAppItemConfigByUser : " + key + " == " + infos.toString() );
		
		return infos;
	}
	
	void saveConfig(String key, List list){
		LogUtil.debug("save config : " + key + " , " + list.toString());
		data.put(key, list);
		// Limits disk writes: after a write at t=0 s, a call at t=3 s changes only memory, and the
		// file catches up at the next call after t=5 s or at save().
		if(System.currentTimeMillis() - lastSavedTime > 5 * 1000){
			reqSaveConfigToFile();
		}
	}
	/**
	 * Set at the start of every write, including writes that fail.
	 */
	long lastSavedTime = 0;
	
	public void save(){
		reqSaveConfigToFile();
	}
	
	
	public void saveAppsByUser(Context context, User user, List<AppItem> apps){
		LogUtil.debug(" saveAppsByUser : " + (apps == null ? 0 : apps.size()));
		List<String> list = new ArrayList<String>();
		
		// A null app list is saved as an empty list.
		if(apps != null){
			for(AppItem item: apps){
				list.add(item.getAppId());
			}
		}
		
		saveConfig(genUserKey(context, user, false), list);
	}
	
	public void saveAppItemsByUser(Context context, User user, List<String> appIds){
		saveConfig(genUserKey(context, user, false), appIds);
	}
	
	public void saveChannelsByUser(Context context, User user, List<ChannelInfo> infos){
		String key = genUserKey(context, user, true);
		
		List<String> list = new ArrayList<String>();
		
		// The channel list is used without a null check, so it must not be null.
		for(ChannelInfo info: infos){
			list.add(info.getChannelId());
		}
		
		saveConfig(key, list);
	}
	
	public void addNewAppItem(Context context, User user, String appID){
		if(appID != null){
			List<String> list = getAppItemConfigByUser(context, user);
			// Duplicates are skipped; the same list object is put back, so saveConfig mainly
			// triggers the time-limited write.
			if(!list.contains(appID)){
				list.add(appID);
			
			}
			String key = genUserKey(context, user, false);
			saveConfig(key, list);
		}
		
	}
	
	public void removeAppItem(Context context, User user, String appID){
		if(appID != null){
			List<String> list = getAppItemConfigByUser(context, user);
			if(list.contains(appID)){
				list.remove(appID);
			
			}
			String key = genUserKey(context, user, false);
			saveConfig(key, list);
		}
		
	}
	
	private void reqSaveConfigToFile(){
		lastSavedTime = System.currentTimeMillis();
		LogUtil.debug("reqSaveConfig : " + data.toString());
		
		String path = getCacheFilePath();
		File file = new File(path);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(data);
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private String getCacheFilePath(){
		String path = Config.PATH_SYSTEM_CACHE + 
		"userConfig.data";
		
		return path;
	}
	
	private void reqLoadConfig(){
		String path = getCacheFilePath();
		File file = new File(path);
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			// A missing file is created empty; on the next start, reading it throws EOFException,
			// which is caught, so data stays the empty map.
			if(!file.exists()){
				file.createNewFile();
			}else{
				fis = new FileInputStream(path);
				in = new ObjectInputStream(fis);
				// Assigned only after a full read, so any failure keeps the initial empty map.
				data = (HashMap<String, List>) in.readObject();
				
			}
		}catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public void deleteChannel(Context context,User user, String channelID){
		
		if(channelID != null && channelID.length() > 0){
			String key = genUserKey(context, user, true, true);
			
			List<String> list;
			if(data.containsKey(key)){
				list = data.get(key);
			}else{
				list = new ArrayList<String>();
				
			}
			// Saves only when the id is new; a fresh list enters the map only in that case.
			if(!list.contains(channelID)){
				list.add(channelID);
				saveConfig(key, list);
			}
			
		}
	}
	
	
	
	/**
	 * For a null user the key is "channel" or "appitem". Otherwise it is server id, kind and city:
	 * server id 42 with city 10 gives "42_channel_10", and an empty city id gives the fixed "_398"
	 * suffix.
	 */
	public String genUserKey(Context context, User user, boolean forChannel){
		String key = "";
		if(user == null ){
			
			if(forChannel){
				key = "channel";
			}else{
				key = "appitem";
			}
			
		}else{
			CheckCityInfoVersion checkVersion = new CheckCityInfoVersion();
			checkVersion.setContext(context);
			String versonCityId = checkVersion.getCityId();
			
			key = user.getServerId() + "_" + ((forChannel)? "channel" : "appitem");
			try{
				if(versonCityId != null && versonCityId.length() > 0 ){
					key += "_" + versonCityId;
				}else{
					key += "_398";
				}
			}catch(Exception e){
				
			}
		}
		
		return key;
	}
	
	
	
	/**
	 * Takes the city code from CityInfoBSLoad's current city and adds no city part when it is
	 * missing or the load throws. The flag appends "_del", giving for example "42_channel_10_del",
	 * or "channel_del" for a null user.
	 */
	private String genUserKey(Context context, User user, boolean forChannel, boolean forUndeltedChannel){
		String key = "";
		if(user == null ){
			
			if(forChannel){
				key = "channel";
			}else{
				key = "appitem";
			}
			
		}else{
			CityInfoBSLoad cityInfoBSLoad = new CityInfoBSLoad(context);
			
			
			key = user.getServerId() + "_" + ((forChannel)? "channel" : "appitem");
			try{
				AllCityInfo citiesInfo = (AllCityInfo)cityInfoBSLoad.syncExecute();
				if(citiesInfo != null && citiesInfo.getCurrentCityInfo() != null){
					key += "_" + citiesInfo.getCurrentCityInfo().getCityCode();
				}
			}catch(Exception e){
				
			}
		}
		
		if(forUndeltedChannel){
			key += "_del";
		}
		return key;
	}
	
	/**
	 * Removes both the deleted and the kept channel lists from memory only; nothing is written
	 * until a later saveConfig or save.
	 */
	public void delChannelsByUser(Context context, User user){
		
		String delKey = genUserKey(context, user, true, true);
		if(data.containsKey(delKey)){
			data.remove(delKey);
		}
		
		String addKey = genUserKey(context, user, true, false);
		if(data.containsKey(addKey)){
			data.remove(addKey);
		}
		
	}
	

	
}
