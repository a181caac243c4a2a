package jp.co.dorbenia.spi.fs1007.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.launcher.Device;
import jp.co.dorbenia.spi.fs1007.mobclix.MobclixAdvertisingView;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenEffect;

/**
 * Starts the edition as the launcher does, then ends the game's own loop thread so that a test
 * steps its frames itself: frame() is one pass of GameView's loop (mode change, drawing) and one of
 * GameMgr's (exec), then the device's main thread.
 */
public class Game {
	public final Device device = new Device();
	public Activity activity;
	public GameMgr mgr;
	public final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	final Canvas canvas = new Canvas(bitmap);

	public Game start() throws Exception {
		activity = device.start();
		mgr = ((GameView) device.gameView).gameMgr;
		mgr.destroy();
		mgr._thread.join();
		return this;
	}

	public ModeBase mode() {
		return mgr.getCurrentMode();
	}

	public int subMode(int level) {
		return mode().subMode[level];
	}

	public void frame() {
		mgr.changeModeIfRequired();
		if (mgr.isExecuted()) {
			ImgDef.layer.draw(canvas);
			mode().draw(canvas);
			ScreenEffect.obj.draw(canvas);
		}
		mgr.exec();
		device.idle();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public void touch(int action, int x, int y) {
		device.touch(action, x, y);
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** From the start to the title's menu: the ad screen (Free) closed by the back key, the logo skipped by a tap. */
	public Game toTitle() throws Exception {
		start();
		for (int i = 0; i < 500 && !(mode() == ModeMgr.modeTitle && subMode(0) == 1); i++) {
			frame();
			if (device.top().activity() instanceof MobclixAdvertisingView) {
				device.back();
			}
			if (mode() == ModeMgr.modeLogo && subMode(0) == 1) {
				tap(160, 240);
			}
		}
		frames(2);
		return this;
	}

	/** Ends the level on the next frame: as if its frames had run out and its zombies were gone. */
	public void endLevel(int level) {
		ModeMain._level = level;
		ModeMain._levelUpFrame = 0;
		ModeMain._isCleared = true;
		frame();
	}

	/** From the title, the menu entry at (x, 130), STORY or SHINOBI, through the fade into the game. */
	public Game enterPlay(int x) throws Exception {
		toTitle();
		tap(x, 130);
		frames(12);
		return this;
	}

	/** The title's STORY, then the day's briefing touched through to play. */
	public Game toPlay() throws Exception {
		enterPlay(60);
		frames(60);
		for (int i = 0; i < 5 && subMode(1) == 0; i++) {
			tap(160, 240);
		}
		return this;
	}
}
