// Stand-in for the Baidu location SDK (a device's location service, not on Maven Central).
package com.baidu.location;

/** The options; only the scan span changes what the stand-in does. */
public class LocationClientOption {
	int scanSpan = 1000;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void disableCache(boolean disable) {
	}

	/** milliseconds between two fixes */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
