/*
 * Full-screen, title-less activity that overlays a back button on its window and then opens the
 * AppC SDK's web activity through callWebActivity. Tapping the button and pressing the hardware
 * Back key do the same thing: each starts Recommend with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * activity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import jp.co.cayto.appc.sdk.android.AppC;

public class AdAppc extends Activity implements OnClickListener{

	private ImageView mBackImageView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window flags and the no-title feature come before any content is added, because
		// requestWindowFeature throws once content exists. This block has to stay ahead of
		// addContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		RelativeLayout layout = new RelativeLayout(this);

		//---------- BACKボタン ----------
		mBackImageView = new ImageView(this);
		mBackImageView.setImageResource(R.drawable.icon_back);
		mBackImageView.setOnClickListener(this);
		LayoutParams param = new RelativeLayout.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams btnlp = new RelativeLayout.LayoutParams(
		    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// The button keeps its image size and sits 50 pixels in from the bottom-right corner.
    	// These margins are raw pixels and are not scaled by density.
    	btnlp.setMargins(50, 50, 50, 50);
    	btnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	layout.addView(mBackImageView, btnlp);
		// addContentView lays the full-size RelativeLayout over the window instead of replacing
		// the content.
		addContentView(layout, param);

    	AppC appc = new AppC(this);

    	appc.callWebActivity();
    	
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
		// The back image is the only view registered with this listener, so the check matches only
		// its clicks.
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
	    // Back is consumed by returning true and goes to Recommend instead of the default pop.
	    // Other keys return false, which marks them as unhandled.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent intent = new Intent(AdAppc.this, Recommend.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.setAction(Intent.ACTION_VIEW);
	    	startActivity(intent);
	        finish();
	        ret = true;
	    }
	    return ret;
	}
}
