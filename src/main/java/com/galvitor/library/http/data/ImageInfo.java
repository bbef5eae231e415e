/*
 * Describes a set of carousel images and persists it in Android SharedPreferences, using one
 * preferences file per dbName suffix such as _AD or _START. Names and links are stored as single
 * semicolon-joined strings, and setImageName and setImageLink split them into arrays that the
 * index-based getters and getFullUrl read. readImageInfo, which the Context constructor also runs,
 * loads a saved record back, and saveImageInfo writes one out.
 */
package com.galvitor.library.http.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功		能：轮播图片信息
 */
public class ImageInfo {
	
	/**
	 * These suffixes are appended to IMAGE_INFO to form the file name, so DB_NAME_AD selects
	 * "IMAGE_INFO_AD".
	 */
	public static final String DB_NAME_AD = "_AD";
	public static final String DB_NAME_START = "_START";
	
	private static final String IMAGE_CNT = "IMAGE_CNT";
	private static final String IMAGENAME = "IMAGE_NAME";
	private static final String IMAGE_LINK = "IMAGE_LINK";
	private static final String IMAGEUPDATE = "IMAGE_UPDATE";
	private static final String IMAGE_FLASH = "IMAGE_FLASH";
	private static final String IMAGEINFO = "IMAGE_INFO";
	private static final String IMAGE_DIR = "IMAGE_DIR";
	/**
	 * Writes the fields of the passed imageInfo, not of this instance. The split arrays are not
	 * stored because the setters rebuild them on read, and commit() writes synchronously.
	 */
	public void saveImageInfo(Context context,ImageInfo imageInfo,String dbName){
		SharedPreferences setting = context.getSharedPreferences(IMAGEINFO+dbName, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(IMAGEUPDATE, imageInfo.UpdateTime);
		editor.putString(IMAGENAME, imageInfo.ImageName);
		editor.putInt(IMAGE_CNT, imageInfo.ImageCnt);
		editor.putInt(IMAGE_FLASH, imageInfo.FlashTime);
		editor.putString(IMAGE_LINK, imageInfo.ImageLink);
		editor.putString(IMAGE_DIR, imageInfo.ImageDir);
		editor.commit();
	}
	
	public ImageInfo(){	
	}
	
	public ImageInfo(Context context,String dbName){
		readImageInfo(context,dbName);
	}
	
	public void readImageInfo(Context context,String dbName){
		SharedPreferences setting = context.getSharedPreferences(IMAGEINFO+dbName, 0);
		// Missing keys fall back to 0 or null.
		this.UpdateTime = setting.getLong(IMAGEUPDATE, 0);
		this.ImageCnt = setting.getInt(IMAGE_CNT, 0);
		this.FlashTime = setting.getInt(IMAGE_FLASH, 0);
		// Going through the setters rebuilds the name and link arrays. A null string leaves any
		// earlier arrays in place, because the setters split only non-null values.
		setImageName(setting.getString(IMAGENAME, null));
		setImageLink(setting.getString(IMAGE_LINK, null));
		setImageDir(setting.getString(IMAGE_DIR, null));
	}
	
	int id;
	int AppId;
	long UpdateTime;
	String ImageDir;
	int ImageCnt;
	String ImageName;
	String ImageLink;
	String[] ImageNames;
	String[] ImageLinks;
	int FlashTime;
	
	public String getFullUrl(String imageName){
        // The result is ImageDir + "/" + name, so directory "a" with "b.jpg" gives "a/b.jpg".
        // ImageDir must be set first, because StringBuffer rejects a null start value.
        StringBuffer urlBuf = new StringBuffer(ImageDir);
        urlBuf.append("/");
        urlBuf.append(imageName);
        return urlBuf.toString();
	}
	
	public String getFullUrl(int num){
        StringBuffer urlBuf = new StringBuffer(ImageDir);
        urlBuf.append("/");
        // An out-of-range index makes getImageName return null, which append writes as the text
        // "null", e.g. "a/null".
        urlBuf.append(getImageName(num));
        return urlBuf.toString();
	}
	
	public String getImageName(int num){
		// Any index outside 0 to length-1, or a missing array, returns null instead of throwing.
		if(ImageNames != null && num >= 0 && num < ImageNames.length){
			return ImageNames[num];
		}
		return null;
	}
	
	public String getImageLink(int num){
		if(ImageLinks != null && num >= 0 && num < ImageLinks.length){
			return ImageLinks[num];
		}
		return null;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppId() {
		return AppId;
	}

	public void setAppId(int appId) {
		AppId = appId;
	}

	public long getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(long updateTime) {
		UpdateTime = updateTime;
	}

	public String getImageDir() {
		return ImageDir;
	}

	public void setImageDir(String imageDir) {
		ImageDir = imageDir;
	}

	public int getImageCnt() {
		return ImageCnt;
	}

	public void setImageCnt(int imageCnt) {
		ImageCnt = imageCnt;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
		if(ImageName != null){
			// String.split drops trailing empty parts, so "a.jpg;b.jpg;" yields two names.
			// ImageCnt is not updated from the result.
			ImageNames = ImageName.split(";");
		}
	}
	
	public String getImageLink() {
		return ImageLink;
	}

	public void setImageLink(String imageLink) {
		ImageLink = imageLink;
		if(ImageLink != null){
			ImageLinks = ImageLink.split(";");
		}
	}

	public int getFlashTime() {
		return FlashTime;
	}

	public void setFlashTime(int flashTime) {
		FlashTime = flashTime;
	}

}
