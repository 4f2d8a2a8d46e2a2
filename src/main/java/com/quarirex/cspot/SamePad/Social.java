package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Hands Twitter a tweet with the best time the game saved.
 */
public class Social extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		float best = PreferenceManager.getDefaultSharedPreferences(this).getFloat("best", 0.0f);
		String tweet = "SamePad ベストタイム " + best + "秒";
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet)));
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Like the other screens, it ends once it leaves view.
		finish();
	}
}
