/*
 * Filled by BaseService.toBean from the answer body's own "ret" key, which is separate from the
 * envelope's ret.
 */
package cn.obrodex.dataaccess.bean.respond;

/**
 * The answer to a published comment: ret 1 ok, 2 ok but the weibo sync failed, 3 the member may not publish.
 */
public class RspBodyCommentBean {
	private int ret;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
