/*
 * Builds list rows for discount entries from the same hot-info row layout, one fresh row per
 * position. For each row it decides whether to show the head picture, then whether to show the hot
 * marker and the read colours. From the picture decision it works out how many characters of title
 * and description fit beside it, and trims the text to that many. The entry bean is attached to
 * the row as its tag, since getItem and getItemId return placeholders.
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

import cn.obrodex.dataaccess.bean.DiscountInfoBean;
import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderUtil;
import cn.minevo.R;

import java.util.List;

public class DiscountListAdapter extends BaseAdapter  {

    /**
     * The list that getCount sizes and getView indexes into. It must be non-null before rows are
     * requested.
     */
    private List<DiscountInfoBean> itemBeanList;
    private Activity activity;
    
    /**
     * Takes a new list, which the list view shows once it re-reads the adapter, e.g. after
     * notifyDataSetChanged.
     */
    public void setItemBeanList(List<DiscountInfoBean> itemBeanList){
        this.itemBeanList = itemBeanList;
    }

    @Override
    public int getCount() {
        return itemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always zero, so row ids cannot tell entries apart.
        return 0;
    }

    public DiscountListAdapter(Activity activity, List<DiscountInfoBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
        this.activity = activity;
    }

    /**
     * Recycled views are ignored: a new row is inflated every time, because the picture branch
     * below may strip the head image out of a row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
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

        
        float scale;
        HotBaseBean hotBaseBean = itemBeanList.get(position);
        // Non-empty picture text counts as having a picture. A null or empty value takes the
        // full-width branch.
        if (hotBaseBean.getPic() != null && !hotBaseBean.getPic().equals("")) {
            ll.setVisibility(View.VISIBLE);
            // The picture frame takes part of the row, so the text is measured against three
            // quarters of the screen, e.g. 540 of 720 pixels.
            scale = 0.75f;
            ImageLoaderUtil.instance.setImageDrawable(hotBaseBean.getPicPath(), hotBaseBean.getPic(), headIv, true);
            // Stores the image view under the head image id key, apart from the bean tag set at
            // the end.
            rowView.setTag(R.id.list_item_head_image, headIv);
            
        } else {
            // The head image is taken out of its frame and the frame is hidden, leaving the text
            // the whole width.
            ll.removeViewInLayout(headIv);
            scale = 1;
            ll.setVisibility(View.GONE);
        }
        
        pushIconIv.setVisibility(View.VISIBLE);
        if(!hotBaseBean.isHot()) {
            pushIconIv.setVisibility(View.GONE);
        }
        
        descTv.setLines(1);
        // Only read entries get the muted colours. Unread rows rely on the colours from the
        // freshly inflated layout.
        if(hotBaseBean.isRead()) {
            titleTv.setTextColor(activity.getResources().getColor(R.color.hot_list_item_has_read_title));
            descTv.setTextColor(activity.getResources().getColor(R.color.hot_list_item_has_read_desc));
        }

        // Each text view gets its own budget from the scaled width and its text size.
        int titleWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                titleTv.getTextSize());

        int descWordCount = AppUtil.getWordCount((int) (scale * Constants.SCREEN_WIDTH),
                descTv.getTextSize());

        String titleStr = hotBaseBean.getTitle();
        String descStr = hotBaseBean.getDesc();
        // Over-long text is cut to the budget and followed by three dots, e.g. a budget of 15
        // turns a 40-character description into 15 characters plus an ellipsis.
        if (hotBaseBean.getTitle().length() > titleWordCount)
            titleStr = hotBaseBean.getTitle().substring(0, titleWordCount) + "...";
        if (hotBaseBean.getDesc().length() > descWordCount)
            descStr = hotBaseBean.getDesc().substring(0, descWordCount) + "...";
        titleTv.setText(titleStr);
        descTv.setText(descStr);

        // The bean rides on the row so tap handling can read the entry back.
        rowView.setTag(hotBaseBean);

        return rowView;
    }

}
