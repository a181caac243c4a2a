/*
 * Stand-in for the Mobclix ad SDK's listener interface (an ad service, not rebuilt; see README).
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int errorCode);

	void onCustomAdTouchThrough(MobclixAdView view, String name);

	String keywords();

	String query();
}
