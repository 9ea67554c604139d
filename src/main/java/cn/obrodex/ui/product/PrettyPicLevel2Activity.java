/*
 * Shows a second-level category screen for the parent id passed in the "pid" extra. At creation it
 * loads every subcategory and its product list, then makes one SwipeView and PageControl per
 * subcategory, but fills only the current one. The first page of a SwipeView holds one large tile
 * plus up to five small tiles; each later page holds up to nine small tiles in a 3x3 grid.
 * SwipeImageLoader fills pages next to the visible page and empties pages further away as the user
 * swipes. The bottom CategoryView changes categoryIndex, which every page builder reads, and
 * tapping a tile opens ProductDetailActivity.
 */
package cn.obrodex.ui.product;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.dataaccess.bean.ProductBean;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.util.Constants;
import cn.obrodex.util.FontUtil;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.norvevik.component.CategoryView;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.minevo.Manifest;
import cn.minevo.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * 二级分类
 */
public class PrettyPicLevel2Activity extends BaseActivity {
    /**
     * Top bar; calculateImageSize subtracts its background's intrinsic height from the screen
     * height.
     */
    private RelativeLayout relativeLayout;
    /**
     * Besides holding categoryView, its background height is also subtracted from the space for
     * tiles.
     */
    private LinearLayout linearLayout;      //底部二级分类linearLayout
    private ImageView backImageView;        //顶部返回键
    private TextView titleTextView;         //标题textView
    private TextView descTextView;          //此分类最热推看描述
    /**
     * initPrettyPicImgs compares a container's tag with this value to choose the first-page layout
     * (big tile plus small tiles) over the 3x3 layout.
     */
    private String indexTag = "index";      //hangView添加的第一个RelativeLayout标识
    private LinearLayout swipeviewLayout;                      //存放SwipeView和PageControl的容器
    /**
     * The top margin of 15 and weight of 2 are set once in initPrettyPic, and these params are
     * shared by every category's SwipeView.
     */
    private LinearLayout.LayoutParams swipeviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);     //SwipeView参数
    private LinearLayout.LayoutParams pagecontrolLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //PageControl参数
    private LayoutInflater layoutInflater;  //用来加载布局xml文件
    /**
     * Parallel to categorys by index; a SwipeView whose getPageControl() is still null has not
     * been built yet.
     */
    private SwipeView[] mSwipeViews;        //SwipeView的数组
    private PageControl[] mPageControls;    //PageControl的数组
    private List<CategoryBean> categorys;
    /**
     * Entry i belongs to categorys.get(i); its element 0 is the category's lead product when one
     * was found, and that product gets the big tile.
     */
    private List<List<ProductBean>> productLists;
    private int pid;                        //一级分类id
    /**
     * The starting value of 15 is replaced by calculateImageSize before any tile is laid out, as
     * is hGap's.
     */
    private int wGap = 15;                            //控件简的横向间隙
    private int hGap = 15;                            //控件简的纵向间隙
    private int smallImgWidth;              //缩小图片宽度
    private int bigImgWidth;                //放大图片宽度
    private int smallImgHeight;             //缩小图片高度
    private int bigImgHeight;               //放大图片高度
    /**
     * Both initSwipeView and initPrettyPicImgs read this field rather than taking the category as
     * an argument; only the bottom category listener changes it.
     */
    private int categoryIndex = 0;  //当前categorys中索引
    private CategoryView categoryView;      //底部二级分类
    private String[] categoryItem;
    /**
     * 0 means no tile has been clicked yet, so the first click always passes the debounce check.
     */
    private long time = 0;                      //记录上次点击时间
    private long currentTime;                   //记录当前点击时间
    /**
     * View ids for the tiles within one page, used by the RelativeLayout rules to refer to sibling
     * tiles; every page reuses the same ids because each rule resolves inside its own container.
     */
    private int[] imageId = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private RelativeLayout contentRelativeLayout; //存放内容的容器
    private LoadingUI loadingUI;
    private RelativeLayout.LayoutParams pbLP;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            setContentView(R.layout.pretty_pic_level_2);
            // A missing extra gives 0, which is passed to getCategoryList unchanged.
            pid = getIntent().getIntExtra("pid", 0);
            relativeLayout = (RelativeLayout) findViewById(R.id.app_top_bar);
            linearLayout = (LinearLayout) findViewById(R.id.pretty_pic_level_2_bottom_linearlayout);
            swipeviewLayout = (LinearLayout) findViewById(R.id.swipeview_layout);
            backImageView = (ImageView) findViewById(R.id.top_return_Button);
            backImageView.setOnClickListener(onClickListener);
            titleTextView = (TextView) findViewById(R.id.app_top_TextView);
            descTextView = (TextView) findViewById(R.id.desc_textView);
            descTextView.setText("");
            // initPrettyPic must run first, because initCategoryBottom reads categorys and the top
            // and bottom bars must already be found for the size calculation.
            initPrettyPic();
            initCategoryBottom();
        } catch (Exception e) {
            // Any setup failure is only logged, so the activity stays open with whatever was built
            // before the exception.
            Log.e("norvevik", e.getMessage());
            FileLog.log("PrettyPicLevel2.onCreate  " + e.getMessage());
        }
    }

    /**
     * The loading overlay added here is removed only after the first SwipeView is built; if an
     * exception is thrown first, the overlay stays on screen.
     */
    private void initPrettyPic() {
        try {
            contentRelativeLayout = (RelativeLayout) findViewById(R.id.prtty_pic_level_2_content_relativelayout);
            loadingUI = new LoadingUI(this, getResources().getString(R.string.loading_tip));
            pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentRelativeLayout.addView(loadingUI, pbLP);
            productLists = new ArrayList<List<ProductBean>>();
            PrettyPicServiceimpl prettyPicServiceimpl = new PrettyPicServiceimpl(this);
            //获取二级分类
            categorys = prettyPicServiceimpl.getCategoryList(pid);
            for (int i = 0; i < categorys.size(); i++) {
                List<ProductBean> productList = new ArrayList<ProductBean>();
                // The lead product is looked up through the category's productId and placed first,
                // then getProductList is queried with both the category id and that product id.
                ProductBean productBean = prettyPicServiceimpl.getLevelTwoProductBean(categorys.get(i).getProductId());
                if (productBean != null) {
                    productList.add(productBean);
                }
                productList.addAll(prettyPicServiceimpl.getProductList(categorys.get(i).getId(), categorys.get(i).getProductId()));
                productLists.add(productList);
            }
            calculateImageSize();
            // Both arrays match categorys in size; an empty category list makes initSwipeView
            // throw on get(0), and the catch there only logs it.
            mSwipeViews = new SwipeView[categorys.size()];
            mPageControls = new PageControl[categorys.size()];
            //设置外层LinearLayout，即swipeViewLayout显示LayoutParams。
            swipeviewLayoutParams.topMargin = 15;
            swipeviewLayoutParams.weight = 2;
            for (int i = 0; i < categorys.size(); i++) {
                mSwipeViews[i] = new SwipeView(this);
                mPageControls[i] = new PageControl(this);
                mPageControls[i].setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // categoryIndex is still 0 here, so the first subcategory is built; the argument is
            // only passed through.
            initSwipeView(0);  //初始化categorys.get(0)对应的SwipeView对象
            contentRelativeLayout.removeView(loadingUI);
        } catch (Exception e) {
            FileLog.log("PrettyPicLevel2Activity.initPrettyPic  " + e.getMessage());
        }
    }

    /**
     * 初始化SwipeView
     */
    private void initSwipeView(int lastIndex) {
        try {
            // The title is set before the emptiness check, so an empty category still shows its
            // name.
            titleTextView.setText(categorys.get(categoryIndex).getName());
            if (categorys.get(categoryIndex) != null && productLists.get(categoryIndex) != null && productLists.get(categoryIndex).size() > 0) {
                //此分类最热推看描述
                String desc = productLists.get(categoryIndex).get(0).getName();
                // Names of 10 or more characters keep their first 8 plus "...": a 12-character
                // name shows 11 characters, while a 9-character name is kept whole.
                if (desc.length() >= 10) {
                    desc = desc.substring(0, 8) + "...";
                }
                descTextView.setText(desc);
                // A null page control means this category was never shown; a revisited category
                // reuses its pages and its current page position.
                if (mSwipeViews[categoryIndex].getPageControl() == null) { //初始化每一个SwipeView对象下的所有子页面
                    int page = this.calculateSwipeViewCount(productLists.get(categoryIndex));
                    // One empty FrameLayout is added per page; only pages 0 and 1 are filled now,
                    // and SwipeImageLoader fills the rest on swipes.
                    for (int i = 0; i < page; i++) {
                        mSwipeViews[categoryIndex].addView(new FrameLayout(this));
                    }
                    // Kept in a field because SwipeImageLoader inflates with it later, so a
                    // SwipeView must be built here before any swipe can occur.
                    layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    //初始化第一个子页面
                    RelativeLayout ppL2IndexView1 = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
                    ppL2IndexView1.setTag(indexTag);
                    this.initPrettyPicImgs(ppL2IndexView1, 0);
                    ((FrameLayout) mSwipeViews[categoryIndex].getChildContainer().getChildAt(0)).addView(ppL2IndexView1);
                    //初始化第二个子页面
                    if (page > 1) {
                        RelativeLayout ppL2IndexView2 = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
                        this.initPrettyPicImgs(ppL2IndexView2, 1);
                        ((FrameLayout) mSwipeViews[categoryIndex].getChildContainer().getChildAt(1)).addView(ppL2IndexView2);
                    }
                    SwipeImageLoader mSwipeImageLoader = new SwipeImageLoader(mSwipeViews[categoryIndex]);
                    mSwipeViews[categoryIndex].setOnPageChangedListener(mSwipeImageLoader);
                    mSwipeViews[categoryIndex].setPageControl(mPageControls[categoryIndex]);
                }
                // The previous category's views are removed but stay in the arrays, so their state
                // remains when the user switches back.
                swipeviewLayout.removeAllViews();
                swipeviewLayout.addView(mSwipeViews[categoryIndex], swipeviewLayoutParams);
                swipeviewLayout.addView(mPageControls[categoryIndex], pagecontrolLayoutParams);
            } else {
                // A category with no products shows its empty SwipeView without a page control,
                // and the description is cleared.
                swipeviewLayout.removeAllViews();
                descTextView.setText("");
                swipeviewLayout.addView(mSwipeViews[categoryIndex], swipeviewLayoutParams);
            }
        } catch (Exception e) {
            FileLog.log("initSwipeView  " + e.getMessage());
        }
    }


    /**
     * 计算放大图片及缩小图片的尺寸
     */
    private void calculateImageSize() {
        // Three small columns take 27/30 of the width, and each gap is 1/40. Example: width 480
        // gives small 144, wGap 12 and big 144*2+12 = 300, so the big tile spans two small columns
        // and the gap between them.
        smallImgWidth = Constants.SCREEN_WIDTH * 9 / 30;
        wGap = Constants.SCREEN_WIDTH / 40;
        // The height left after the top bar, the bottom bar, three text lines and 22 more pixels
        // is split the same way. Example: 600 left gives small 180, hGap 15 and big 375; integer
        // division truncates each value.
        smallImgHeight = (Constants.SCREEN_HEIGHT - relativeLayout.getBackground().getIntrinsicHeight() - linearLayout.getBackground().getIntrinsicHeight() - FontUtil.getFontHeight(descTextView.getTextSize()) * 3 - 22) * 9 / 30;
        hGap = (Constants.SCREEN_HEIGHT - relativeLayout.getBackground().getIntrinsicHeight() - linearLayout.getBackground().getIntrinsicHeight() - FontUtil.getFontHeight(descTextView.getTextSize()) * 3 - 22) / 40;
        bigImgWidth = smallImgWidth * 2 + wGap;
        bigImgHeight = smallImgHeight * 2 + hGap;
    }

    /**
     * 计算SwipeView子页面数量
     */
    private int calculateSwipeViewCount(List<ProductBean> productBeans) { //计算SwipeView中子容器个数
        // The first page holds 6 products and each later page holds 9, so the count is 1 +
        // ceil((size-6)/9). For example, 6 gives 1, 7 gives 2, 15 gives 2, 16 gives 3, and null or
        // empty gives 0.
        int i = 0;
        if (productBeans != null && productBeans.size() != 0) {
            int size = productBeans.size();
            if (productBeans.size() <= 6) {
                i = 1;
            } else {
                i = (size - 6) % 9 == 0 ? ((size - 6) / 9 + 1) : (((size - 6) / 9 + 2));
            }
        }
        return i;
    }

    /**
     * 初始化SwipeView的子容器中的图片
     */
    private void initPrettyPicImgs(RelativeLayout relativeLayout, int page) {
        try {
            // Placeholder bitmaps are decoded and scaled again on every call, so each page gets
            // its own big and small copies.
            Bitmap bigBitmap = ImageDispose.drawableToBitmap(this.getResources().getDrawable(R.drawable.pretty_pic_product_big));
            bigBitmap = ImageDispose.zoomBitmap(bigBitmap, bigImgWidth, bigImgHeight);
            Bitmap smallBitmap = ImageDispose.drawableToBitmap(this.getResources().getDrawable(R.drawable.pretty_pic_product_small));
            Log.e("norvevik", "this.smallImgWidth:" + smallImgWidth);
            Log.e("norvevik", "this.wGap:" + wGap);
            smallBitmap = ImageDispose.zoomBitmap(smallBitmap, smallImgWidth, smallImgHeight);
            RelativeLayout.LayoutParams lp;
            RelativeLayout.LayoutParams lpSmall;
            // First-page layout: the big tile (id 1) fills the top-left 2x2 cells of a 3x3 grid.
            // Small tiles 1 and 2 form the right column, and tiles 3, 4 and 5 form the bottom row.
            // Products 0 through at most 5 are shown.
            if (relativeLayout.getTag() != null && relativeLayout.getTag().equals(indexTag)) {
                //初始化首页布局：一张大图加最多五张小图
                lp = new RelativeLayout.LayoutParams(bigImgWidth, bigImgHeight);
                // Each tile's product is stored as the tag of the LoadingView's first child, which
                // imageViewSetImage and the click listener later read back.
                LoadingView iv = new LoadingImageView(this, bigBitmap, false);
                iv.getChildAt(0).setTag(productLists.get(categoryIndex).get(0));
                iv.setId(imageId[0]);
                iv = imageViewSetImage(iv);
                relativeLayout.addView(iv, lp);
                int size;
                // Capped at 6 because products from index 6 on belong to later pages.
                if (productLists.get(categoryIndex).size() > 6) {
                    size = 6;
                } else {
                    size = productLists.get(categoryIndex).size();
                }
                for (int i = 1; i < size; i++) {
                    lpSmall = new RelativeLayout.LayoutParams(smallImgWidth, smallImgHeight);
                    LoadingView iv1 = new LoadingImageView(this, smallBitmap, false);
                    iv1.getChildAt(0).setTag(productLists.get(categoryIndex).get(i));
                    iv1.setId(imageId[i]);
                    iv1 = imageViewSetImage(iv1);
                    switch (i) {
                        case 1:
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        case 2:
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
                            lpSmall.addRule(RelativeLayout.ALIGN_BOTTOM, imageId[0]);
                            lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[1]);
                            break;
                        case 3:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
                            // Tile 3 sits below the big tile at its left edge, with hGap above it;
                            // tiles 4 and 5 copy its top edge through ALIGN_TOP so all three share
                            // one row.
                            lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[0]);
                            lpSmall.setMargins(0, hGap, 0, 0);
                            break;
                        case 4:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
                            lpSmall.addRule(RelativeLayout.ALIGN_RIGHT, imageId[0]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
                            break;
                        case 5:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[4]);
                            lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[2]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
                            break;
                    }
                    relativeLayout.addView(iv1, lpSmall);
                }
            } else {
                int size;
                // Later pages start at offset (page-1)*9+6: page 1 starts at product 6 and page 2
                // at product 15. With 20 products, page 2 shows 20-15 = 5 tiles.
                if (productLists.get(categoryIndex).size() - (((page - 1) * 9) + 6) > 9) {
                    size = 9;
                } else {
                    size = productLists.get(categoryIndex).size() - (((page - 1) * 9) + 6);
                }
                for (int i = 0; i < size; i++) {
                    // WRAP_CONTENT is used here, so the tile size comes from the small bitmap,
                    // which is already scaled to smallImgWidth by smallImgHeight.
                    lpSmall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    LoadingView iv = new LoadingImageView(this, smallBitmap, false);
                    iv.getChildAt(0).setTag(productLists.get(categoryIndex).get(((page - 1) * 9) + 6 + i));
                    iv.setId(imageId[i]);
                    iv = imageViewSetImage(iv);
                    switch (i) {
                        case 0:
                            lpSmall.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 1:
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        case 2:
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[1]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        // Tiles 0 to 2 form the first row; tiles 3 and 6 start the second and
                        // third rows with an hGap top margin, and the others align their top edge
                        // to that row's first tile.
                        case 3:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
                            lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[0]);
                            lpSmall.setMargins(0, hGap, 0, 0);
                            break;
                        case 4:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[1]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[3]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        case 5:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[2]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[4]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        case 6:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[3]);
                            lpSmall.setMargins(0, hGap, 0, 0);
                            break;
                        case 7:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[4]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[6]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[6]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                        case 8:
                            lpSmall.addRule(RelativeLayout.BELOW, imageId[5]);
                            lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[7]);
                            lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[6]);
                            lpSmall.setMargins(wGap, 0, 0, 0);
                            break;
                    }
                    relativeLayout.addView(iv, lpSmall);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the page with only the tiles added so far.
            FileLog.log("initPrettyPicImgs " + e.getMessage());
        }
    }

    /**
     * The caller must have tagged child 0 with a ProductBean first. The image is requested by the
     * product's picPath and pic, and the loader may return a different LoadingView; if that view
     * is already attached to a RelativeLayout, it is detached so the caller can add it to the new
     * page.
     */
    private LoadingView imageViewSetImage(LoadingView liv) {
        LoadingView livBack = liv;
        try {
            ProductBean productBean = (ProductBean) livBack.getChildAt(0).getTag();
            livBack =ImageLoaderAddLoadingUtil.instance.setImageDrawable(productBean.getPicPath(),productBean.getPic(), liv);
            if (livBack != liv && livBack.getParent() != null) {
                ((RelativeLayout) livBack.getParent()).removeView(livBack);
            }
            // The click listener is attached to the returned view, not to the one passed in, so
            // the tile that actually appears receives the clicks.
            livBack.getChildAt(0).setOnClickListener(onClickListener);
        } catch (Exception e) {
            Log.e("norvevik", e.getMessage());
        }
        return livBack;
    }

    /**
     * 初始化底部二级分类导航
     */
    private void initCategoryBottom() {
        // Names follow the order of categorys, so the index passed to onItemClick is a direct
        // index into categorys and the per-category arrays.
        categoryItem = new String[categorys.size()];
        for (int i = 0; i < categorys.size(); i++) {
            categoryItem[i] = categorys.get(i).getName();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        categoryView = new CategoryView(this, categoryItem,onCategoryItemClickListener);
        categoryView.setBackgroundResource(R.drawable.catetory_bottom);
        linearLayout.addView(categoryView, layoutParams);
    }

    protected void onStart() {
        super.onStart();
        // The receiver only gets broadcasts whose action is this class's name and whose sender
        // holds PUSH_MESSAGE; it is paired with the unregister in onStop, so it is active only
        // while the activity is started.
        IntentFilter filter = new IntentFilter();

        filter.addAction(PrettyPicLevel2Activity.class.getName());
        registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(dataReceiver);
        super.onStop();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The back button closes the screen; any other view reaching this listener is the
            // image child of a product tile.
            if (v.getId() == R.id.top_return_Button) {
                PrettyPicLevel2Activity.this.finish();
                //点击详细分类图片后的响应
            } else {
                currentTime = System.currentTimeMillis();
                //防止用户频繁点击，如果两次点击时间间隔小于500毫秒，则不进行跳转
                if (time == 0 || currentTime - time >= 500) {
                    time = currentTime;
                    LoadingView lv = (LoadingView) v.getParent();
                    // A click is acted on only while its LoadingView holds at most one child.
                    if (lv.getChildCount() <= 1) {
                        ProductBean productBean = (ProductBean) v.getTag();
                        Intent intent = new Intent(new Intent(PrettyPicLevel2Activity.this, ProductDetailActivity.class));
                        intent.putExtra("productName", productBean.getName());
                        intent.putExtra("productId", productBean.getId());
                        intent.putExtra("url", productBean.getUrl());
                        intent.putExtra("desc", productBean.getDesc());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Selecting the category that is already shown does nothing, so its pages are not rebuilt.
     */
    private CategoryView.OnCategoryItemClickListener onCategoryItemClickListener = new CategoryView.OnCategoryItemClickListener() {
        @Override
        public void onItemClick(int index) {
            //如果点击不是当前分类，刷新当前分类，否则不刷新
            if (categoryIndex != index) {
                int lastIndex = categoryIndex;
                // The field must be updated before initSwipeView, because that method and
                // initPrettyPicImgs read categoryIndex rather than a parameter.
                categoryIndex = index; //保存当前分类索引
                initSwipeView(lastIndex);
            }
        }
    };

    /**
     * Keeps only the current page and its neighbours filled. A forward move fills newPage+1 and
     * empties oldPage-1; a backward move fills newPage-1 and empties oldPage+1. For example, with
     * 6 pages, moving from 2 to 3 fills page 4 and empties page 1. Pages are built with
     * initPrettyPicImgs, which reads categoryIndex, and only the current category's SwipeView is
     * attached.
     */
    private class SwipeImageLoader implements SwipeView.OnPageChangedListener {
        private SwipeView swipeView;

        public SwipeImageLoader(SwipeView swipeView) {
            this.swipeView = swipeView;
        }

        @Override
        public void onPageChanged(int oldPage, int newPage) {
            RelativeLayout r;
            if (newPage > oldPage) { //左滑
                // The last page has no next page to fill.
                if (newPage != swipeView.getPageCount() - 1) { //判断当前页是否为最后一页
                    r = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
                    PrettyPicLevel2Activity.this.initPrettyPicImgs(r, newPage + 1);
                    ((FrameLayout) swipeView.getChildContainer().getChildAt(newPage + 1)).addView(r); //为当前页的下一页添加数据
                }
                if (oldPage != 0) {
                    ((FrameLayout) swipeView.getChildContainer().getChildAt(oldPage - 1)).removeAllViews(); //清除原来页的上一页的数据
                }
            } else { //右滑
                if (newPage != 0) { //判断当前页是否为第一页
                    r = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
                    // Going back to page 1 rebuilds page 0, which needs the index tag to get the
                    // big-tile layout again.
                    if (newPage == 1) {
                        r.setTag(indexTag); //将第一页上的RelativeLayout附加标识
                    }
                    PrettyPicLevel2Activity.this.initPrettyPicImgs(r, newPage - 1);
                    ((FrameLayout) swipeView.getChildContainer().getChildAt(newPage - 1)).addView(r); //为当前页的上一页添加数据
                }
                // Leaving the last page backwards has no page after oldPage to empty, so the clear
                // is skipped there.
                if (oldPage != swipeView.getPageCount() - 1) {
                    ((FrameLayout) swipeView.getChildContainer().getChildAt(oldPage + 1)).removeAllViews(); //清除原来页的下一页的数据
                }
            }
        }
    }
}
