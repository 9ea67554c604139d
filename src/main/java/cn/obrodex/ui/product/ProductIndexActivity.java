/*
 * Hosts the product section as a TabActivity whose tabs each run a child activity, one per
 * recognized entry in Constants.PRODUCT_PART_LIST, with a RadioGroup of icon buttons used to
 * switch them. setupIntent must run first: it fetches the TabHost and adds tabs tagged PRETTY,
 * VIDEO, WALLPAPER or FULLVIEW for the part names "beauty", "video", "wallpaper" and "solid".
 * initTab then adds a matching radio button per part with the fixed ids 0 to 3, or a plain text
 * label when the list holds a single part. onCheckedChanged ties the two together, swapping button
 * icons and switching the tab by tag.
 */
package cn.obrodex.ui.product;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.util.Constants;
import cn.minevo.R;

public class ProductIndexActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout tabRadioGroupLinearLayout;

	private RadioGroup productTabRadioGroup;

	/**
	 * Fixed view ids for the radio buttons; onCheckedChanged maps each one back to a tab tag and
	 * to a plain and selected icon pair.
	 */
	private final int tab_pretty_id = 0;

	private final int tab_video_id = 1;

	private final int tab_wallpaper_id = 2;

	private final int tab_full_view_id = 3;

	private TabHost productTabHost;

	private Intent prettyPicIntent;

	private Intent videoListIntent;

	private Intent wallpaperIntent;

	private Intent fullviewIntent;

	/**
	 * Tab tags: setupIntent adds tabs under these strings and onCheckedChanged selects tabs by the
	 * same strings.
	 */
	private static final String PRETTY = "tab_pretty_pic";

	private static final String VIDEO = "tab_video";

	private static final String FULLVIEW = "tab_fullview";

	private static final String WALLPAPER = "tab_wallpaper";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			setContentView(R.layout.product_index);

			tabRadioGroupLinearLayout = (LinearLayout) findViewById(R.id.radio_group_LinearLayout);

			productTabRadioGroup = (RadioGroup) findViewById(R.id.tab_RadioGroup);

			// Order matters here: initTab reads productTabHost, which only setupIntent assigns.
			setupIntent();

			initTab();

			productTabRadioGroup.setOnCheckedChangeListener(this);

			// Checking the first id once the listener is attached fires onCheckedChanged, which
			// sets the selected icon and opens the PRETTY tab.
			productTabRadioGroup.check(tab_pretty_id);

		} catch (Exception ex) {
			FileLog.log("ProductIndexActivity.onCreate " + ex.getMessage());
		}

	}

	private void initTab() {
		try {
			productTabRadioGroup.setOnCheckedChangeListener(this);
			// With a single part no radio buttons are built; a text title goes into the
			// surrounding layout instead, outside the RadioGroup.
			if (Constants.PRODUCT_PART_LIST.size() == 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				TextView tv = new TextView(this);
				tv.setTextSize(18.0f);
				tv.setTextColor(Color.WHITE);
				tv.setText("产品");
				tabRadioGroupLinearLayout.addView(tv, lp);
				productTabHost.setCurrentTabByTag("tab1");
			} else {
				// Names other than the four known ones are skipped, both here and in setupIntent,
				// so each button added has a tab with the matching tag. Buttons appear in list
				// order: parts "video" then "beauty" give the video button first.
				for (int i = 0; i < Constants.PRODUCT_PART_LIST.size(); i++) {
					PartInfoBean partInfoBean = Constants.PRODUCT_PART_LIST
							.get(i);
					if (partInfoBean.getName() != null
							&& partInfoBean.getName().equals("beauty")) {
						RadioButton radioButton = new RadioButton(this);
						this.setTabBtn(radioButton);
						radioButton.setId(tab_pretty_id);
						radioButton
								.setBackgroundResource(R.drawable.pretty_pic_icon);
						productTabRadioGroup.addView(radioButton);
					} else if (partInfoBean.getName() != null
							&& partInfoBean.getName().equals("video")) {
						RadioButton radioButton = new RadioButton(this);
						this.setTabBtn(radioButton);
						radioButton.setId(tab_video_id);
						radioButton.setBackgroundResource(R.drawable.video_icon);
						productTabRadioGroup.addView(radioButton);
					} else if (partInfoBean.getName() != null
							&& partInfoBean.getName().equals("wallpaper")) {
						RadioButton radioButton = new RadioButton(this);
						this.setTabBtn(radioButton);
						radioButton.setId(tab_wallpaper_id);
						radioButton
								.setBackgroundResource(R.drawable.wallpaper_icon);
						productTabRadioGroup.addView(radioButton);
					} else if (partInfoBean.getName() != null
							&& partInfoBean.getName().equals("solid")) {
						RadioButton radioButton = new RadioButton(this);
						this.setTabBtn(radioButton);
						radioButton.setId(tab_full_view_id);
						radioButton
								.setBackgroundResource(R.drawable.full_view_icon);
						productTabRadioGroup.addView(radioButton);
					}
				}
			}
			productTabRadioGroup.check(tab_pretty_id);
		} catch (Exception ex) {
			FileLog.log("ProductIndexActivity.initTab " + ex.getMessage());
		}
	}

	private void setupIntent() {
		this.productTabHost = this.getTabHost();
		try {
			for (int i = 0; i < Constants.PRODUCT_PART_LIST.size(); i++) {
				PartInfoBean partInfoBean = Constants.PRODUCT_PART_LIST.get(i);
				if (partInfoBean.getName() != null
						&& (partInfoBean.getName().equals("beauty"))) {
					// The beauty tab opens PrettyPicSolidActivity when Constants.isSolid is 1 and
					// PrettyPicActivity for any other value.
					this.prettyPicIntent = Constants.isSolid == 1 ? new Intent(
							this, PrettyPicSolidActivity.class)
							: new Intent(this, PrettyPicActivity.class);
					productTabHost.addTab(buildTabSpec(PRETTY, "美图",
							0, prettyPicIntent));
				} else if (partInfoBean.getName() != null
						&& (partInfoBean.getName().equals("video"))) {
					this.videoListIntent = new Intent(this,
							VideoListActivity.class);
					productTabHost.addTab(buildTabSpec(VIDEO, "视频",
							0, videoListIntent));
				} else if (partInfoBean.getName() != null
						&& (partInfoBean.getName().equals("wallpaper"))) {
					this.wallpaperIntent = new Intent(this,
							WallpaperActivity.class);
					productTabHost.addTab(buildTabSpec(WALLPAPER,
							"壁纸", 0,
							wallpaperIntent));
				} else if (partInfoBean.getName() != null
						&& (partInfoBean.getName().equals("solid"))) {
					this.fullviewIntent = new Intent(this,
							FullViewActivity.class);
					productTabHost.addTab(buildTabSpec(FULLVIEW,
							"立体", 0, fullviewIntent));
				}
			}
		} catch (Exception ex) {
			Log.e("norvevik", ex.getMessage());
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, String label,
			int resIcon, final Intent content) {
		// The indicator carries only the label text, with a null icon.
		return this.productTabHost.newTabSpec(tag).setIndicator(
				label, null).setContent(content);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// Every button is reset on each change: the checked one gets its selected icon and the
			// rest their plain icon. For checkedId 1 the video button gets video_selected_icon and
			// every other button its plain icon.
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioButton rb = (RadioButton) group.getChildAt(i);
				// A child whose id matches no case keeps 0, and setBackgroundResource(0) clears
				// its background.
				int iconId = 0;
				switch (rb.getId()) {
				case tab_pretty_id:
					iconId = R.drawable.pretty_pic_icon;
					if (tab_pretty_id == checkedId) {
						iconId = R.drawable.pretty_pic_selected_icon;
					}
					break;
				case tab_video_id:
					iconId = R.drawable.video_icon;
					if (tab_video_id == checkedId) {
						iconId = R.drawable.video_selected_icon;
					}
					break;
				case tab_wallpaper_id:
					iconId = R.drawable.wallpaper_icon;
					if (tab_wallpaper_id == checkedId) {
						iconId = R.drawable.wallpaper_selected_icon;
					}
					break;
				case tab_full_view_id:
					iconId = R.drawable.full_view_icon;
					if (tab_full_view_id == checkedId) {
						iconId = R.drawable.full_view_selected_icon;
					}
					break;
				}
				rb.setBackgroundResource(iconId);
			}

			// Only the four known ids switch tabs; any other checkedId leaves the current tab
			// showing.
			switch (checkedId) {
			case tab_pretty_id:
				this.productTabHost.setCurrentTabByTag(PRETTY);
				break;
			case tab_video_id:
				this.productTabHost.setCurrentTabByTag(VIDEO);
				break;
			case tab_wallpaper_id:
				this.productTabHost.setCurrentTabByTag(WALLPAPER);
				break;
			case tab_full_view_id:
				this.productTabHost.setCurrentTabByTag(FULLVIEW);
				break;
			}
		} catch (Exception ex) {
			FileLog.log("AppMainActivity.onCheckedChanged() " + ex.getMessage());
		}

	}

	private void setTabBtn(RadioButton rb) {
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(1, 1, 1, 1);
		// The none drawable and zero padding hide the radio circle so the background icon forms
		// the whole button, with 1-pixel margins between buttons.
		rb.setButtonDrawable(R.drawable.none);
		rb.setPadding(0, 0, 0, 0);
		rb.setLayoutParams(params);
	}

	/**
	 * Returns false for every key without calling the default handling, so this activity handles
	 * no key itself, Back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
