/*
 * Activity that shows the credits surface full screen, lays the ad container over it and fills
 * that container through Ads. Back brings Main to the front, and any pause ends this activity.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class Credits extends Activity {
	
	private Ads mAds;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(new CreditsSurfaceView(this));
		
		//広告の表示
		View view = getLayoutInflater().inflate(R.layout.ads_wrapper, null);
		// The overlay goes in before setAdsRandom runs, because Ads looks up ads_parent among this
		// activity's views.
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mAds = new Ads(this);
		mAds.setAdsRandom();
    }
    
	@Override
	public void onPause() {
	    super.onPause();
	    // Finishing on pause means every return to the credits builds a fresh screen.
	    finish();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent intent = new Intent(Credits.this, Main.class);
	    	// REORDER_TO_FRONT with CLEAR_TOP brings an existing Main forward, and the zero
	    	// transition removes the animation. This activity then ends through onPause.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.setAction(Intent.ACTION_VIEW);
	    	startActivity(intent);
	    	overridePendingTransition(0,0);
	        ret = true;
	    }
	    return ret;
	}
}
