/*
 * Wraps a list of MediaInfoBean together with an isLocal flag.
 */
package cn.obrodex.dataaccess.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's videos; isLocal 0: they are assets.
 */
public class MediaListInfoBean {
	private int isLocal;
	/**
	 * Created once and never replaced; there is no setter, so callers add to the list returned by
	 * getMediaInfoBeans.
	 */
	private List<MediaInfoBean> mediaInfoBeans = new ArrayList<>();

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public List<MediaInfoBean> getMediaInfoBeans() {
		return mediaInfoBeans;
	}
}
