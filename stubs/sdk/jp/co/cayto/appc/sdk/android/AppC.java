// Stand-in for the AppC SDK (not the vendor's code): only what AdAppc calls. See README.
// The offer wall is the vendor's own and is not rebuilt: callWebActivity opens nothing.
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;

public class AppC {
	public AppC(Activity activity) {
	}

	public void callWebActivity() {
	}
}
