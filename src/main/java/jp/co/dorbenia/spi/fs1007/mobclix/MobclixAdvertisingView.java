package jp.co.dorbenia.spi.fs1007.mobclix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import jp.co.dorbenia.spi.fs1007.Free.R;

/**
 * Mobclix管理クラス
 */
public class MobclixAdvertisingView
	extends Activity
	implements MobclixAdViewListener, Runnable {
	/**
	 * The instance that dispose finishes. It is set in onCreate before the worker thread starts,
	 * so dispose never runs with it unset.
	 */
	static public MobclixAdvertisingView obj = null;
	static public boolean active = false;
	/**
	 * Countdown read by the worker loop and set anew by each onCreate. Each step sleeps at least
	 * 1 ms, so 30000 keeps the ad up for at least 30 seconds. The close button and load failures
	 * shorten it by setting this shared value.
	 */
	static final AtomicInteger displayTime = new AtomicInteger();
	static Handler operateUIHandler = null;
	final static Runnable enableCloseButton = new Runnable() {
		public void run() {
			closeButton.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Clearing active is what lets ModeInit, which polls isActive, move on.
	 */
	final static Runnable dispose = new Runnable() {
		public void run() {
			active = false;
			obj.finish();
			System.gc();
		}
	};
	static Button closeButton;
	/** テスト広告(長方形) */
	MobclixIABRectangleMAdView adviewRect;
	/** テスト広告(バナー) */
	MobclixMMABannerXLAdView adviewBanner;
	/** 読み込まれたかどうか？　*/
	boolean loaded;
	/** 失敗カウンタ */
	int failedCount;
	Thread thread = null;

	public MobclixAdvertisingView() {
	}

	public static void setActive() {
		active = true;
	}
	public static boolean isActive() {
		return active;
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		obj = this;

		// フルスクリーン設定
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobclix);

        Toast.makeText(getApplicationContext(), "loading...", Toast.LENGTH_LONG).show();
		// Created on the UI thread before the worker starts, so runnables posted from run() touch
		// views on the UI thread.
		operateUIHandler = new Handler();

		closeButton = (Button)findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does not finish the activity itself. It cuts the countdown so the worker ends
				// within about 10 more steps and posts dispose.
				displayTime.set(10);
			}
		});
		closeButton.setVisibility(View.INVISIBLE);

		displayTime.set(30000);
		loaded = false;
		failedCount = 0;

        // テスト広告(長方形)
        adviewRect = (MobclixIABRectangleMAdView)findViewById(R.id.mobclix_rectangle);
        adviewRect.addMobclixAdViewListener(this);

        // テスト広告(バナー)
        adviewBanner = (MobclixMMABannerXLAdView)findViewById(R.id.mobclix_banner);
        adviewBanner.addMobclixAdViewListener(this);

        thread = new Thread(this);
        thread.start();
	}
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker, so its dispose cannot finish an ad screen opened after this one.
		thread.interrupt();
	}

	/** 広告のロード成功 */
	public void onSuccessfulLoad(MobclixAdView view) {
		loaded = true;
		view.setVisibility(View.VISIBLE);
	}
	/** 広告のロード失敗 */
	public void onFailedLoad(MobclixAdView view, int errorCode) {
		if (active && !loaded) {
			failedCount++;
			// Two ad views are listened to. Only when both fail, and nothing has loaded, is the
			// wait cut to about one second.
			if (failedCount >= 2) {
		        Toast.makeText(getApplicationContext(), "not available...", Toast.LENGTH_LONG).show();
				displayTime.set(1000);
			}
		}
	}
	public void onCustomAdTouchThrough(MobclixAdView view, String name) {
	}
	public String keywords() { return "TinyRacer,Racing,spi,example"; }
	public String query()    { return "query"; }

	public void run() {
		try {
			// The close button stays hidden for the first 5 seconds.
			Thread.sleep(5000);
			operateUIHandler.post(enableCloseButton);
			while (displayTime.getAndDecrement() > 0) {
				Thread.sleep(1);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after the countdown or an interrupt, so the activity is finished either way.
		operateUIHandler.post(dispose);
	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back finishes at once. onDestroy then interrupts the worker thread, which posts
				// dispose once more, still for this screen.
				operateUIHandler.post(dispose);
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
