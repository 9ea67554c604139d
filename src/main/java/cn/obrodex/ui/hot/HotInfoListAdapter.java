/*
 * Supplies the industry news list: an optional swipeable banner of adverts as row 0, followed by
 * one row per news entry. When the advert list is non-empty, getCount adds one slot and getView
 * returns the banner layout for position 0. That layout is inflated once, cached in
 * relativeLayout, and handed back on later calls. init fills the banner's first two pages. A
 * page-change listener then loads adverts next to the current page and clears pages two steps
 * away, so only pages around the visible one hold images. News rows are built fresh like the other
 * hot lists, with the entry bean as tag. Tapping a banner image opens the advert's url in
 * BrowserActivity.
 */
package cn.obrodex.ui.hot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.AdvBean;
import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.dataaccess.bean.HotInfoBean;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.ImageLoaderUtil;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingView;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;
import uk.co.jasonfry.android.tools.ui.SwipeView.OnPageChangedListener;

/**
 * 行业快讯列表adapter
 * 
 */
public class HotInfoListAdapter extends BaseAdapter {

    /**
     * News entries. Their indexes are shifted by one in getView when the banner takes row 0.
     */
    private List<HotInfoBean> itemBeanList;
    /**
     * Adverts for the banner. Null or empty means no banner row, and only the three-argument
     * constructor sets it.
     */
    private List<AdvBean> advTopBeans;
    private Activity activity;

    // banner
    private SwipeView swipeView;
    /**
     * The pager dots linked to swipeView.
     */
    private PageControl pageControl;
    /**
     * Placeholder image shared by every banner page while its real picture loads, sized once in
     * init.
     */
    private Bitmap bitmap;
    /**
     * Cached banner row, returned as-is for position 0 once built, so the banner pages keep their
     * state while the list scrolls.
     */
    private RelativeLayout relativeLayout;

    @Override
    public int getCount() {
        // Example: 10 news entries plus at least one advert gives 11 rows.
        int count = itemBeanList.size();
        if (null != advTopBeans && advTopBeans.size() > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItemBeanList(List<HotInfoBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    /**
     * Lets the caller supply or clear the cached banner row. Setting null makes the next request
     * for row 0 inflate and initialise a new banner.
     */
    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public HotInfoListAdapter(Activity activity, List<HotInfoBean> itemBeanList,
            List<AdvBean> advTopBeans) {
        this.itemBeanList = itemBeanList;
        this.activity = activity;
        this.advTopBeans = advTopBeans;
    }

    /**
     * Without adverts there is no banner, so every position maps straight to a news entry.
     */
    public HotInfoListAdapter(Activity activity, List<HotInfoBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
        this.activity = activity;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Row 0 is the banner only when there are adverts. Otherwise row 0 is the first news
        // entry.
        if (position == 0 && null != advTopBeans && advTopBeans.size() > 0) {
            if (null != relativeLayout) {
                return relativeLayout;
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            try {
                // The inflated banner is cached before its pages are filled, so later calls skip
                // this set-up.
                rowView = inflater.inflate(R.layout.banner, null);
                this.relativeLayout = (RelativeLayout) rowView;
            } catch (Exception e) {
                Log.e("demoapp", e.getMessage());
            }

            swipeView = (SwipeView) rowView.findViewById(R.id.banner_swipe_view);
            pageControl = (PageControl) rowView.findViewById(R.id.banner_page_control);
            // init needs swipeView assigned first, because it adds pages to it.
            init();

            swipeView.setPageControl(pageControl);
        } else {
            // The recycled view is dropped, so every news row is inflated anew and never reuses
            // the banner layout.
            rowView = null;
            if (null == rowView || rowView == relativeLayout) {
                LayoutInflater inflater = activity.getLayoutInflater();
                try {
                    rowView = inflater.inflate(R.layout.hotinfo_list_item, null);
                } catch (Exception e) {
                    Log.e("demoapp", e.getMessage());
                }
            }
            try {
                rowView.setBackgroundResource(R.drawable.list_item_selector);

                LinearLayout layout = (LinearLayout) rowView
                        .findViewById(R.id.list_item_layout);
                FrameLayout ll = (FrameLayout) rowView.findViewById(R.id.list_item_head_layout);
                TextView titleTv = (TextView) rowView
                        .findViewById(R.id.hot_recommend_list_item_title_textview);
                TextView descTv = (TextView) rowView
                        .findViewById(R.id.hot_recommend_list_item_desc_textview);
                ImageView pushIconIv = (ImageView) rowView.findViewById(R.id.push_icon);
                ImageView headIv = (ImageView) rowView.findViewById((R.id.list_item_head_image));

                descTv.setLines(1);
                // The subtracted amount is 1 with a banner and 0 without. With a banner, position
                // 3 reads entry 2.
                HotBaseBean hotBaseBean =
                        itemBeanList.get(position - (getCount() - itemBeanList.size()));

                pushIconIv.setVisibility(View.VISIBLE);
                if (!hotBaseBean.isHot()) {
                    pushIconIv.setVisibility(View.GONE);
                }
                if (hotBaseBean.isRead()) {
                    titleTv.setTextColor(activity.getResources().getColor(
                            R.color.hot_list_item_has_read_title));
                    descTv.setTextColor(activity.getResources().getColor(
                            R.color.hot_list_item_has_read_desc));
                }

                float scale;
                // A picture narrows the text area to 0.75 of the screen. Without one, the frame is
                // only hidden and the text uses the full width.
                if (hotBaseBean.getPic() != null && !hotBaseBean.getPic().equals("")) {
                    ll.setVisibility(View.VISIBLE);
                    scale = 0.75f;
                    ImageLoaderUtil.instance.setImageDrawable(hotBaseBean.getPicPath(), hotBaseBean.getPic(), headIv, true);
                    rowView.setTag(R.id.list_item_head_image, headIv);
                } else {
                    scale = 1;
                    ll.setVisibility(View.GONE);
                }

                // Separate character budgets from the usable width and each view's text size.
                int titleWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                        titleTv.getTextSize());

                int descWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                        descTv.getTextSize());

                String titleStr = hotBaseBean.getTitle();
                String descStr = hotBaseBean.getDesc();
                // Text past its budget is cut and followed by "...", e.g. a budget of 18 on a
                // 25-character title keeps the first 18 characters.
                if (hotBaseBean.getTitle().length() > titleWordCount)
                    titleStr = hotBaseBean.getTitle().substring(0, titleWordCount) + "...";
                if (hotBaseBean.getDesc().length() > descWordCount)
                    descStr = hotBaseBean.getDesc().substring(0, descWordCount) + "...";
                titleTv.setText(titleStr);
                descTv.setText(descStr);

                rowView.setTag(hotBaseBean);
            } catch (Exception e) {
                FileLog.log("HotInfoListAdapter.getView " + e.getMessage());
            }
        }

        return rowView;
    }

    /**
     * Shared by all banner images. Each clickable view carries its AdvBean as tag, and its url is
     * passed to BrowserActivity under the "url" extra.
     */
    private View.OnClickListener bannerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                AdvBean advBean = (AdvBean) v.getTag();
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("url", advBean.getUrl());
                activity.startActivity(intent);
            } catch (Exception e) {
                FileLog.log("HotInfoListAdapter.bannerOnClickListener " + e.getMessage());
            }
        }
    };

    /**
     * Scales the placeholder to screen width, keeping its aspect ratio: a 640 by 200 image on a
     * 480-pixel screen becomes 480 by 150.
     */
    private void init() {
        bitmap = ImageDispose.drawableToBitmap(activity.getResources().getDrawable(
                R.drawable.banner_default));
        bitmap = ImageDispose.zoomBitmap(bitmap, Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH
                * bitmap.getHeight() / bitmap.getWidth());

        // One empty frame per advert becomes one page. Only pages 0 and 1 are filled here, and the
        // listener fills the rest as the user swipes.
        for (int i = 0; i < advTopBeans.size(); i++) {
            swipeView.addView(new FrameLayout(activity));
        }

        //first
        LoadingView firstBannerView = new LoadingImageView(activity, bitmap, false);
        // The clickable child carries its advert so both the click handler and imageViewSetImage
        // can read it.
        firstBannerView.getChildAt(0).setTag(advTopBeans.get(0));
        firstBannerView.getChildAt(0).setOnClickListener(bannerOnClickListener);
        firstBannerView = imageViewSetImage(firstBannerView);
        // Caption layout that pins the description to the bottom of each page. It is reused for
        // both first pages.
        LayoutParams lpForText = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lpForText.gravity = Gravity.BOTTOM;

        FrameLayout firstFrameLayout = new FrameLayout(activity);
        TextView firstDescTv = createDescTextView(advTopBeans.get(0).getDesc());
        firstFrameLayout.addView(firstBannerView);
        firstFrameLayout.addView(firstDescTv, lpForText);

        // The first page's container is the first child of the swipe view's container, matching
        // the frames added above.
        FrameLayout swipeView_container = (FrameLayout) swipeView.getChildContainer().getChildAt(0);
        swipeView_container.addView(firstFrameLayout);

        //second
        if (advTopBeans.size() > 1) {
            LoadingView secondBannerView = new LoadingImageView(activity, bitmap, false);
            secondBannerView.getChildAt(0).setTag(advTopBeans.get(1));
            secondBannerView.getChildAt(0).setOnClickListener(bannerOnClickListener);
            secondBannerView = imageViewSetImage(secondBannerView);

            FrameLayout secondFrameLayout = new FrameLayout(activity);
            TextView secondDescTv = createDescTextView(advTopBeans.get(1).getDesc());
            secondFrameLayout.addView(secondBannerView);
            secondFrameLayout.addView(secondDescTv, lpForText);

            swipeView_container = (FrameLayout) swipeView.getChildContainer().getChildAt(1);
            swipeView_container.addView(secondFrameLayout);
        }

        // From here on, page content is loaded and released by page changes.
        BannerSwipeImageLoader mSwipeImageLoader = new BannerSwipeImageLoader();
        swipeView.setOnPageChangedListener(mSwipeImageLoader);
    }

    /**
     * Works in single-page steps. Moving forward fills the page after the new one and empties the
     * page before the old one. Moving back does the mirror image, so the pages around the visible
     * one stay loaded.
     */
    private class BannerSwipeImageLoader implements OnPageChangedListener {

        @Override
        public void onPageChanged(int oldPage, int newPage) {

            if (newPage > oldPage) {
                // On the last page there is no next page to fill.
                if (newPage != swipeView.getPageCount() - 1) {
                    LoadingView bannerView = new LoadingImageView(activity, bitmap, false);
                    // Example: going from page 1 to page 2 loads advert 3 into page 3.
                    AdvBean advBean = advTopBeans.get(newPage + 1);
                    bannerView.getChildAt(0).setTag(advBean);
                    bannerView.getChildAt(0).setOnClickListener(bannerOnClickListener);
                    bannerView = imageViewSetImage(bannerView);

                    LayoutParams lpForText = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lpForText.gravity = Gravity.BOTTOM;

                    FrameLayout frameLayout = new FrameLayout(activity);
                    TextView descTv = createDescTextView(advTopBeans.get(newPage + 1).getDesc());
                    frameLayout.addView(bannerView);
                    frameLayout.addView(descTv, lpForText);

                    FrameLayout container =
                            (FrameLayout) swipeView.getChildContainer().getChildAt(newPage + 1);
                    container.addView(frameLayout);
                }

                // Page 0 has no predecessor to clear. Going from 1 to 2 clears page 0.
                if (oldPage != 0) {
                    FrameLayout container =
                            (FrameLayout) swipeView.getChildContainer().getChildAt(oldPage - 1);
                    container.removeAllViews();
                }
            } else {// swiped back to an earlier page
                // On page 0 there is no earlier page to fill. Going from 3 to 2 loads advert 1
                // into page 1.
                if (newPage != 0) {
                    LoadingView bannerView = new LoadingImageView(activity, bitmap, false);
                    AdvBean advBean = advTopBeans.get(newPage - 1);
                    bannerView.getChildAt(0).setTag(advBean);
                    bannerView.getChildAt(0).setOnClickListener(bannerOnClickListener);
                    bannerView = imageViewSetImage(bannerView);

                    LayoutParams lpForText = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lpForText.gravity = Gravity.BOTTOM;

                    FrameLayout frameLayout = new FrameLayout(activity);
                    TextView descTv = createDescTextView(advTopBeans.get(newPage - 1).getDesc());
                    frameLayout.addView(bannerView);
                    frameLayout.addView(descTv, lpForText);

                    FrameLayout container =
                            (FrameLayout) swipeView.getChildContainer().getChildAt(newPage - 1);
                    container.addView(frameLayout);
                }

                // The last page has no follower. Going from 3 to 2 clears page 4.
                if (oldPage != swipeView.getPageCount() - 1) {
                    FrameLayout container =
                            (FrameLayout) swipeView.getChildContainer().getChildAt(oldPage + 1);
                    container.removeAllViews();
                }
            }
        }
    }

    /**
     * 图片加载
     * 
     * @param loadingView
     */
    private LoadingView imageViewSetImage(LoadingView loadingView) {
        // Reads the advert from the clickable child and asks the loader to put its picture into
        // the view. The loader may return a different LoadingView than the one passed in.
        LoadingView livBack = loadingView;
        try {
            AdvBean advBean = (AdvBean) livBack.getChildAt(0).getTag();
            
            livBack =
                    ImageLoaderAddLoadingUtil.instance.setImageDrawableZoom(advBean.getImgPath(),advBean.getImgUrl(), loadingView);
            
            // When another view comes back, it is detached from any current parent, because a view
            // can have only one parent and the caller adds it to a new frame.
            if(livBack != loadingView){
                if(livBack.getParent()!=null) {
                    ((FrameLayout)livBack.getParent()).removeView(livBack);
                }
            }
            // Sets the banner click listener on the first child of the view that came back, in
            // case it differs from the one passed in.
            livBack.getChildAt(0).setOnClickListener(bannerOnClickListener);
        } catch (Exception e) {
            // On failure the error is logged and whatever view is held at that point is returned.
            Log.e("demoapp", e.getMessage());
        }

        return livBack;
    }

    /**
     * Builds the caption strip shown over the bottom of a banner page: the desc background, a
     * small left padding, white text, vertically centred.
     */
    private TextView createDescTextView(String text) {
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.banner_desc);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setText(text);
        textView.setPadding(5, 0, 0, 0);
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setTextSize(20f);

        return textView;
    }

}
