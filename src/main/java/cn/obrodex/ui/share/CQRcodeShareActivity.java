/*
 * Shows a QR code for the URL passed in the launching intent, with the title above it. onCreate
 * reads the "url" and "title" extras, sizes the SurfaceView and registers a surface callback. Once
 * the surface exists, the callback encodes the URL as UTF-8 bytes into a boolean module matrix and
 * paints it onto the surface canvas. The URL is kept in a field so the callback, which runs after
 * onCreate, can read it. Between onStart and onStop the activity also listens for broadcasts whose
 * action is this class's name.
 */
package cn.obrodex.ui.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obrodex.BaseActivity;
import cn.obrodex.util.Constants;
import cn.minevo.Manifest;
import cn.minevo.R;

import com.swetake.util.Qrcode;

public class CQRcodeShareActivity extends BaseActivity {
	private String url;
	private String title;
	private TextView tvTitle;
	private TextView tvUrl;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ImageView iv;
	private SurfaceHolder.Callback sCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			// Drawing happens here, not in onCreate, because the surface canvas can only be locked
			// once the surface exists. It runs again each time the surface is recreated.
			qREncode(url, 7);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CQRcodeShareActivity.this.finish();
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CQRcodeShareActivity.class.getName());
		// Only broadcasts from senders holding PUSH_MESSAGE are delivered. onStop unregisters the
		// receiver, so each registration is paired with one stop.
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
		
	}

	@Override
	protected void onStop() {
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.cqr_code_share);
		
		iv = (ImageView) findViewById(R.id.top_return_Button);
		iv.setOnClickListener(onClickListener);

		tvTitle = (TextView) findViewById(R.id.title);
		tvUrl = (TextView) findViewById(R.id.url);

		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		// Height is two thirds of the screen width plus 40 pixels, which leaves room below the
		// 20-pixel top padding that drawQRCode uses.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				Constants.SCREEN_WIDTH * 2 / 3 + 40);
		mSurfaceView.setLayoutParams(lp);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(sCallback);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// A title longer than 12 characters becomes its first 11 characters plus "...". For
		// example, a 15-character title shows as 14 characters.
		if (title != null && title.length() > 12) {
			title = title.substring(0, 11) + "...";
		}
		tvUrl.setWidth(tvUrl.getBackground().getIntrinsicWidth());
		

		if (title != null) {
			tvTitle.setText(title);
		}

		if (url != null) {
			tvUrl.setText(url);
		}
		tvUrl.setText(url);
	}

	private void qREncode(String strEncoding, int qrcodeVersion) {

		try {
			Qrcode qrcode = new Qrcode();
			qrcode.setQrcodeErrorCorrect('M');
			qrcode.setQrcodeEncodeMode('B');

			byte[] bytesEncoding = strEncoding.getBytes("utf-8");
			// An empty URL draws nothing and leaves the surface blank. A null URL throws here, and
			// the exception is only printed.
			if (bytesEncoding.length > 0) {				
				boolean[][] bEncoding = qrcode.calQrcode(bytesEncoding);
				drawQRCode(bEncoding, getResources().getColor(R.drawable.black));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void drawQRCode(boolean[][] bRect, int colorFill) {
		int topPadding = 20;
		// Module size in pixels, chosen so the code spans about two thirds of the screen. For a
		// 480-pixel screen and a 45-module matrix it is 960 / 135 = 7, and leftPadding is (480 -
		// 46 * 7) / 2 = 79, which centres the code.
		int coefficient = Constants.SCREEN_WIDTH * 2 / (bRect.length * 3);
		int leftPadding = (Constants.SCREEN_WIDTH - (bRect.length + 1) * coefficient) / 2;
		try {
			Canvas canvas = mSurfaceHolder.lockCanvas();
			canvas.drawColor(getResources().getColor(R.drawable.white));
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colorFill);
			paint.setStrokeWidth(1);
			for (int i = 0; i < bRect.length; i++) {
				for (int j = 0; j < bRect.length; j++) {
					// The first index is the column and the second the row, so j sets the x
					// position and i sets the y position.
					if (bRect[j][i]) {
						canvas.drawRect(new Rect(j * coefficient + leftPadding, i * coefficient + topPadding, j
								* coefficient + leftPadding + coefficient, i * coefficient + topPadding + coefficient),
								paint);
					}
				}
			}
			// The canvas must be unlocked and posted for the drawing to appear on screen.
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			Log.e("a", e.getMessage());
		}
	}
	
	@Override
	public void finish() {
		
		super.finish();
		
		// Applied after finishing so the screen slides out to the right.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
