/*
 * Boot mode. init loads all bitmaps, exec shows the ad screen in the free version and waits until
 * it is no longer active, and draw then loads saved data, pieces and zombie bitmaps. That loading
 * sets subMode[1] to 1, which is what exec waits for before moving to the logo mode.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.com.GameView;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mobclix.MobclixAdvertisingView;
import jp.co.dorbenia.spi.fs1007.primitive.Zombie;

/**
 * モード：初期化<br>
 */
public class ModeInit
	extends ModeBase {

	public ModeInit() {
	}
	/**
	 * 初期化
	 */
	public void init() {
		ImgDef.loadBitmaps(activity.getResources());
		GameView.setClearColor(0xff, 0xff, 0xff);
	}
	public void exec() {
		switch (subMode[0]) {
		case 0:
			if (SysDef.isFree) {
				showMobClix();
				changeSubMode(0, 1);
			}
			else {
				changeSubMode(0, 2);
			}
			break;
		case 1:
			// 広告の終了を待つ
			if (!MobclixAdvertisingView.isActive()) {
				changeSubMode(0, 2);
			}
			break;
		case 2:
			switch (subMode[1]) {
			// Falls through to default, so frame[0] still counts on the frame the mode changes.
			case 1:
				changeMode(ModeMgr.modeLogo);
			default:
				frame[0]++;
				return;
			}
		}
		frame[0]++;
	}
	public void draw(Canvas c) {
		switch (subMode[0]) {
		case 2:
			switch (subMode[1]) {
			case 0:
				// The loading runs here in draw, once, because subMode[1] leaves 0 right after.
				DataMgr.load();
				DataMgr.loadPieces();
				Zombie.initBitmap();
				changeSubMode(1, 1);
			default:
	    		c.drawColor(0xffffffff);
				return;
			}
		}
		c.drawColor(0xffffffff);
	}
}
