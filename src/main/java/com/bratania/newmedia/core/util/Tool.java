/*
 * Static helpers for an Android app: a network check, an SD card check, a click debounce, date
 * text for display, bitmap and file writes, folder cleanup, repeating location updates pushed to a
 * listener, and image decode, rotate, scale and JPEG recompression. Image work runs in
 * resizeImage: computeImageScale picks a decode sample size, an optional rotation is applied,
 * scaleImageExactly resizes, and the result is written to the temp image folder; compressImage
 * instead rewrites a file in place. The static fields hold shared state: date formatters and a
 * result cache for formatDateTime, the last accepted click time, and the single location client
 * with the map its callback fills. None of this state is synchronized.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class Tool {

	/**
	 * Maps each input string given to formatDateTime to the text it produced; entries are never
	 * removed here, so it grows by one key per distinct input.
	 */
	static HashMap<String, String> dateFormatCache = new HashMap<String, String>();

	/**
	 * Holds the System.currentTimeMillis() at which each dateFormatCache entry was stored; both
	 * maps always receive the same key together.
	 */
	static HashMap<String, Long> dateFormateUpdatedTime = new HashMap<String, Long>();

	/**
	 * Shared parser for formatDateTime; its pattern has no zone field, and
	 * DateFormat.parse(String) stops at the end of the pattern, so text appended after the seconds
	 * is not read.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("HH:mm");

	static SimpleDateFormat daySimpleDateFormat = new SimpleDateFormat("MM-dd");

	/**
	 * Same "MM-dd" pattern as daySimpleDateFormat, so the day and month branches of formatDateTime
	 * produce identical text.
	 */
	static SimpleDateFormat monthSimpleDateFormat = new SimpleDateFormat(
			"MM-dd");

	static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 判断当前是否是网络连接
	 */
	public static boolean isOnline(Context mContext) {

		boolean juge = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which leaves juge false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// Any other active network type reports false.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			juge = true;


		}

		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			juge = true;

		}
		return juge;                                                         
	}

	private static long lastClickTime;

	/**
	 * Debounce: a call accepted more than 800 ms after the last accepted one records its time and
	 * returns false. Blocked calls do not move the timer. With an accept at t=1000, a call at
	 * t=1500 is blocked and one at t=1801 is accepted. Because lastClickTime starts at 0, the
	 * first call is always accepted.
	 */
	public static boolean needBlockThisClickEvent() {
		boolean block;
		if (System.currentTimeMillis() - lastClickTime > 800L) {
			lastClickTime = System.currentTimeMillis();
			block = false;
		} else {
			block = true;
		}
		return block;
	}

	/**
	 * 将时间戳转换为时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String timeStampDate(Long timestamp) {
		String date;
		// A new formatter per call, using the default time zone; a null timestamp fails on
		// unboxing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date = sdf.format(new java.util.Date(timestamp));
		return date;
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public boolean jugeSdcardState() {
		boolean juge;
		juge = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return juge;
	}

	/**
	 * 将Bitmap保存为File文件
	 * 
	 * @param bitmap
	 * @param filepath
	 * @param filename
	 */
	public static boolean writeBitmap(Bitmap bitmap, String filepath,
			String filename) {
		boolean result;
		try {
			File out = new File(filepath, filename);
			if (out.exists()) {
				out.createNewFile();
			}
			// Opening the stream creates the file or truncates an existing one.
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
			// True means no exception was thrown; the boolean returned by compress is not
			// consulted.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filepath
	 * @param filename
	 * @return
	 */

	public static boolean isFileExist(String filepath, String filename) {
		// Path and name are joined with no separator, so filepath must end with a slash, e.g.
		// "/a/b/" + "c.jpg".
		File file = new File(filepath + filename);
		return file.exists();
	}

	/**
	 * 清除文件夹
	 * 
	 * @param fileFodlerpath
	 * @return
	 */
	public static boolean delFiles(String fileFodlerpath) {
		// Deletes only the folder's direct entries, keeping any whose path ends in "dat". A
		// non-empty subfolder fails to delete and stays. The result is true whenever the path
		// exists, even if some deletes failed, and false only when it does not exist.
		boolean result;
		File fileFolder = new File(fileFodlerpath);
		if (fileFolder.exists()) {
			File[] files = fileFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (!file.getAbsolutePath().endsWith("dat")) {
						file.delete();
					}

				}
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static String simpleFormatDateTime(String datetime,
			Context context) {
		String ret;
		GregorianCalendar calender = new GregorianCalendar();
		TimeZone timezone = TimeZone.getDefault();
		// The resource text must be something the Z field accepts; otherwise parse throws and the
		// input is returned as is.
		String timeString = datetime + " "
				+ ResUtil.getString(context, "zone_change");// 在时间后追加时区信息
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date creatDate = null;
		try {
			creatDate = sdf.parse(timeString);
			Date now = null;// 定义现在时间
			calender.setTimeZone(timezone);
			now = calender.getTime();
			// Deprecated Date.getYear reads both instants in the default zone. A different year
			// gives "yyyy-MM-dd", the same year gives "MM-dd".
			if (now.getYear() != creatDate.getYear()) {
				SimpleDateFormat daySimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				daySimpleDateFormat.setTimeZone(timezone);
				ret = daySimpleDateFormat.format(creatDate);
			} else {
				SimpleDateFormat monthSimpleDateFormat = new SimpleDateFormat(
						"MM-dd");
				monthSimpleDateFormat.setTimeZone(timezone);
				ret = monthSimpleDateFormat.format(creatDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that does not parse is returned unchanged, as in formatDateTime.
			ret = datetime;
		}
		return ret;
	}

	/**
	 * Both strings must begin with "yyyy-MM-dd HH:mm"; trailing seconds are ignored by parse, but
	 * a date with no time fails and gives false.
	 */
	public static boolean isEquDay(String time1, String time2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The calendar dates are compared. Any parse failure gives false.
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			String day1 = day.format(sdf.parse(time1));
			String day2 = day.format(sdf.parse(time2));
			if (day1.equals(day2)) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.error("isEquDay error ", e);
		}
		return false;
	}

	public static String formatDateTime(String datetime, Context context) {
		String ret = null;
		// An entry is reused while stored less than 60 s ago: stored at t=0, a call at t=59000
		// gives -59000 > -60000 and hits, one at t=61000 recomputes. containsKey guarantees the
		// get is not null, since both maps are filled together.
		if (dateFormatCache.containsKey(datetime)
				&& dateFormateUpdatedTime.get(datetime) - System.currentTimeMillis() > -60 * 1000) {
			ret = dateFormatCache.get(datetime);
		} else {
			String timeString = datetime + " "
					+ ResUtil.getString(context, "zone_change");
			try {
				GregorianCalendar calender = new GregorianCalendar();
				TimeZone timezone = TimeZone.getDefault();
				Date creatDate = sdf.parse(timeString), now = null, yesterday = null;// 定义现在时间和昨天时间
				now = calender.getTime();
				// now was captured first; after this step the calendar holds the same time one day
				// earlier, which yesterday reads.
				calender.add(GregorianCalendar.DAY_OF_YEAR, -1);// 时间倒退一天
				yesterday = calender.getTime();
				Long time = creatDate.getTime(), nowTime;

				calender.setTimeZone(timezone);
				nowTime = calender.getTimeInMillis();
				long diffMills = nowTime - time;
				long oneMinuteMills = 1 * 60 * 1000;
				long oneHourMills = 60 * oneMinuteMills;
				long halfDayMills = 12 * oneHourMills;
				long onDayMills = 2 * halfDayMills;
				long dayStartMills = nowTime - nowTime % onDayMills;// 计算当天开始时间(UTC 00:00)
				timeSimpleDateFormat.setTimeZone(timezone);
				String timeString1 = timeSimpleDateFormat.format(creatDate);
				daySimpleDateFormat.setTimeZone(timezone);
				String dayString = daySimpleDateFormat.format(creatDate);
				monthSimpleDateFormat.setTimeZone(timezone);
				String monthString = monthSimpleDateFormat.format(creatDate);
				yearFormat.setTimeZone(timezone);
				String yearString = yearFormat.format(creatDate);

				// Decision order: another year gives "yyyy-MM-dd"; yesterday's month and day give
				// the yesterday text; today gives relative text; another day of this month gives
				// dayString; another month gives monthString.
				if (creatDate.getYear() == now.getYear()) {
					if (creatDate.getMonth() == yesterday.getMonth()
							&& creatDate.getDate() == yesterday.getDate()) {
						ret = ResUtil.getString(context, "yesterday_tips");
					} else {
						if (creatDate.getMonth() == now.getMonth()) {
							if (creatDate.getDate() == now.getDate()) {
								long createMils = creatDate.getTime(), nowMils = now
										.getTime();
								long div = nowMils - createMils;
								// Whole hours are used above one hour: 9,000,000 ms is 2 h 30 min,
								// and 9,000,000/3,600,000 gives "2" plus the hours text. Exactly
								// 3,600,000 ms is not above, so it falls to minutes and shows 60.
								if (div > 1000 * 60 * 60) {
									ret = (int) (div / 60 / 60 / 1000) // 计算小时数
											+ context
													.getString(ResUtil
															.getStringId(
																	context,
																	"hours_ago_tips"));
								} else if (div > 1000 * 60) {
									// 90,000 ms gives 90,000/60,000 = 1 minute; 60,000 ms or less
									// is not above a minute and gives the just-now text.
									ret = (int) (div / 60 / 1000) // 计算分钟数
											+ context
													.getString((ResUtil
															.getStringId(
																	context,
																	"minute_age_tips")));
								} else {
									ret = ResUtil.getString(context,
											"just_now_tips");

								}
							} else {
								ret = dayString;
							}
						} else {
							ret = monthString;
						}
					}
				} else {
					ret = yearString;
				}
			} catch (ParseException e) {
				// Unparseable input is returned unchanged and, like any result, cached below for
				// up to a minute.
				ret = datetime;
			}
			dateFormatCache.put(datetime, ret);
			dateFormateUpdatedTime.put(datetime, System.currentTimeMillis());
		}
		return ret;
	}

	/**
	 * Only one client exists at a time; setLoactionPoint stops and replaces it.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Filled by the location callback with keys "lat", "lon" and "addr", coordinates stored as
	 * decimal strings.
	 */
	private static HashMap<String, String> locationMap = new HashMap<String, String>();

	/**
	 * Both methods are called from the location callback on every fix. On a valid fix getPoint
	 * runs first with {latitude, longitude}, then getAddress. When both coordinates equal
	 * Double.MIN_VALUE, getAddress and then getPoint receive null.
	 */
	public interface LocationListener {
		public void getAddress(String address);

		public void getPoint(double[] point);
	}

	public static void setLoactionPoint(Context context,
			final LocationListener listener) {
		LogUtil.debug("location init here");
		// The previous static client is stopped before it is replaced.
		stopLocation();
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setProdName("YOUR_PRODUCT_NAME"); // 设置产品线名称。

		// With a 3000 ms span the listener keeps firing on each new fix until stopLocation is
		// called.
		option.setScanSpan(3000); // 设定定时定位的时间间隔。单位ms
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				LogUtil.debug(">>>>>>>> lon is " + location.getLongitude()
						+ " lat is " + location.getLatitude());
				if (location.getLatitude() == Double.MIN_VALUE
						&& location.getLongitude() == Double.MIN_VALUE) {
					listener.getAddress(null);
					listener.getPoint(null);
				} else {
					locationMap.put("lat", location.getLatitude() + "");
					locationMap.put("lon", location.getLongitude() + "");

					double[] point = { location.getLatitude(),
							location.getLongitude() };
					listener.getPoint(point);
					LogUtil.debug("address here is " + location.getAddrStr());
					locationMap.put("addr", location.getAddrStr());
					listener.getAddress(location.getAddrStr());
				}
			}
		});
		mLocationClient.start();

		LogUtil.debug("location start");

	}

	public static void stopLocation() {
		// Only a started client is stopped; the reference is kept, so a later call is harmless.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Reads only the image bounds, then takes the smaller integer ratio of source to target, with
	 * a floor of 1. A 4000x3000 image with a 1000x1000 target gives min(4, 3) = 3; a smaller image
	 * gives 0, raised to 1. A zero width or height throws ArithmeticException.
	 */
	public static int computeImageScale(String filePath, int width, int height) throws IOException {
		final int imageWidth = width, imageHeight = height;// 最大宽高

		// Get bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream stream = new FileInputStream(filePath);
		try {
			BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
		final int width1 = options.outWidth;
		final int height1 = options.outHeight;

		int scale = 1;

		int widthScale = width1 / imageWidth;
		int heightScale = height1 / imageHeight;
		scale = Math.min(widthScale, heightScale);

		if (scale < 1) {
			scale = 1;
		}
		return scale;
	}

	public static Bitmap scaleImageExactly(Bitmap bitmap, int width, int height) {
		float bmpWidth = bitmap.getWidth(), bmpHeight = bitmap.getHeight();
		float widthScale = bmpWidth / width;
		float heightScale = bmpHeight / height;

		int destWidth, destHeight;
		// For any non-NaN scale the first branch runs, so the width becomes the requested width
		// and the height keeps the aspect ratio: 2000x1500 to width 1000 gives widthScale 2 and
		// 1000x750.
		if (widthScale >= heightScale || widthScale < heightScale) {
			destWidth = width;
			destHeight = (int) (bmpHeight / widthScale);
		} else {
			destWidth = (int) (bmpWidth / heightScale);
			destHeight = height;
		}

		// Scales when both sides differ from the source. The passed bitmap is recycled whenever a
		// new one is made, so callers must use only the returned bitmap.
		if (destWidth < bmpWidth && destHeight < bmpHeight || 
					destWidth != bmpWidth && destHeight != bmpHeight) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, destWidth,
					destHeight, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		LogUtil.debug("Scaled bitmap width " + bitmap.getWidth() + ", height " + bitmap.getHeight());
		
		return bitmap;
	}

	/**
	 * @param path
	 *            图片文件路径
	 * @param sivze
	 *            图片预期宽度和高度
	 * @return
	 * @throws Exception
	 */
	public static File resizeImage(String path, int sivze) throws Exception {
		// Square bound, no rotation.
		return resizeImage(path, sivze, sivze, 0);
	}

	/**
	 * Returns null if the file is missing or cannot be decoded. Otherwise it writes a JPEG at
	 * quality 100 to the temp image folder under the source file name, replacing any file already
	 * there. That folder must exist, or createNewFile throws.
	 */
	public static File resizeImage(String path, int width, int height, int rotate) throws Exception {
		File imageFile = new File(path);
		LogUtil.debug("image path " + path + " get file here " + imageFile.exists());
		if (!imageFile.exists()) {
			return null;
		}
		LogUtil.debug("Orig image size " + imageFile.length());
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This opens the file a second time for a bounds-only decode before the full decode below.
		options.inSampleSize = computeImageScale(path, width, height);
		// RGB_565 uses two bytes per pixel and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		InputStream stream = new FileInputStream(path);
		try {
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
		if (bitmap == null) {
			return null;
		}

		if (rotate != 0) {
			Matrix matrix = new Matrix();
			// The rotate value is in degrees; the unrotated source is recycled once the rotated
			// copy exists.
			matrix.postRotate(rotate);
			Bitmap rotated = Bitmap.createBitmap(
						bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, false);
			bitmap.recycle();
			bitmap = rotated;
		}

		bitmap = scaleImageExactly(bitmap, width, height);

		String newPath = Config.PATH_IMAGE_TEMP_PATH + "/" + imageFile.getName();
		File out = new File(newPath);
		out.createNewFile();
		FileOutputStream fOut = new FileOutputStream(out);
		boolean success;
		try {
			success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fOut);
		} finally {
			fOut.close();
		}
		// The bitmap is recycled only when compress reports success.
		if (success) {
			bitmap.recycle();
		}
		LogUtil.debug("New image size " + out.length());
		return out;
	}

	public static void compressImage(File imageFile) throws Exception {
		LogUtil.debug("Orig image size " + imageFile.length());
		// Quality depends on file size: at most 100 KiB gives 90, at most 200 KiB gives 80, at
		// most 1 MiB gives 70, at most 2 MiB gives 50, and anything larger keeps 100. A
		// 153,600-byte file gets 80.
		int compression = 100;
		long length = imageFile.length();
		if (length <= 100 * 1024) {
			compression = 90;
		} else if (length > 100 * 1024 && length <= 200 * 1024) {
			compression = 80;
		} else if (length > 200 * 1024 && length <= 1024 * 1024) {
			compression = 70;
		} else if (length > 1024 * 1024 && length <= 2 * 1024 * 1024) {
			compression = 50;
		}
		
		LogUtil.debug("Compression " + compression);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		FileInputStream fis = new FileInputStream(imageFile);
		FileOutputStream fOut;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(fis, null, opt);
		} catch (OutOfMemoryError e) {
			LogUtil.error("Out of memo when compress image", e);
			return;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		
		if (bitmap == null) {
			throw new IOException("Image could not be decoded");
		}
		// Output goes back to the same file, replacing the original bytes.
		fOut = new FileOutputStream(imageFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, compression, fOut);
		fOut.flush();
		fOut.close();
		bitmap.recycle();
		System.gc();
		LogUtil.debug("Compressed image size " + imageFile.length());
	}

	public static int changeImageBitmap(String path) throws Exception {
		// A missing orientation tag reads as -1 and maps to 0. Tag 6 gives 3, tag 3 gives 2, tag 8
		// gives 1, and any other value gives 0.
		int tag = new ExifInterface(path).getAttributeInt(
				ExifInterface.TAG_ORIENTATION, -1);
		int turn = 0;
		LogUtil.debug("path in rotate tag is " + tag);
		if (tag == 6) {
			turn = 3;
		} else if (tag == 3) {
			turn = 2;
		} else if (tag == 8) {
			turn = 1;
		} else {
			turn = 0;
		}
		return turn;
	}
	/**
	 * Milliseconds are truncated to whole seconds. 59,999 gives "00:59", 125,000 gives "02:05",
	 * and 3,725,000 is 3725 s, which is 62 min and gives "01:02:05". The hours field appears only
	 * from one hour up.
	 */
	public static String formatData(int milliseconds) {
		StringBuffer sb = new StringBuffer();
		LogUtil.debug("milliseconds==" + milliseconds);
		int temp;

		int sec = milliseconds / 1000;
		if (sec < 60) {
			sb.append("00:" + formatTime(sec));
		} else {
			temp = sec;
			sec = temp % 60;

			if (temp / 60 < 60) {
				temp = temp / 60;
				sb.append(formatTime(temp) + ":" + formatTime(sec));
			} else {
				temp = temp / 60;
				sb.append(formatTime(temp / 60) + ":" + formatTime(temp % 60)
						+ ":" + formatTime(sec));
			}
		}
		return sb.toString();
	}

	private static String formatTime(int time) {

		// Pads values below 10 to two digits; larger values are not truncated.
		return time < 10 ? ("0" + time) : ("" + time);
	}

	/**
	 * 将String类型转化成int类型，如果不能转化，返回0
	 * 
	 * @param str
	 * @return
	 */
	public static int getInt(String str) {
		int i = 0;
		try {
			// Null, blank, non-numeric and out-of-range text all raise NumberFormatException and
			// give 0.
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}

		return i;
	}

	/**
	 * 将String类型转化成int类型，如果不能转化，返回设置的默认值
	 * 
	 * @param str
	 * @param defaultInt
	 * @return
	 */
	public static int getInt(String str, int defaultInt) {
		try {
			defaultInt = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}

		return defaultInt;
	}

	/**
	 * 为网页链接添加参数
	 * 
	 * @param url
	 * @param paramString
	 * @return
	 */
	public static String addParamToUrl(String url, String paramString) {
		String newUrl;
		// A "?" is added only when absent, and paramString is appended as given, so it must carry
		// its own "&" when the URL already has a query: "a?x=1" plus "y=2" gives "a?x=1y=2".
		if (!url.contains("?")) {
			url += "?";
		}
		newUrl = url + paramString;
		return newUrl;
	}
}
