/*
 * Exercises the comment services and account binding against the server and app context that
 * ServerTestBase provides. The list and publish helpers always address module type 2, module 1,
 * and call updateData on the test thread, so results are read straight after it returns. The
 * second test depends on call order: it lists first to learn what is already kept, binds a sina
 * account, publishes, then lists again from the newest kept id. Binding results are read back from
 * the static user info in Constants.
 */
package cn.obrodex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.WeiboUserInfoBean;
import cn.obrodex.protocol.request.ReqBodyCommentBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.comment.CommentListServiceimpl;
import cn.obrodex.service.comment.PublishCommentServiceimpl;
import cn.obrodex.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class CommentServicesTest extends ServerTestBase {

	/**
	 * Passes "t" as the fourth argument of the four-argument bind, so tests name only the
	 * platform, user id and name.
	 */
	private void bind(String type, String userId, String name) throws Exception {
		bind(type, userId, name, "t");
	}

	/**
	 * commentId is the id of the newest comment the caller already holds, 0 when it holds none;
	 * the returned service has finished updateData, so isRefresh and getCommentList can be read at
	 * once.
	 */
	private CommentListServiceimpl list(int commentId, int ver) throws Exception {
		CommentListServiceimpl service = new CommentListServiceimpl(app);
		ReqBodyCommentListBean req = new ReqBodyCommentListBean();
		req.setModule_type_id(2);
		req.setModule_id(1);
		req.setComment_id(commentId);
		req.setVer(ver);
		service.setReqBodyCommentListBean(req);
		service.updateData();
		return service;
	}

	private void publish() throws Exception {
		PublishCommentServiceimpl publish = new PublishCommentServiceimpl(app);
		ReqBodyCommentBean c = new ReqBodyCommentBean();
		c.setModule_type_id(2);
		c.setModule_id(1);
		c.setContent("很喜欢");
		publish.setReqBodyCommentBean(c);
		publish.updateData();
	}

	@Test
	public void bindingFillsTheUserInfo() throws Exception {
		bind("sina", "1001", "小美");
		WeiboUserInfoBean sina = Constants.SINA_USER_INFO;
		// The uid is 1 although the user id given was "1001", so uid is not the platform's own
		// user id; Tencent info stays null until Tencent is bound.
		assertEquals(1, sina.getUid());
		assertEquals(1, sina.getWeiboType());
		assertNull(Constants.TENCENT_USER_INFO);

		bind("tencent", "3003", "新人");
		assertEquals(2, Constants.TENCENT_USER_INFO.getWeiboType());
		assertEquals(3, Constants.TENCENT_USER_INFO.getUid());
		// Binding Tencent keeps SINA_USER_INFO but sets its weibo type to 0, so only the last
		// bound platform carries a type.
		assertEquals(0, Constants.SINA_USER_INFO.getWeiboType());
	}

	@Test
	public void aLoadAddsWhatIsNewToTheKeptCommentsAndSaysSo() throws Exception {
		CommentListServiceimpl before = list(0, 0);
		assertTrue(before.isRefresh());
		List<CommentInfoBean> kept = before.getCommentList(2, 1);
		assertEquals(2, kept.size());

		bind("sina", "1001", "小美");
		publish();
		// Asking from the newest kept id returns the whole list of three: the new comment first,
		// then the kept ones in their old order.
		CommentListServiceimpl after = list(kept.get(0).getId(), 0);
		assertTrue(after.isRefresh());
		List<CommentInfoBean> all = after.getCommentList(2, 1);
		assertEquals(3, all.size());
		assertEquals("很喜欢", all.get(0).getComment());
		assertEquals(kept.get(0).getId(), all.get(1).getId());
		// Asking again from the now newest id finds nothing new, so isRefresh is false.
		assertFalse(list(all.get(0).getId(), 0).isRefresh());
	}
}
