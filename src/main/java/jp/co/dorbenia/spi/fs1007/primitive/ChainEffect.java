/*
 * Shows one floating "chains N" label. show places it and enters mode 1. exec ends it once
 * frame[0] passes ModeMain.CHAIN_FRAME plus extraFrame, and then clears ModeMain._chain.
 * extraFrame counts down by one on each exec.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.com.AsciiText;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class ChainEffect extends PrimBase {
	public int chain;
	public static ChainEffect obj = new ChainEffect();
	public static int extraFrame;

	public static void init(PrimMgr mgr, int ot) {
		extraFrame = 0;
		obj.bActive = true;

		mgr.add(obj, ot);
	}
	
	public static void reset() {
		obj.changeMode(0, 0);
	}

	public static void show(int x, int y, int chain) {
		obj.x = x;
		obj.y = y;
		obj.chain = chain;
		obj.changeMode(0, 1);
	}

	@Override
	public void exec() {
		switch(mode[0]) {
		case 1:
			// A positive extraFrame lengthens the time the chain stays alive, while it lasts.
			if(frame[0]>extraFrame+ModeMain.CHAIN_FRAME) {
				ModeMain._chain = 0;
				changeMode(0, 0);
			}
			break;
		}
		if(extraFrame>0) --extraFrame;

		frame[0]++;
	}

	@Override
	public void draw(Canvas canvas) {
		switch(mode[0]) {
		case 1:
			// In the last 20 frames the label blinks, showing when bit 2 of frame[0] is 0, so 4
			// frames on and 4 off. The text rises 1px every 2 frames.
			if(frame[0]<extraFrame+ModeMain.CHAIN_FRAME-20 || (frame[0]>>2&1)==0) {
				AsciiText.xs = 7;
				AsciiText.drawC(canvas, x, y-(frame[0]>>1), "chains " + chain, 0);
				AsciiText.xs = 10;
			}
			break;
		}
	}
}
