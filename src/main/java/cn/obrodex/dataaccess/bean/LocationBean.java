/*
 * Holds an address, city and province, plus the location as a single text value.
 */
package cn.obrodex.dataaccess.bean;

/**
 * The last location: location is "lng,lat".
 */
public class LocationBean {
	private String address;
	private String city;
	private String province;
	/**
	 * Empty rather than null until set, while the other three fields start out null.
	 */
	private String location = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
