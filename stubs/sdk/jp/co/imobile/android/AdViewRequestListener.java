// Stand-in for the i-mobile SDK (not the vendor's code): only what Ads calls. See README.
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView attachedView);

	void onFailed(AdRequestResult result, AdView attachedView);
}
