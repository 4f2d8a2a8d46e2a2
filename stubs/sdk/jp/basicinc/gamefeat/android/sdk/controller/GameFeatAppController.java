// Stand-in for the GameFeat SDK (not the vendor's code): only what AdGameFeat calls. See README.
// The offer wall is the vendor's own and is not rebuilt: show opens nothing.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;

public class GameFeatAppController {
	public static void show(Activity activity) {
	}
}
