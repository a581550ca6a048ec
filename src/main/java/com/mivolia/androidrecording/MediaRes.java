package com.mivolia.androidrecording;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一个待发送的媒体文件: 图片, 录音或者录像
 */
public class MediaRes implements Serializable {

	/**
	 * 0: 图片, 1: 音频, 2: 视频
	 */
	private int type;

	private String filePath;

	/**
	 * 时长, 单位秒 (音频和视频)
	 */
	private int totalTime;

	/**
	 * 缩略图. A Bitmap cannot be serialized, so it is left out when the list is saved.
	 */
	private transient Bitmap coverImg;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public Bitmap getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(Bitmap coverImg) {
		this.coverImg = coverImg;
	}
}
