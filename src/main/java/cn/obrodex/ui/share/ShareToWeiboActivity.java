/*
 * Lets the user edit and post a Weibo message, optionally with a local picture. onCreate reads the
 * "content", "type" and "picUrl" extras, then findViewsById shows the picture preview and prefills
 * the editor. Each send builds a new Sina or Tencent helper from the type and posts either text or
 * text with the image. Both cases report through one shared listener.
 */
package cn.obrodex.ui.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obrodex.BaseActivity;
import cn.obrodex.util.sinaweibo.IWeiboHelper;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;
import cn.obrodex.util.sinaweibo.TencentWeiboHelper;
import cn.minevo.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareToWeiboActivity extends BaseActivity {
	private final static String TAG = ShareToWeiboActivity.class.getSimpleName();
	String defaultContent;
	String weiboType;
	String picUrl;
	ImageView imagePreviewView;
	CheckBox checkBox;
	EditText editText;

    /**
     * On success the screen closes with RESULT_OK. On failure it shows the error and stays open so
     * the user can edit and retry.
     */
    IWeiboHelper.WeiboListener listener = new IWeiboHelper.WeiboListener() {
        @Override
        public void onSuccess() {
            Toast.makeText(ShareToWeiboActivity.this, R.string.submit_succ, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        }
        @Override
        public void onFail(String err) {
            Toast.makeText(ShareToWeiboActivity.this, getString(R.string.submit_fail)+" "+err, Toast.LENGTH_LONG).show();
        }
    };
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.share_to_weibo);

		Intent intent = getIntent();
		defaultContent = intent.getStringExtra("content");
		weiboType = intent.getStringExtra("type");
		picUrl = intent.getStringExtra("picUrl");
		
		Log.i(TAG, "pic_uri:"+picUrl);

        findViewsById();
	}
	
	private void findViewsById() {
		checkBox = (CheckBox) findViewById(R.id.share_pic_check);
		// The picture checkbox is enabled and ticked only when a picture path was given. Otherwise
		// it keeps the state the layout gives it.
		if (!TextUtils.isEmpty(picUrl)) {
			checkBox.setEnabled(true);
			checkBox.setChecked(true);
			imagePreviewView = (ImageView) findViewById(R.id.small_image);
			ImageLoader.getInstance().displayImage("file://"+picUrl, imagePreviewView);
		}
		editText = (EditText) findViewById(R.id.comment_edit);
		// The watcher is attached before setText, so the prefilled content also passes through it.
		editText.addTextChangedListener(new TextWatcher140(this, editText, null));
		editText.setText(defaultContent);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onSendClick(View v) {
        IWeiboHelper mWeiboHelper = createWeiboHelper();
		// The ticked checkbox decides whether picUrl is sent with the text.
		if (checkBox.isChecked()) {
            mWeiboHelper.publishImage(editText.getText().toString(), picUrl, listener);
		} else {
            mWeiboHelper.publishText(editText.getText().toString(), listener);
		}
	}

    private IWeiboHelper createWeiboHelper() {
        IWeiboHelper helper;
        // Any other value, including a missing type, selects Tencent.
        if ("sina".equals(weiboType)) 
        	helper = new SinaWeiboHelper(this);
        else {
        	helper = new TencentWeiboHelper(this);
        }
        return helper;
    }
}
