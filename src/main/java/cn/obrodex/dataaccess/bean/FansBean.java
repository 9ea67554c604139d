/*
 * A CommunityBean under another name, with its own serialization version id.
 */
package cn.obrodex.dataaccess.bean;

public class FansBean extends CommunityBean {

	private static final long serialVersionUID = 1L;
}
