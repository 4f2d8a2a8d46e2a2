/*
 * Recommendation screen: it uses RecommendSurfaceView as its content and overlays the ad wrapper
 * layout, which Ads fills. It finishes on pause so it does not stay behind other screens, and Back
 * returns to Main.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

public class Recommend extends Activity{
	private Ads mAds;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(new RecommendSurfaceView(this));
		
		View mContentView = getLayoutInflater().inflate(R.layout.ads_wrapper, null);
		// addContentView layers the wrapper on top of the surface view instead of replacing it.
		addContentView(mContentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mAds = new Ads(Recommend.this);
		mAds.setAdsRandom();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Finishing here means returning to this screen always builds a new instance.
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back reuses Main with CLEAR_TOP and no transition. Any other key returns false and falls
		// through to default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
        	Intent intent = new Intent(Recommend.this, Main.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.setAction(Intent.ACTION_VIEW);
	        startActivity(intent);
        	overridePendingTransition(0, 0);
			
            return true;
		}
		return false;
	}
}
