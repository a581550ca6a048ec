/*
 * Writes the list set by setCityWeathers to cityWeathers.dat in the weather cache folder by Java
 * serialization, for WeatherBSLatestCacheLoad to read back. A null list is written as null, which
 * the loader turns into an empty list.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weather.CityWeather;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class WeatherBSLatestCacheSave extends BizService {
	
	private List<CityWeather> cityWeathers;
	
	public WeatherBSLatestCacheSave(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		String path = Config.PATH_CACHE_WEATHER + "/cityWeathers.dat";
		File file = new File(path);
		File folder = file.getParentFile();
		// Creates any missing parent folders. Its result is not checked, so a failure shows up
		// when the stream opens.
		folder.mkdirs();
		FileOutputStream fos = new FileOutputStream(path);
		boolean written = false;
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(cityWeathers);
			oos.flush();
			oos.close();
			written = true;
		} finally {
			// On a write failure the partial file is closed and deleted, and the exception still
			// reaches the caller.
			if (!written) {
				fos.close();
				file.delete();
			}
		}
		return true;
	}

	public List<CityWeather> getCityWeathers() {
		return cityWeathers;
	}

	public void setCityWeathers(List<CityWeather> cityWeathers) {
		this.cityWeathers = cityWeathers;
	}
	
}
