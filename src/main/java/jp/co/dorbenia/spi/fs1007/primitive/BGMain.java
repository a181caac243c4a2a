/*
 * Keeps the in-game background in the shared work canvas and copies it to the screen each frame.
 * The static request methods only record a wanted background or boss state. draw applies them,
 * loading the image on the drawing pass, and then fades in from black over FADE_FRAME frames that
 * exec counts down. draw also darkens the screen during fever and when a boss starts.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.AsciiText;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class BGMain extends PrimBase {
	public static BGMain _obj = new BGMain();
	public static final int FADE_FRAME = 5;
	public static final int BOSSBG_REQUEST_NONE		= 0;
	public static final int BOSSBG_REQUEST_START	= 1;
	public static final int BOSSBG_REQUEST_FINISH	= 2;
	
	private int _fadeFrame;
	private int _currentBg = -1;
	private int _requestedBg = -1;
	private int _bossBgRequest;
	
	/**
	 * The last entry is the ending image and the second-to-last is the bonus stage. The earlier
	 * entries are normal stages.
	 */
	final static int _bgs[] = {
		R.drawable.bg0,
		R.drawable.bg1,
		R.drawable.bg2,
		R.drawable.bg3,
		R.drawable.bg4,
		R.drawable.bg5,
		R.drawable.bg6,
		R.drawable.bg7,
		R.drawable.ending,
	};
	
	private void init() {
		ImgDef.workCanvas.drawColor(0xff000000);
		requestChangeBg(0);
		_bossBgRequest = BOSSBG_REQUEST_NONE;
	}

	public static void requestBossBg(int req) {
		_obj._bossBgRequest = req;
	}
	
	public static void requestChangeBg(int bg) {
		// -1 means reload the current background, which is how a boss finish restores it.
		if(bg==-1) bg = _obj._currentBg;
		_obj._requestedBg = bg;
	}
	/**
	 * Sets _currentBg at once and caps it at the bonus index, length-2 = 7: from 6 it goes to 7,
	 * and from 7 it stays 7.
	 */
	public static void requestNextBg() {
		int nextBg = _obj._currentBg + 1;
		if(nextBg > _bgs.length - 2) nextBg = _bgs.length - 2;
		_obj._currentBg = nextBg;
		requestChangeBg(-1);
	}
	public static void requestEndingBg() {
		requestChangeBg(_bgs.length - 1);
	}
	public static void requestBonusBg() {
		requestChangeBg(_bgs.length - 2);
	}

	public static void init(PrimMgr mgr, int ot) {
		_obj.init();
		_obj.bActive = true;
		mgr.add(_obj, ot);
	}

	@Override
	public void exec() {
		if(_fadeFrame>0) --_fadeFrame;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint		p		= ImgDef.paint;

		ImgDef.drawBitmap(canvas, ImgDef.BANK_WORK, 0, 0, 0, 0, 320, 480);
		
		// The new image is drawn into the work canvas after this frame's copy, so it reaches the
		// screen on the next frame. Clearing the request means it loads only once.
		if(_requestedBg!=-1) {
			drawBg(_requestedBg);
			_requestedBg = -1;
		}
		if(_fadeFrame>0) {
			// For example, _fadeFrame 5 gives alpha 255 and 3 gives 153. Only the 416px play area
			// is covered.
			int a = 255*_fadeFrame/FADE_FRAME;
			p.reset();
			p.setColor(a<<24);
			canvas.drawRect(0,0,320,416,p);
		}
		
		switch(_bossBgRequest) {
		case BOSSBG_REQUEST_START:
			// Draws translucent black over the work canvas itself, so the darkening lasts until
			// FINISH reloads the current background.
			ImgDef.workCanvas.drawColor(0xc0000000);
			_bossBgRequest = BOSSBG_REQUEST_NONE;
			break;
		case BOSSBG_REQUEST_FINISH:
			requestChangeBg(-1);
			_bossBgRequest = BOSSBG_REQUEST_NONE;
			break;
		}
		
		if(ModeMain._feverFrame>0) {
			// Alpha stays at 0xc0 while more than 5 fever frames remain, then ramps down: 3 frames
			// gives 192*3/5 = 115.
			int a = (ModeMain._feverFrame>5) ? 0xc0 : 0xc0*ModeMain._feverFrame/5;
			canvas.drawColor((a<<24));
		}
	}

	public void drawBg(int bg) {
		Canvas canvas = ImgDef.workCanvas;
		// bg modulo the table length keeps the index inside _bgs.
		ImgDef.loadBitmap(ModeBase.activity, ImgDef.BANK_MODE, _bgs[bg%_bgs.length]);
		// Normal backgrounds fill the 416px play area and add the 64px HUD strip from BACK. The
		// ending fills the full 480.
		if(bg!=_bgs.length-1) {
			ImgDef.drawBitmap(canvas, ImgDef.BANK_MODE, 0, 0, 0, 0, 320, 416);
			ImgDef.drawBitmap(canvas, ImgDef.BACK, 0, 416, 0, 0, 320, 64);

			AsciiText.xs = 8;
			AsciiText.draw(canvas, 2, 2, "LEVEL", 0);
			AsciiText.draw(canvas, 122, 2, "SCORE", 0);
			AsciiText.xs = 10;
			ImgDef.drawBitmap(canvas, ImgDef.BACK, 288, 8, 320, 48, 24, 24);							// 区切り■

		} else {
			ImgDef.drawBitmap(canvas, ImgDef.BANK_MODE, 0, 0, 0, 0, 320, 480);
		}
		
		ImgDef.disposeBitmap(ImgDef.BANK_MODE); // bitmapが大きいのでロードしっぱなしはよくない。解放する。
		System.gc();
		// Records the shown background and restarts the fade-in from black.
		_currentBg = bg;
		_obj._fadeFrame = FADE_FRAME;
	}

}
