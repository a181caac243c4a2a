/*
 * Opens the market view on its first frame, then waits until SysDef.isShowingActionView turns
 * false and returns to the title mode.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

public class ModeMarket extends ModeBase {
	@Override
	public void init() {
	}

	@Override
	public void exec() {
		switch(subMode[0]) {
		case 0: // setup
			showMarket();
			changeSubMode(0, 1);
			break;

		case 1: // wait
			if(!SysDef.isShowingActionView) {
				changeMode(ModeMgr.modeTitle);
			}
			break;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// do nothing
	}
}
