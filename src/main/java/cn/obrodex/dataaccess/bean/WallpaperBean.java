/*
 * Keeps a title and, for each of the two pictures, a url and a local path as separate strings;
 * nothing here derives a path from its url, so whoever fills the bean must set both, and each
 * stays null until set.
 */
package cn.obrodex.dataaccess.bean;

/**
 * A wallpaper: pic1 the big picture, pic2 its thumbnail.
 */
public class WallpaperBean {
	private String title;
	private String pic1Path;
	private String pic1Url;
	private String pic2Path;
	private String pic2Url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic1Path() {
		return pic1Path;
	}

	public void setPic1Path(String pic1Path) {
		this.pic1Path = pic1Path;
	}

	public String getPic1Url() {
		return pic1Url;
	}

	public void setPic1Url(String pic1Url) {
		this.pic1Url = pic1Url;
	}

	public String getPic2Path() {
		return pic2Path;
	}

	public void setPic2Path(String pic2Path) {
		this.pic2Path = pic2Path;
	}

	public String getPic2Url() {
		return pic2Url;
	}

	public void setPic2Url(String pic2Url) {
		this.pic2Url = pic2Url;
	}
}
