// Stand-in for the i-mobile SDK (not the vendor's code): only what Ads calls. See README.
package jp.co.imobile.android;

public class AdRequestResult {
}
