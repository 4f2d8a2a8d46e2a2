/*
 * Full-screen activity that places a back button in the bottom-right corner and then calls
 * GameFeatAppController.show on itself, after the overlay is in place. The button click and the
 * hardware Back key take the same exit: each starts Recommend with FLAG_ACTIVITY_CLEAR_TOP and
 * then finishes this activity.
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

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class AdGameFeat extends Activity implements OnClickListener {

	private ImageView mBackImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These window settings must come before addContentView, because requestWindowFeature
		// throws once content is present.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		RelativeLayout layout = new RelativeLayout(this);

		// ---------- BACK button ----------
		mBackImageView = new ImageView(this);
		mBackImageView.setImageResource(R.drawable.icon_back);
		mBackImageView.setOnClickListener(this);
		LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams btnlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Raw 50-pixel margins keep the button off the bottom-right edges. They do not change with
		// screen density.
		btnlp.setMargins(50, 50, 50, 50);
		btnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(mBackImageView, btnlp);
		addContentView(layout, param);

		// GameFeat
		GameFeatAppController.show(this);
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
		// Only mBackImageView registers this listener, so this branch handles only its taps.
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
		// Returning true here stops the default Back handling. Any other key returns false and
		// counts as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AdGameFeat.this, Recommend.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			finish();
			ret = true;
		}
		return ret;
	}
}
