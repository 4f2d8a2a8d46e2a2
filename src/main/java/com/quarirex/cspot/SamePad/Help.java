/*
 * Hosts the help screen: a full-screen HelpSurfaceView with an inflated ads layout on top, and the
 * back key leads to Main.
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

public class Help extends Activity{

    private Ads mAds;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen and no-title are requested before setContentView, which requestWindowFeature
        // requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(new HelpSurfaceView(this));

        // 広告
        View v = getLayoutInflater().inflate(R.layout.ads_wrapper, null);
        addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAds = new Ads(Help.this);
        mAds.setAdsRandom();
    }

    public void onPause() {
        super.onPause();
        // Finishes whenever it leaves the foreground, so the activity does not stay in the back
        // stack.
        finish();
    }

    public void onDestroy(){
        super.onDestroy();
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            overridePendingTransition(0, 0);

            flag = true;
        }

        // Only the back key is consumed; any other key returns false and is not handled here.
        return flag;
    }

}
