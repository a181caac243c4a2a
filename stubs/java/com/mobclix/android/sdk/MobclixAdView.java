/*
 * Stand-in for the Mobclix ad SDK's ad view (an ad service, not rebuilt; see README).
 * There is no ad network here: every listener is told on the main thread that the load failed.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MobclixAdView extends View {
	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMobclixAdViewListener(final MobclixAdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedLoad(MobclixAdView.this, -1);
			}
		});
	}
}
