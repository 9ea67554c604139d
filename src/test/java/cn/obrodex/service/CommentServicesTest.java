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
import cn.obrodex.dataaccess.bean.LockenBean;
import cn.obrodex.dataaccess.bean.WeiboUserInfoBean;
import cn.obrodex.protocol.request.ReqBodyCommentBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.comment.CommentDetailServiceimpl;
import cn.obrodex.service.comment.CommentListServiceimpl;
import cn.obrodex.service.comment.FansWallServiceimpl;
import cn.obrodex.service.comment.PublishCommentServiceimpl;
import cn.obrodex.service.comment.ReplyCommentServiceimpl;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.util.Constants;
import cn.obrodex.util.LoctionKeeper;

@RunWith(RobolectricTestRunner.class)
public class CommentServicesTest extends ServerTestBase {

	private void bind(String type, String userId, String name) throws Exception {
		bind(type, userId, name, "t");
	}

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

	private int publish(int like, boolean sync) throws Exception {
		PublishCommentServiceimpl publish = new PublishCommentServiceimpl(app);
		ReqBodyCommentBean c = new ReqBodyCommentBean();
		c.setLike(like);
		c.setModule_type_id(2);
		c.setModule_id(1);
		c.setModuleTitle("春季新品发布");
		c.setContent("很喜欢");
		c.setSyncWeibo(sync ? 1 : 0);
		publish.setReqBodyCommentBean(c);
		publish.updateData();
		return publish.getRspBodyCommentBean().getRet();
	}

	@Test
	public void bindingFillsTheUserInfo() throws Exception {
		bind("sina", "1001", "小美");
		WeiboUserInfoBean sina = Constants.SINA_USER_INFO;
		assertEquals(1, sina.getUid());
		assertEquals(1, sina.getUsed());
		assertEquals(1, sina.getWeiboType());
		assertNull(Constants.TENCENT_USER_INFO);

		bind("tencent", "3003", "新人");
		assertEquals(2, Constants.TENCENT_USER_INFO.getWeiboType());
		assertEquals(3, Constants.TENCENT_USER_INFO.getUid());
		assertEquals(0, Constants.SINA_USER_INFO.getWeiboType());
	}

	@Test
	public void publishedCommentIsListedAndItsVoteCounted() throws Exception {
		CommentListServiceimpl before = list(0, 0);
		assertTrue(before.isRefresh());
		assertEquals(1, before.getRspBodyCommentListBean().getLike());
		List<CommentInfoBean> kept = before.getCommentList(2, 1);
		assertEquals(2, kept.size());

		assertEquals(3, publish(1, false)); // no member bound
		bind("sina", "1001", "小美");
		LockenBean here = new LockenBean();
		here.setCity("广州市");
		here.setLocation("113.2644,23.1291");
		LoctionKeeper.KeepLoction(app, here);
		assertEquals(1, publish(2, false));
		assertEquals(2, publish(2, true)); // the member's weibo token was not issued by the sign-in
		bind("sina", "1001", "小美", ReplacementServer.issueToken("小美", 3600));
		assertEquals(1, publish(0, true));
		assertEquals("很喜欢", ReplacementServer.weiboPosts.get(0).getString("content"));

		CommentListServiceimpl after = list(kept.get(0).getId(), 0);
		assertTrue(after.isRefresh());
		assertEquals(2, after.getRspBodyCommentListBean().getDislike());
		assertEquals(2, after.getRspBodyCommentListBean().getNeutral());
		List<CommentInfoBean> all = after.getCommentList(2, 1);
		assertEquals(5, all.size());
		assertEquals("很喜欢", all.get(0).getComment());
		assertEquals("广州市", all.get(0).getCity());
		assertFalse(list(all.get(0).getId(), 0).isRefresh());

		// the fans wall's newest has it too, and the nearest puts it first, 0 m away
		FansWallServiceimpl wall = new FansWallServiceimpl(app);
		wall.getReqBodyCommentListBean().setModule_type_id(FansWallServiceimpl.NEAREST);
		wall.updateData();
		assertEquals(0, wall.getLatestCommentList().get(0).getDistance());
		assertEquals("很喜欢", wall.getLatestCommentList().get(0).getComment());
	}

	@Test
	public void pagingOlderGivesTheOlderPageAndThenNothing() throws Exception {
		CommentListServiceimpl older = list(2, -1);
		assertFalse(older.isRefresh());
		assertEquals(1, older.getRspBodyCommentListBean().getCommentList().size());
		assertEquals(1, older.getRspBodyCommentListBean().getCommentList().get(0).getId());
		assertEquals(0, list(1, -1).getRspBodyCommentListBean().getCommentList().size());
	}

	private int reply(String text) throws Exception {
		ReplyCommentServiceimpl reply = new ReplyCommentServiceimpl(app);
		reply.getReqBodyReplyBean().setCommentId(2);
		reply.getReqBodyReplyBean().setContent(text);
		reply.getReqBodyReplyBean().setUid(Constants.SINA_USER_INFO == null ? 0 : Constants.SINA_USER_INFO.getUid());
		reply.updateData();
		return reply.getResult();
	}

	@Test
	public void aReplyShowsInTheDetailAndCountsOnTheComment() throws Exception {
		bind("tencent", "2002", "禁言用户");
		assertEquals(0, Constants.TENCENT_USER_INFO.getUsed());
		assertEquals(3, reply("不行"));

		bind("sina", "1001", "小美");
		assertEquals(-1, reply(" "));
		assertEquals(1, reply("我也觉得"));

		CommentDetailServiceimpl detail = new CommentDetailServiceimpl(app);
		detail.getReqBodyReqBodyCommentDetailBean().setComment_id(2);
		detail.updateData();
		assertTrue(detail.isRefresh());
		assertEquals("我也觉得", detail.getReplyList().get(0).getComment());
		assertEquals(1, list(0, 0).getCommentList(2, 1).get(1).getReply_count());
	}
}
