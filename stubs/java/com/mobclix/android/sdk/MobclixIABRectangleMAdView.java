/*
 * Stand-in for the Mobclix ad SDK's MobclixIABRectangleMAdView (an ad service, not rebuilt; see README).
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixIABRectangleMAdView extends MobclixAdView {
	public MobclixIABRectangleMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
