/*
 * Full-screen activity that shows a web page in a WebView and lays a back button image over its
 * bottom-right corner. The WebView is set as the content first, and the button layout is then
 * added on top with addContentView. Tapping the button or pressing Back starts Recommend with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class AdCspot extends Activity implements OnClickListener {
	
	private ImageView mBackImageView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView below, otherwise it throws. That
		// is why the window setup comes first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		//---------- ホームページ ----------
		WebView webview = new WebView(this);
		setContentView(webview);

		// A wide viewport together with overview mode lays the page out at its own width and zooms
		// out to fit the screen. JavaScript is turned on for the loaded page.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.loadUrl("http://studio.example/android/");
		
		
		// This second layout fills the window and holds only the button, so it is drawn on top of
		// the WebView.
		RelativeLayout layout = new RelativeLayout(this);

		//---------- BACKボタン ----------
		mBackImageView = new ImageView(this);
		mBackImageView.setImageResource(R.drawable.icon_back);
		mBackImageView.setOnClickListener(this);
		LayoutParams param = new RelativeLayout.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams btnlp = new RelativeLayout.LayoutParams(
		    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// The margins are raw pixels, 50 on each side, and are not scaled by density.
    	btnlp.setMargins(50, 50, 50, 50);
    	btnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	layout.addView(mBackImageView, btnlp);
		addContentView(layout, param);
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    finish();
	}
	
	@Override
	public void onClick(View view) {
		// The back image is the only view that uses this listener.
		if (view == mBackImageView) {
			Intent intent = new Intent(this, Recommend.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = false;
	    // Back is consumed (true) and sent to Recommend rather than popping this activity. Any
	    // other key returns false.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent intent = new Intent(AdCspot.this, Recommend.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.setAction(Intent.ACTION_VIEW);
	    	startActivity(intent);
	        finish();
	        ret = true;
	    }
	    return ret;
	}
}
