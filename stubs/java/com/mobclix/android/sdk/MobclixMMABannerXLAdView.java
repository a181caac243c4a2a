/*
 * Stand-in for the Mobclix ad SDK's MobclixMMABannerXLAdView (an ad service, not rebuilt; see README).
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
