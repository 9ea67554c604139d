/*
 * Base class for the app's activities. On each start it marks ZgdtPushService.isAppRunning and
 * registers ExitAllBroadCast for the action held in the action field, so one broadcast of that
 * action finishes every activity that has that receiver registered. DataReceiver turns a broadcast
 * that carries a "handle" extra into either a message dialog or a finish of the enclosing
 * activity. The alertDialog field holds the dialog it is currently showing.
 */
package cn.obrodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.obrodex.ui.browser.BrowserActivity;
import cn.minevo.R;

public abstract class BaseActivity extends Activity{
	/**
	 * Reads the keys "handle", "url" and "content", which are the same keys
	 * ZgdtPushService.sendMsgData puts in its broadcast. Handle 1 shows the message, handle 0
	 * closes the activity, and any other value only drops an open dialog.
	 */
	public class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// Any dialog still on screen is cancelled first, so a new message replaces the old
				// one instead of stacking on top of it.
				if(alertDialog!=null && alertDialog.isShowing()){
					alertDialog.cancel();
					alertDialog = null;
				}
				Bundle bundle = intent.getExtras();
				int cmd = bundle.getInt("handle");
				switch (cmd) {
				case 1://显示弹出窗口
					String url = bundle.getString("url");
					String content = bundle.getString("content");
					DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case AlertDialog.BUTTON_POSITIVE://启动Web浏览器
								if(url!=null && !url.equals("")){
									Intent intent = new Intent(BaseActivity.this,BrowserActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);
								}
									
								break;
							case AlertDialog.BUTTON_NEGATIVE:
								dialog.cancel();
								break;
							}
						}
					};
					View view  = LayoutInflater.from(BaseActivity.this).inflate(R.layout.custom_dialog_content, null);
					TextView contentText = (TextView)view.findViewById(R.id.push_message_content);
					contentText.setText(content);
					// With a non-empty url the dialog offers two buttons, and the positive one
					// opens BrowserActivity on that url. With no url a single confirm button only
					// closes the dialog, because the listener's url check skips the browser.
					if(url!=null && !url.equals("")){
						alertDialog =  new AlertDialog.Builder(BaseActivity.this).setView(view)
								.setPositiveButton("去看看",onclick).setNegativeButton("暂不", onclick).create();
						alertDialog.show();
					}else{
						alertDialog =  new AlertDialog.Builder(BaseActivity.this).setView(view).setPositiveButton("确定",onclick).create();
						alertDialog.show();
					}
					break;
				case 0://关闭
					BaseActivity.this.finish();
					break;
				}
			}catch (Exception e) {
				Log.v("norvevik", e.toString());
			}
		
		}
	}
	private AlertDialog alertDialog;
	protected DataReceiver dataReceiver;
	protected String action = "cn.app.exit.broadcast";
	public Activity aty;
	public ExitAllBroadCast exitAllBroadCast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("BaseActivity",getClass().getName());
		// The exit receiver finishes the activity through this reference, which points at the
		// activity itself.
		aty = this;
		exitAllBroadCast = new ExitAllBroadCast();
	}
	@Override
	protected void onStart() {
		// Each start marks the app as running for ZgdtPushService, whose polling loop refreshes
		// the flag again from the task list before using it.
		ZgdtPushService.isAppRunning=true;
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
	
		registerReceiver(exitAllBroadCast, filter);
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitAllBroadCast);
	}
	
	public class ExitAllBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			aty.finish();			
		}
	}
}
