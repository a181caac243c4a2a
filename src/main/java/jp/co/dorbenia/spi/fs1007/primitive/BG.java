package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;

public class BG extends PrimBase {
	public static BG obj = new BG();

	public static void init(PrimMgr mgr, int ot) {
		obj.bActive = true;

		mgr.add(obj, ot);
	}

	@Override
	public void exec() {
	}

	@Override
	public void draw(Canvas canvas) {
		// Copies all 320x480 of BANK_WORK to the screen every frame.
		ImgDef.drawBitmap(canvas, ImgDef.BANK_WORK, 0, 0, 0, 0, 320, 480);
	}
}
