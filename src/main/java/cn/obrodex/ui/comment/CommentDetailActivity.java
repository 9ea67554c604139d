/*
 * Shows one comment, passed in the launching Intent, above the list of replies to it, loaded
 * through CommentDetailServiceimpl and NetDataLoader. onCreate reads the comment and initView
 * fills the header, works out a distance label, wires the buttons and starts the first load
 * through asyncRefreshData. Pull-to-refresh calls asyncRefreshData again, and the list footer
 * calls showMoreComment to append older replies. replyInfoList is shared by both paths: refresh
 * replaces it and paging appends to it. The reply buttons open an account-binding screen or the
 * reply screen, and onActivityResult updates the count or retries after binding.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.LocationBean;
import cn.obrodex.dataaccess.bean.ReplyInfoBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentDetailBean;
import cn.obrodex.protocol.request.ReqBodyCommentDetailBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.comment.CommentDetailServiceimpl;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderUtil;
import cn.obrodex.util.LocationKeeper;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.PullToRefreshListView;
import cn.minevo.R;

import java.util.List;

/**
 * 评论详细界面
 */
public class CommentDetailActivity extends Activity {

    /**
     * The comment being shown, read from the "commentInfoBean" Parcelable extra; initView
     * dereferences it at once, so the launcher must supply it.
     */
    private CommentInfoBean commentInfoBean;

    private ImageView backBtn;
    private ImageView replyBtn;

    /**
     * Second reply trigger inside the comment header; it shares the click handler with replyBtn,
     * so both lead to goReplyComment.
     */
    private ImageView replyBtn2;

    private TextView titleTopTextView;

    private ImageView headImage;
    private ImageView voteTv;
    private TextView user;
    private TextView title;
    private TextView content;
    private TextView positionText;
    private TextView count;

    private LinearLayout listFooter;

    private TextView listFooterMore;

    private LinearLayout listFooterLoading;

    /**
     * Stays null until the first load returns; its first id is the refresh cursor and its last id
     * is the paging cursor.
     */
    private List<ReplyInfoBean> replyInfoList;

    private ReplyListAdapter replyListAdapter;

    private NetDataLoader netDataLoader;

    private PullToRefreshListView listView;

    private ReqBodyCommentDetailBean reqBodyCommentDetailBean;

    /**
     * The most recent page returned by showMoreComment, which is appended to replyInfoList.
     */
    private List<ReplyInfoBean> replyMoreList;

    private RelativeLayout.LayoutParams pbLP;

    /**
     * Created in initView before the first load; showMoreComment replaces it with a new instance,
     * so later refreshes build their request on that instance.
     */
    private CommentDetailServiceimpl commentDetailServiceimpl;

    private ImageView replyIconTop;

    private LoadingUI loadingUI;

    /**
     * Version value sent with each refresh request; it starts at 0, while paging sends -1 instead.
     */
    private int replyVer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.comment_detail);
        netDataLoader = new NetDataLoader();
        commentInfoBean = getIntent().getParcelableExtra("commentInfoBean");
        replyVer = 0;
        initView();
    }

    private void initView() {

        backBtn = (ImageView) findViewById(R.id.detail_top_cancel_Button);
        backBtn.setOnClickListener(onClickListener);

        replyBtn = (ImageView) findViewById(R.id.comment_detail_replay_Button);
        replyBtn2 = (ImageView) findViewById(R.id.list_item_replay_icon);
        replyBtn.setOnClickListener(onClickListener);
        replyBtn2.setOnClickListener(onClickListener);

        titleTopTextView = (TextView) findViewById(R.id.title_top_TextView);
        // Titles longer than 12 characters are cut to their first 10 plus "...", so a 15-character
        // title becomes 13 characters and 11 or 12 stay whole; the same string feeds both the top
        // bar and the header title.
        String titleTemp = commentInfoBean.getTitle();
        if (null != titleTemp && titleTemp.length() > 12) {
            titleTemp = titleTemp.substring(0, 10) + "...";
        }
        titleTopTextView.setText(titleTemp);

        headImage = (ImageView) findViewById(R.id.list_item_head_image);
        voteTv = (ImageView) findViewById(R.id.list_item_vote_image);
        user = (TextView) findViewById(R.id.list_item_user);
        title = (TextView) findViewById(R.id.list_item_title);
        content = (TextView) findViewById(R.id.list_item_content);
        positionText = (TextView) findViewById(R.id.list_item_time_position);
        count = (TextView) findViewById(R.id.list_item_replay_count);

        // A non-empty profile image name is loaded through ImageLoaderUtil together with the
        // bean's image path; otherwise the default fans icon is used.
        if (commentInfoBean.getProfile_image() != null
                && !commentInfoBean.getProfile_image().equals("")) {

            ImageLoaderUtil.instance.setImageDrawable(
                    commentInfoBean.getImagePath(),
                    commentInfoBean.getProfile_image(), headImage, false);

        } else {
            headImage.setImageResource(R.drawable.fans_default_icon);
        }

        // Like code 1 shows the like icon, 2 the dislike icon, and any other value the neutral
        // icon.
        switch (commentInfoBean.getLike()) {
        case 1:
            voteTv.setImageResource(R.drawable.comment_like);
            break;
        case 2:
            voteTv.setImageResource(R.drawable.comment_dislike);
            break;
        default:
            voteTv.setImageResource(R.drawable.comment_center);
            break;
        }
        user.setText(commentInfoBean.getWeibo_user_name());

        title.setText(titleTemp);
        user.setText(commentInfoBean.getWeibo_user_name());
        // Comments longer than 26 characters are cut to their first 26 plus "...", e.g. a
        // 30-character comment shows 26 characters and the ellipsis.
        if (commentInfoBean.getComment().length() > 26) {
            content.setText(commentInfoBean.getComment().substring(0, 26)
                    + "...");
        } else {
            content.setText(commentInfoBean.getComment());
        }
        String city = commentInfoBean.getCity();
        double lng = commentInfoBean.getLng();// 后台返回的socket中的经度
        double lat = commentInfoBean.getLat();// 后台返回的socket中的纬度
        double distance = commentInfoBean.getDistance() == -1 ? -1
                : commentInfoBean.getDistance();// 如果这个值得到为-1表示后台返回时候，没有相对位置信息，所有客户端要根据自己的地理位置信息，得到这个距离

        // A city holding the literal text "null" is shown as the localized unknown-area label.
        if (city.equals("null"))
            city = getResources().getString(R.string.unknow_area);
        // When the comment carries no distance (-1), it is computed from the locally stored
        // location, a "longitude,latitude" string split on the comma; if there is no comma the
        // distance stays -1.
        if (distance == -1) {
            LocationBean locationBean = LocationKeeper.ReadLocation(CommentDetailActivity.this);
            String[] myLocation = locationBean.getLocation().split(",");
            if (myLocation.length > 1) {
                double mylng = Double.parseDouble(myLocation[0]);
                // The result is scaled by 1000 so that it is in the unit the label below treats as
                // metres.
                distance = AppUtil.getDistance(Double.parseDouble(myLocation[1]),lat,mylng,lng) * 1000;
            }
        }

        // 2500 gives "2" plus the kilometre string (truncated, not rounded), 640 gives "640" plus
        // the metre string, and -1 leaves the label empty so only the city follows the space.
        String distanceStr = "";
         if (distance >= 1000) {
             distanceStr = (int) (distance / 1000)
         + getResources().getString(R.string.kilometer);
         } else if (distance < 1000 && distance >= 0) {
         distanceStr = (int) distance
         + getResources().getString(R.string.meter);
         }

        positionText.setText(distanceStr + " " + city);
        count.setText(String.valueOf(commentInfoBean.getReply_count()));

        listView = (PullToRefreshListView) findViewById(R.id.reply_list_item);
        // The footer is inflated here but added to the list only after a refresh returns replies,
        // and removed again when paging finds nothing more.
        listFooter = (LinearLayout) getLayoutInflater().inflate(
                R.layout.list_footer, null);
        listFooter.setBackgroundResource(R.drawable.reply_list_item_selector);
        listFooterMore = (TextView) listFooter.findViewById(R.id.footer_more);
        listFooterLoading = (LinearLayout) listFooter
                .findViewById(R.id.footer_loading);
        // The "more" text starts paging from the last loaded reply.
        listFooterMore.setOnClickListener(onClickListener);

        // Pull-to-refresh reloads without the loading indicator and without resetting the
        // placeholder adapter.
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                asyncRefreshData(false, false);
            }
        });

        // The service must exist before asyncRefreshData, which reads its request bean at once.
        commentDetailServiceimpl = new CommentDetailServiceimpl(
                CommentDetailActivity.this);

         // First load: shows the loading indicator and an empty placeholder adapter until the
         // response arrives.
         asyncRefreshData(true, true);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.detail_top_cancel_Button:
                // Back reports RESULT_OK with no data to the caller before closing.
                setResult(RESULT_OK, null);
                finish();
                break;

            case R.id.comment_detail_replay_Button:
            case R.id.list_item_replay_icon:
                goReplyComment();
                break;

            case R.id.footer_more:
                // Uses the id of the last reply as the cursor; the footer holding this button is
                // added only after a load that returned replies.
                showMoreComment(replyInfoList.get(replyInfoList.size() - 1)
                        .getId());
                break;

            default:
                break;
            }
        }
    };

    /**
     * With no account bound, opens WeiboBindActivity (request 112, "comeFrom" 1); if every bound
     * account has used 0, shows a toast; otherwise, e.g. Sina used 1 and Tencent used 0, opens
     * ReplyCommentActivity (request 108).
     */
    private void goReplyComment() {
        if (Constants.SINA_USER_INFO == null
                && Constants.TENCENT_USER_INFO == null) {
            Intent intent = new Intent(CommentDetailActivity.this,
                    WeiboBindActivity.class);
            intent.putExtra("comeFrom", 1);
            startActivityForResult(intent, 112);
        } else if ((Constants.SINA_USER_INFO != null
                && (Constants.SINA_USER_INFO != null && Constants.SINA_USER_INFO
                        .getUsed() == 0) && Constants.TENCENT_USER_INFO == null)
                || (Constants.SINA_USER_INFO == null
                        && Constants.TENCENT_USER_INFO != null && Constants.TENCENT_USER_INFO
                            .getUsed() == 0)
                || (Constants.SINA_USER_INFO != null
                        && Constants.SINA_USER_INFO.getUsed() == 0
                        && Constants.TENCENT_USER_INFO != null && Constants.TENCENT_USER_INFO
                            .getUsed() == 0)) {
            Toast.makeText(
                    CommentDetailActivity.this,
                    getResources().getString(R.string.can_not_publish_comment),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(CommentDetailActivity.this,
                    ReplyCommentActivity.class);
            intent.putExtra("comment_id", commentInfoBean.getId());
            startActivityForResult(intent, 108);
        }
    }

    private void showMoreComment(final int reply_id) {

        // Swaps the "more" text for the loading row while the page is fetched.
        listFooterMore.setVisibility(View.GONE);
        listFooterLoading.setVisibility(View.VISIBLE);
        // Row count before appending, so setSelection below scrolls to the first newly added
        // reply.
        final int foot = listView.getCount();

        commentDetailServiceimpl = new CommentDetailServiceimpl(
                CommentDetailActivity.this);
        reqBodyCommentDetailBean = commentDetailServiceimpl
                .getReqBodyCommentDetailBean();
        reqBodyCommentDetailBean.setComment_id(commentInfoBean.getId());
        reqBodyCommentDetailBean.setReply_id(reply_id);
        // Version -1 together with the last reply id asks for the page after that reply; the last
        // argument to loadData is 1 here, and 0 for refresh.
        reqBodyCommentDetailBean.setVer(-1);
        NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
            @Override
            public void dataLoaded(BaseService baseService) {
                CommentDetailServiceimpl commentDetailServiceimpl = (CommentDetailServiceimpl) baseService;
                try {
                    RspBodyCommentDetailBean rspBodyCommentDetailBean = commentDetailServiceimpl
                            .getRspBodyCommentDetailBean();
                    if (rspBodyCommentDetailBean != null
                            && rspBodyCommentDetailBean.getReplyList() != null
                            && rspBodyCommentDetailBean.getReplyList().size() > 0) {
                        replyMoreList = rspBodyCommentDetailBean.getReplyList();

                        if (replyMoreList != null && replyMoreList.size() > 0) {
                            replyInfoList.addAll(replyMoreList);
                        }
                    

                        listFooterLoading.setVisibility(View.GONE);
                        listFooterMore.setVisibility(View.VISIBLE);
                        listView.setSelection(foot);
                        replyListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing page means no older replies: the footer is removed
                        // for good and a "no more" toast is shown.
                        listView.removeFooterView(listFooter);
                        Toast.makeText(CommentDetailActivity.this,
                                getResources().getString(R.string.no_more),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("norvevik", e.getMessage());
                }
            }
        };

        try {
            netDataLoader.loadData(commentDetailServiceimpl, dataCallback, 1);
        } catch (Exception e) {
            Log.e("norvevik", e.getMessage());
        }
    }

    private void asyncRefreshData(final boolean isFirstTime,
            boolean needLoading) {

        reqBodyCommentDetailBean = commentDetailServiceimpl
                .getReqBodyCommentDetailBean();
        reqBodyCommentDetailBean.setComment_id(commentInfoBean.getId());
        // Each refresh sends the comment id and replyVer, resetting the -1 that paging may have
        // set.
        reqBodyCommentDetailBean.setVer(replyVer);

        // 如果本地有回复列表，取第一条的id
        if (replyInfoList != null && replyInfoList.size() > 0) {
            // The newest local reply id goes along so the service can tell whether anything newer
            // exists; with no local replies the id is left as the bean holds it.
            reqBodyCommentDetailBean.setReply_id(replyInfoList.get(0).getId());
        }

        if (needLoading)
            listView.onStartLoading();

        // Only the first load installs the empty placeholder and hides dividers; later refreshes
        // keep the current list visible while loading.
        if (isFirstTime) {
            ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(
                    CommentDetailActivity.this,"");
            listView.setAdapter(listNoDataAdapter);
            listView.setDividerHeight(0);
        }

        NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
            @Override
            public void dataLoaded(BaseService baseService) {
                CommentDetailServiceimpl commentDetailServiceimpl = (CommentDetailServiceimpl) baseService;

                try {
                    // The list is replaced with the service's reply list whether or not the
                    // response counts as a refresh.
                    replyInfoList = commentDetailServiceimpl.getReplyList();

                    // With nothing new, the first load shows the no-data tip and later loads toast
                    // "no new data" only if replies are shown; onRefreshComplete ends the pull or
                    // loading state in both branches.
                    if (!commentDetailServiceimpl.isRefresh()) {
                        String tip = getResources().getString(
                                R.string.no_new_data);
                        if (isFirstTime) {
                            ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(
                                    CommentDetailActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.comment_list_no_data_tip));
                            listView.setAdapter(listNoDataAdapter);
                            listView.setDividerHeight(0);
                        } else if (replyInfoList != null
                                && replyInfoList.size() > 0) {
                            listView.setDividerHeight(1);
                            Toast.makeText(CommentDetailActivity.this, tip,
                                    Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    } else {
                        // The footer count check keeps the footer from being added twice across
                        // repeated refreshes.
                        if (listView.getFooterViewsCount() < 1
                                && replyInfoList != null
                                && replyInfoList.size() > 0) {
                            listFooterLoading.setVisibility(View.GONE);
                            listFooterMore.setVisibility(View.VISIBLE);
                            listView.addFooterView(listFooter);
                        }
                        listView.setDividerHeight(1);
                        // A new adapter is built from the new list on every successful refresh;
                        // paging instead appends and calls notifyDataSetChanged on it.
                        replyListAdapter = new ReplyListAdapter(
                                CommentDetailActivity.this, replyInfoList);
                        listView.setAdapter(replyListAdapter);
                        listView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    Log.e("norvevik", e.getMessage());
                }
            }
        };

        try {
            netDataLoader.loadData(commentDetailServiceimpl, dataCallback, 0);
        } catch (Exception e) {
            Log.e("norvevik", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful reply bumps the shown count, e.g. "4" to "5", then reloads the replies with
        // the loading indicator.
        if (requestCode == 108
                && resultCode == RESULT_OK) {

            // The displayed count is incremented locally instead of being refetched. This requires
            // the TextView to still hold a plain integer, or parseInt throws.
            int comment_count = Integer.parseInt(count.getText().toString());
            comment_count = comment_count + 1;
            count.setText(String.valueOf(comment_count));
            asyncRefreshData(false, true);
        }

        else if (requestCode == 112
                && resultCode == RESULT_OK) {// 绑定微博后方可回复评论
            // After binding succeeds, the account checks are run again, which can now open the
            // reply screen.
            goReplyComment();
        }
    }
}
