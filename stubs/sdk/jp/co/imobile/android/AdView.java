// Stand-in for the i-mobile SDK (not the vendor's code): only what Ads calls. See README.
// There is no ad network here, so every request fails and the app's own fallback runs.
package jp.co.imobile.android;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdViewRequestListener listener;

	private AdView(Activity activity) {
		super(activity);
	}

	public static AdView create(Activity activity, int mediaId, int spotId) {
		return new AdView(activity);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onFailed(new AdRequestResult(), this);
		}
	}
}
