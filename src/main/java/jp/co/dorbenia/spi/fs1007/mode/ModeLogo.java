/*
 * Shows the company logo from set0 centered on screen, under a white overlay that fades out, then
 * holds, then fades back in, and writes the version text at the bottom left. After the first stage
 * any touch skips straight to the title.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

/**
 * ロゴ表示モード<br>
 */
public class ModeLogo
	extends ModeBase {

	static public final int COMPANY_LOGO0_U = 0;
	static public final int COMPANY_LOGO0_V = 0;
	/**
	 * The logo is 232 pixels wide, so it is centered at x = (320 - 232) / 2 = 44 and y = (480 -
	 * 96) / 2 = 192.
	 */
	static public final int COMPANY_LOGO0_W = 32 * 7 + 8;
	static public final int COMPANY_LOGO0_H = 96;

	/**
	 * 初期化
	 */
	public void init() {
		ImgDef.loadBitmap(activity, ImgDef.BANK_MODE, R.drawable.set0);
	}
	public void exit() {
		ImgDef.disposeBitmap(ImgDef.BANK_MODE);
	}
	public void exec() {
		if (subMode[0] > 0) {
			if (motionDownEventCount > 0) {
				changeMode(ModeMgr.modeTitle);
			}
		}
		switch (subMode[0]) {
		case 0:
			if (frame[0] > 60) {
				changeSubMode(0, 1);
			}
			break;
		case 1:
			if (frame[0] > 60 * 3) {
				changeSubMode(0, 2);
			}
			break;
		case 2:
			if (frame[0] > 60) {
				changeMode(ModeMgr.modeTitle);
			}
			break;
		}
		frame[0]++;
	}
	public void draw(Canvas c) {
		final Paint paint = ImgDef.paint;
		// a rises by 4 per frame and is capped at 255. At frame 30, a = 120, so subMode 0 lays
		// white over the logo at alpha 135.
		int a = frame[0] * 4;
		if (a > 255) a = 255;
		ImgDef.drawBitmap(c, ImgDef.BANK_MODE,
				(320 - COMPANY_LOGO0_W) / 2, (480 - COMPANY_LOGO0_H) / 2,
				COMPANY_LOGO0_U, COMPANY_LOGO0_V,
				COMPANY_LOGO0_W, COMPANY_LOGO0_H);
		switch (subMode[0]) {
		case 0:
			c.drawARGB(0xff - a, 0xff, 0xff, 0xff);
			break;
		case 1:
			break;
		case 2:
			c.drawARGB(a, 0xff, 0xff, 0xff);
			break;
		}
		paint.setARGB(255, 0, 0, 0);
		c.drawText("Version:" + SysDef.APP_VERSIONNAME, 8, 480 - 8.0f, paint);
	}
}
