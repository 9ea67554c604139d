/*
 * A media item as the program uses it locally: paths to assets, a background and a source, a
 * one-byte type, a description and a decoded cover bitmap.
 */
package cn.obrodex.dataaccess.bean;

import android.graphics.Bitmap;

public class MediaBean {
	private String assetsPath;
	private String backgroundPath;
	private byte type;
	/**
	 * Holds the decoded bitmap itself rather than a path, so its pixels stay in memory for as long
	 * as the bean is referenced.
	 */
	private Bitmap coverBitmap;
	private String desc;
	private String sourcePath;

	public String getAssetsPath() {
		return assetsPath;
	}

	public void setAssetsPath(String assetsPath) {
		this.assetsPath = assetsPath;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	public void setCoverBitmap(Bitmap coverBitmap) {
		this.coverBitmap = coverBitmap;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
