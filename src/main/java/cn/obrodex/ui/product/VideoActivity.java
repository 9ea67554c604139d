/*
 * Plays one video from the "media" path or URI in its Intent, with a media controller and
 * optionally an asset image as background. When Constants.MEDIA_LIST.getIsLocal() is 0,
 * handleVideoFile first copies the bundled asset named by "assets" to that path so the player can
 * read it as a file.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.obrodex.util.Constants;
import cn.norvevik.component.LoadingUI;
import cn.minevo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoActivity extends Activity  {
	
	private VideoView videoView;
	private RelativeLayout videoLayout;
	private LoadingUI videoLoadingUI;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.product_video);
			
			videoLayout = (RelativeLayout)findViewById(R.id.video_layout);
			videoLoadingUI = new LoadingUI(this,getResources().getString(R.string.loading_tip));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoLayout.addView(videoLoadingUI,lp);
			
			Intent intent = getIntent();
			final String uri = intent.getStringExtra("media");
			final String assets = intent.getStringExtra("assets");
			// Type defaults to 1 when the extra is absent; only type 2 loads a background.
			final byte type = intent.getByteExtra("type", (byte)1);
			if(Constants.MEDIA_LIST.getIsLocal() == 0)
				handleVideoFile(assets,uri);
			videoView = (VideoView) findViewById(R.id.videoView);  
			videoView.setVideoURI(Uri.parse(uri));
			if(type == 2){
				String background = intent.getStringExtra("background");
				if(background != null && !background.equals("")){
					AssetManager am = getAssets();
		        	// The background string is an asset path; it is opened from assets and also
		        	// passed as the drawable's source name.
		        	videoView.setBackgroundDrawable(Drawable.createFromStream(am.open(background), background));
				}	
			}
			MediaController mediaController = new MediaController(this);
			videoView.setMediaController(mediaController);
			videoLayout.removeView(videoLoadingUI);
			videoView.start();
		}catch(Exception ex){
			Log.e("norvevik",ex.getMessage());
		}
	}
    
    private void handleVideoFile(String assetsPath, String filePath){
		File outFile = new File(filePath);
		try {//将assets目录下的视频拷到目标路径
			if(!outFile.exists())// 文件不存在，才创建。否则会把以前创建的清空
			{
				// filePath must contain a slash: with none, lastIndexOf gives -1 and substring
				// throws StringIndexOutOfBoundsException, which neither catch below handles, so it
				// reaches the catch in onCreate.
				String pathTmp = filePath.substring(0,filePath.lastIndexOf("/"));
				File directory=new File(pathTmp);
				if(!directory.exists()){
					directory.mkdirs();
				}
						
				try (InputStream in = getAssets().open(assetsPath);
						OutputStream out = new FileOutputStream(outFile)) {
					// Copies in 1024-byte chunks until read returns -1 at the end; a 2500-byte
					// asset goes across as 1024, 1024 and 452 bytes. Both streams close when the
					// block ends, even on an error.
					byte[] buf = new byte[1024];
					int len;

					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace();
			outFile.delete(); // a copy broken off is made again on the next start
		}
    }
}
