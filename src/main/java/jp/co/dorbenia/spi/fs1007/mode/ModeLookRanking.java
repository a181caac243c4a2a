/*
 * Shows the score entry activity and waits for it to close. If it closed with the back button,
 * returns to the title; otherwise opens the ranking web page, passing SysDef.UID and
 * SysDef.CULTURE, and returns to the title once SysDef.isShowingActionView turns false.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.EntryScoreViewActivity;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

/**
 * ランキング情報参照。<br>
 */
public class ModeLookRanking
	extends ModeBase {

	/**
	 * コンストラクタ
	 */
	public ModeLookRanking() {
	}
	/**
	 * 初期化
	 */
	public void init() {
	}
	/**
	 * 処理
	 */
	public void exec() {
		switch (subMode[0]) {
		case 0:
			switch (subMode[1]) {
			case 0:
				showEntryScore();
				changeSubMode(1, 1);
				break;
			case 1:
				// The clicked button is read only after the activity is no longer active.
				if (!EntryScoreViewActivity.isActive()) {
					if (EntryScoreViewActivity.getClickedButton() == R.id.ES_BUTTON_BACK) {
						changeMode(ModeMgr.modeTitle);
					}
		        	else {
		        		changeSubMode(0, 1);
		        	}
				}
				break;
			}
			break;
		case 1:
			switch (subMode[1]) {
			case 0:
				showUrl("http://apps.example/spi/android/app/1007/LookRanking.php?uid=" + SysDef.UID + "&culture=" + SysDef.CULTURE);
				changeSubMode(1, 1);
				break;
			case 1:
				if (!SysDef.isShowingActionView) {
					changeMode(ModeMgr.modeTitle);
				}
				break;
			}
			break;
		}
	}
	/**
	 * 描画
	 */
	public void draw(Canvas c) {
	}
}
