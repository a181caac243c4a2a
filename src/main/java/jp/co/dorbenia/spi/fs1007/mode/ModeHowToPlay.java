/*
 * Opens the help web page through showUrl, passing SysDef.UID and SysDef.CULTURE, then checks on
 * each exec until SysDef.isShowingActionView turns false and returns to the title; draw paints
 * nothing.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

public class ModeHowToPlay
	extends ModeBase {

	/**
	 * コンストラクタ
	 */
	public ModeHowToPlay() {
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
			showUrl("http://apps.example/spi/android/app/1007/index.php?uid=" + SysDef.UID + "&culture=" + SysDef.CULTURE);
			changeSubMode(0, 1);
			break;

		case 1:
			if (!SysDef.isShowingActionView) {
				changeMode(ModeMgr.modeTitle);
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
