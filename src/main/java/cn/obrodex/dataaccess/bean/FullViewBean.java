/*
 * Names the frame images of one model and keeps the ImageView that shows them.
 */
package cn.obrodex.dataaccess.bean;

import android.widget.ImageView;

/**
 * A 360-degree model: the frames are images/imgName + n + extName, n from 1 to imgCount.
 */
public class FullViewBean {
	private String imgName;
	private String extName;
	/**
	 * The number of frames; 0 until set.
	 */
	private int imgCount;
	/**
	 * Null until setIv; the bean only stores the view.
	 */
	private ImageView iv;

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public ImageView getIv() {
		return iv;
	}

	public void setIv(ImageView iv) {
		this.iv = iv;
	}
}
