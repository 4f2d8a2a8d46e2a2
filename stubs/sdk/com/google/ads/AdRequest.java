// Stand-in for the AdMob SDK (not the vendor's code): only what Ads calls. See README.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
