/*
 * Lists the videos from Constants.MEDIA_LIST in a ListView built in code inside a FrameLayout, and
 * opens VideoActivity for the tapped row. init turns each MediaInfoBean into a MediaBean holding
 * asset paths, a scaled cover, a shortened description and a source path. initVideoList then hands
 * that list to VideoListAdapter. A tap reads the MediaBean from the row's tag, which the adapter
 * sets.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageUtil;
import cn.obrodex.dataaccess.bean.MediaBean;
import cn.obrodex.dataaccess.bean.MediaInfoBean;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.norvevik.component.LoadingUI;
import cn.minevo.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends Activity {

	private ListView videoListView;

	private List<MediaBean> videolist;

	private FrameLayout layout;

	private LoadingUI videoLoadingUI;

	private int titleWordCount;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.layout = new FrameLayout(this);

		setContentView(layout);

		init();
	}

	private void init() {
		try {
			videoLoadingUI = new LoadingUI(this, getResources().getString(
					R.string.loading_tip));
			FrameLayout.LayoutParams pbLP = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			pbLP.gravity = Gravity.CENTER;
			layout.addView(videoLoadingUI, pbLP);
			videolist = new ArrayList<MediaBean>();
			AssetManager am = this.getAssets();
			for (int i = 0; i < Constants.MEDIA_LIST.getMediaInfoBeans().size(); i++) {
				MediaInfoBean vib = (MediaInfoBean) Constants.MEDIA_LIST.getMediaInfoBeans().get(i);
				MediaBean vb = new MediaBean();
				// A failure inside this block is logged and the item is still listed with whatever
				// fields were set before it; the source path below is set either way.
				try {
					vb.setAssetsPath("media/" + vib.getValue());
					vb.setBackgroundPath("images/" + vib.getBackground());
					vb.setType(vib.getType());
					InputStream cover = am.open("images/" + vib.getCover());
					Bitmap bitmap = BitmapFactory.decodeStream(cover);
					cover.close();
					// The scale makes the cover as wide as the top-bar drawable: a 480-pixel bar
					// and a 240-pixel cover give 2.0.
					float scale = (float) getResources().getDrawable(
							R.drawable.video_top_bar).getIntrinsicWidth()
							/ bitmap.getWidth();
					Bitmap bitmapDes = ImageUtil.zoomImage(bitmap, scale);
					vb.setCoverBitmap(bitmapDes);
					// The limit is computed from the unscaled cover width at text size 18.
					titleWordCount = AppUtil.getWordCount(bitmap.getWidth(),
							18.0f);
					// Longer descriptions are cut to the limit and followed by "...": with a limit
					// of 10, a 14-character text keeps its first 10 characters.
					if (vib.getDesc().length() > titleWordCount) {
						vb.setDesc(vib.getDesc().substring(0, titleWordCount)
								+ "...");
					} else {
						vb.setDesc(vib.getDesc());
					}
				} catch (Exception ex) {
					FileLog.log(ex.getMessage());
				}
				// When getIsLocal() is 0 the source is the SD-card path that VideoActivity copies
				// the asset to; for any other value it is the item's URL.
				if (Constants.MEDIA_LIST.getIsLocal() == 0)
					vb.setSourcePath(Constants.SDCARD_PATH
							+ Constants.PATH_VIDEO + vib.getValue());
				else
					vb.setSourcePath(vib.getUrl());
				videolist.add(vb);

			}
			initVideoList();

			layout.removeView(videoLoadingUI);
		} catch (Exception ex) {

		}
	}

	private void initVideoList() {
		videoListView = new ListView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// A cache color hint of 0 is transparent, so rows do not draw an opaque backdrop while
		// scrolling.
		videoListView.setCacheColorHint(0);
		videoListView.setDividerHeight(1);
		videoListView.setOnItemClickListener(onItemClickListener);
		VideoListAdapter videoListAdapter = new VideoListAdapter(
				VideoListActivity.this, videolist);
		videoListView.setAdapter(videoListAdapter);
		layout.addView(videoListView, layoutParams);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(VideoListActivity.this,
					VideoActivity.class);
			// The adapter's getItem returns null, so the bean comes from the tag that getView set
			// on the row.
			MediaBean vb = (MediaBean) view.getTag();
			// These extra keys must match the ones VideoActivity reads.
			intent.putExtra("media", vb.getSourcePath());
			intent.putExtra("assets", vb.getAssetsPath());
			intent.putExtra("type", vb.getType());
			intent.putExtra("background", vb.getBackgroundPath());
			startActivity(intent);
		}
	};

	/**
	 * As in ProductIndexActivity, every key is reported as unhandled and the default handling is
	 * not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
