/*
 * Builds the rows from each item's getLable text and dispatches clicks by the item's name. The row
 * position indexes MORE_ITEM_LIST directly, so that list must keep its order and size while the
 * screen is open.
 */
package cn.obrodex.ui.more;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.minevo.R;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.OperateUtil;

/**
 * The "more" tab: a row for each entry of Constants.MORE_ITEM_LIST. weibo opens the weibo
 * binding, invite the SMS app with the invitation; the others open their link in the browser.
 */
public class MoreIndexActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_index);
		List<String> labels = new ArrayList<>();
		for (PartInfoBean item : Constants.MORE_ITEM_LIST) {
			labels.add(item.getLable());
		}
		ListView list = (ListView) findViewById(R.id.more_listview);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(Constants.MORE_ITEM_LIST.get(position).getName());
			}
		});
	}

	private void open(String name) {
		// link stays null for weibo, invite and any unknown name, so those start no browser; an
		// unknown name does nothing at all.
		String link = null;
		if ("weibo".equals(name)) {
			Intent intent = new Intent(this, WeiboBindActivity.class);
			intent.putExtra("comeFrom", 0);
			startActivity(intent);
		} else if ("invite".equals(name)) {
			// The SMS goes to no preset number; its text is the invitation followed by the
			// download link.
			OperateUtil.sendSms("", Constants.INVITE_FRIEND_SMS_CONTENT + Constants.APP_DOWNLOAD_LINK, this);
		} else if ("feedback".equals(name)) {
			link = Constants.FEEDBACK;
		} else if ("business".equals(name)) {
			link = Constants.SHOP_LINK;
		} else if ("register".equals(name)) {
			link = Constants.REG_LINK;
		}
		if (link != null) {
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", link);
			startActivity(intent);
		}
	}

	/** Back goes on to the main screen's exit dialog. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so this screen handles no key itself.
		return false;
	}
}
