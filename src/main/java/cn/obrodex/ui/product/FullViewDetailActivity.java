/*
 * Shows one 360-degree entry named by the intent extras and turns it as the user drags.
 * initFullView decodes frames imgName1..imgNameN from the assets into imgArray and puts one
 * ImageView into the layout's flipper. FullViewFlipperGestureListener maps the horizontal drag
 * length to a frame index and swaps that view's bitmap. A receiver is registered between onStart
 * and onStop.
 */
package cn.obrodex.ui.product;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.util.Constants;
import cn.minevo.Manifest;
import cn.minevo.R;

import java.io.InputStream;

public class FullViewDetailActivity extends BaseActivity {

	private ViewFlipper fullViewFlipper;
	private GestureDetector detector;
	private int currentImgId = 0;
	private int tmpCurrentImgId;
	private int distance = 0;
	private Bitmap[] imgArray;
	private int averageDistance;
	private String imgName = "";
	private int imgCount = 36;
	private String extName = "";
	private int scrollCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 限制页面只能以竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try{
			this.setContentView(R.layout.full_view);
			Intent intent = getIntent();
			// 图片名称
			imgName = intent.getStringExtra("imgName");
			// Defaults to 36 frames when the extra is missing.
			imgCount = intent.getIntExtra("imgCount", 36);
			extName = intent.getStringExtra("extName");
			initFullView();
		}catch(Exception e){
			Log.e("appvendor", e.getMessage());
		}
	}

	private void initFullView(){
		FullViewFlipperGestureListener flipperGestureListener = new FullViewFlipperGestureListener();
		// Set first in initFullView; onTouchEvent uses it without a null check.
		detector = new GestureDetector(flipperGestureListener);
		fullViewFlipper = (ViewFlipper)this.findViewById(R.id.full_view_flipper);
		AssetManager am = this.getAssets();
		imgArray = new Bitmap[imgCount];
		ActivityManager activityManager =   
		        (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);  
    MemoryInfo mi = new MemoryInfo();  
    activityManager.getMemoryInfo(mi);  
    Options opts=new BitmapFactory.Options();
    
    // availMem is in bytes: below 60,000,000 each frame is decoded with inSampleSize 10, otherwise
    // at full size.
    if(mi.availMem<60*Math.pow(10, 6)){//可用内存小于60m时缩小图片较小尺寸
    	opts.inSampleSize = 10;
    }else{
    	opts.inSampleSize = 1;
    }
    
		for(int i=0;i<imgArray.length;i++){
			try {
				// Asset files are numbered from 1, so index i loads frame i + 1; a frame that
				// fails is logged and its slot is left null.
				InputStream frame = am.open("images/"+this.imgName+(i+1)+this.extName);
				imgArray[i] = BitmapFactory.decodeStream(frame,null,opts);
				frame.close();
			} catch (Exception e) {
				FileLog.log("FullViewActivity.initFullView "+e.getMessage());
			}
		}
		ImageView iv = new ImageView(this);
		// The view starts on index 0, since currentImgId is still 0 here.
		iv.setImageBitmap(imgArray[currentImgId]);
		fullViewFlipper.addView(iv);
		scrollCount = imgCount;
		// Pixels per frame step by integer division, e.g. 720 / 36 = 20.
		averageDistance = Constants.SCREEN_WIDTH/scrollCount; 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
     //手势事件
		return detector.onTouchEvent(event);
	}


	private class FullViewFlipperGestureListener implements OnGestureListener{
	
		public boolean onDown(MotionEvent e) {
			// Starts each drag from the frame where the previous drag ended.
			currentImgId = tmpCurrentImgId;
			return true;
		}
	
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	
		public void onLongPress(MotionEvent e) {
	
		}
	
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Measured from the down event, so it is the total drag. With 20 pixels per frame and
			// currentImgId 10, dragging right 45 pixels gives -45 / 20 = -2 and frame 12; dragging
			// left 240 pixels gives 12, and (10 - 12) % 36 = -2, wrapped to 34.
			distance = ((int)(e1.getX()-e2.getX()))/averageDistance;
			Log.v("appvendor","distance = "+distance);
				tmpCurrentImgId = (currentImgId-distance)%imgCount;
				// % keeps the sign of the dividend, so a negative index is shifted back into
				// 0..imgCount-1.
				if(tmpCurrentImgId<0)
					tmpCurrentImgId = imgCount+tmpCurrentImgId;
				((ImageView)fullViewFlipper.getCurrentView()).setImageBitmap(imgArray[tmpCurrentImgId]);
			return false;
		}
	
		public void onShowPress(MotionEvent e) {
	
		}
	
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FullViewDetailActivity.class.getName());
		// Accepts only broadcasts whose action is this class name, from senders holding
		// PUSH_MESSAGE; the receiver is unregistered in onStop.
		this.registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

}
