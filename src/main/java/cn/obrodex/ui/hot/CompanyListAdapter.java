/*
 * Feeds a list view with company entries, one row per entry, built from the shared hot-info row
 * layout. getView inflates a new row on each call and shows or hides the hot marker from the bean.
 * It applies read colours, loads the optional head picture, then shortens title and description to
 * the number of characters that fit the remaining width. The bean is stored as the row's view tag,
 * because getItem and getItemId return fixed placeholders.
 */
package cn.obrodex.ui.hot;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.dataaccess.bean.CompanyInfoBean;
import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderUtil;
import cn.minevo.R;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter  {

    /**
     * Backing data that getCount and getView read directly, so it must be set to a non-null list
     * before the list view first asks for rows.
     */
    private List<CompanyInfoBean> itemBeanList;
    private Activity activity;
    
    /**
     * Replaces the rows. The list view sees the change the next time it queries count and views,
     * such as after notifyDataSetChanged.
     */
    public void setItemBeanList(List<CompanyInfoBean> itemBeanList){
        this.itemBeanList = itemBeanList;
    }

    @Override
    public int getCount() {
        return itemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null. Callers get a row's bean from the row view's tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public CompanyListAdapter(Activity activity, List<CompanyInfoBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row is always inflated, since the head image may be removed from a row below
        View rowView = null;
        LayoutInflater inflater = activity.getLayoutInflater();
        try {
            rowView = inflater.inflate(R.layout.hotinfo_list_item, null);
        } catch (Exception e) {
            Log.e("demoapp", e.getMessage());
        }

        rowView.setBackgroundResource(R.drawable.list_item_selector);
        FrameLayout ll = (FrameLayout) rowView.findViewById(R.id.list_item_head_layout);;
        TextView titleTv = (TextView) rowView.findViewById(R.id.hot_recommend_list_item_title_textview);
        TextView descTv = (TextView) rowView.findViewById(R.id.hot_recommend_list_item_desc_textview);
        ImageView pushIconIv = (ImageView) rowView.findViewById(R.id.push_icon);
        ImageView headIv = (ImageView) rowView.findViewById((R.id.list_item_head_image));

        
        descTv.setLines(1);
        HotBaseBean hotBaseBean = itemBeanList.get(position);
        
        pushIconIv.setVisibility(View.VISIBLE);
        // The marker starts visible and is hidden only for entries that are not hot.
        if(!hotBaseBean.isHot()) {
            pushIconIv.setVisibility(View.GONE);
        }
        // Read colours are set only for read entries. Unread rows keep the layout's default
        // colours, which holds because every row is freshly inflated.
        if(hotBaseBean.isRead()) {
            titleTv.setTextColor(activity.getResources().getColor(R.color.hot_list_item_has_read_title));
            descTv.setTextColor(activity.getResources().getColor(R.color.hot_list_item_has_read_desc));
        }

        float scale;
        // With a picture, the text shares the row and gets 0.75 of the screen width, e.g. 360 of
        // 480 pixels. Without one, the image is taken out, its frame is hidden, and the text gets
        // the full width.
        if (hotBaseBean.getPic() != null && !hotBaseBean.getPic().equals("")) {
            ll.setVisibility(View.VISIBLE);
            scale = 0.75f;
            ImageLoaderUtil.instance.setImageDrawable(hotBaseBean.getPicPath(), hotBaseBean.getPic(), headIv, true);
            // Keeps the head image view on the row under its own id key, separate from the plain
            // tag that holds the bean.
            rowView.setTag(R.id.list_item_head_image, headIv);
            
        } else {
            scale = 1;
            ll.removeViewInLayout(headIv);
            ll.setVisibility(View.GONE);
        }

        // The character budget comes from the usable pixel width and the view's text size, with
        // separate budgets for title and description because their sizes can differ.
        int titleWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                titleTv.getTextSize());

        int descWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                descTv.getTextSize());

        String titleStr = hotBaseBean.getTitle();
        String descStr = hotBaseBean.getDesc();
        // Text longer than its budget is cut and gets an ellipsis: with a budget of 20, a
        // 30-character title shows its first 20 characters plus three dots.
        if (hotBaseBean.getTitle().length() > titleWordCount)
            titleStr = hotBaseBean.getTitle().substring(0, titleWordCount) + "...";
        if (hotBaseBean.getDesc().length() > descWordCount)
            descStr = hotBaseBean.getDesc().substring(0, descWordCount) + "...";
        titleTv.setText(titleStr);
        descTv.setText(descStr);

        // The row carries its bean so whoever handles a tap can recover the entry.
        rowView.setTag(hotBaseBean);

        return rowView;
    }

}
