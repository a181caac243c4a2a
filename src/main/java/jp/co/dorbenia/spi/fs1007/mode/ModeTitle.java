/*
 * Runs the title screen. draw builds the background over two frames (subMode[1] goes 0 then 1) and
 * then moves subMode[0] to 1. From then on, exec checks touch-down events against the menu
 * rectangles and, in the free build, the banner. Story and Shinobi start a fade and wait in
 * subMode 2 until it ends before entering ModeMain. The other entries switch modes at once.
 * frame[0] advances on each exec and drives the banner's wobble.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.AsciiText;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.primitive.BG;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenEffect;

public class ModeTitle extends ModeBase {
	static final int MENU_STORY = 0;
	static final int MENU_SHINOBI = 1;
	static final int MENU_HOWTOPLAY = 2;
	static final int MENU_RANKING = 3;
	static final int MENU_QUIT = 4;
	static final int MENU_GALLERY = 5;
	static final int MENU0_X = 64;
	static final int MENU0_Y = 172;
	static final int MENU0_FREE_Y = 148;
	static final int MENU_YS = 54;
	static final int COPYRIGHT_Y = 460;
	/**
	 * A rectangle's index is its MENU_ value: a touch at (20,120) hits index 0, which is
	 * MENU_STORY.
	 */
	final Rect[] mMenuCollisions = {
			new Rect(12, 114, 123, 155),
			new Rect(138, 114, 249, 155),
			new Rect(12, 166, 123, 207),
			new Rect(12, 220, 123, 261),
			new Rect(140, 166, 216, 206),
			new Rect(260, 114, 306, 150),
	};
	/**
	 * Matches the 288x200 banner drawn at (56,300): 56+288=344 and 300+200=500.
	 */
	Rect mBannerCollision = new Rect(56, 300, 344, 500);

	String mCopyright;
	int mSelected;

	/**
	 * Renders the title image from BANK_MODE into the work canvas, then overlays a 64x56 piece
	 * taken from BACK.
	 */
	private void initBg() {
		Canvas canvas = ImgDef.workCanvas;
		
		ImgDef.loadBitmap(activity, ImgDef.BANK_MODE, R.drawable.title);
		
		ImgDef.drawBitmap(canvas, ImgDef.BANK_MODE, 0, 0, 0, 0, 320, 480);

		ImgDef.drawBitmap(canvas, ImgDef.BACK, 251, 108, 320, 72, 64, 56);
	}

	@Override
	public void init() {
		mCopyright = getString(R.string.copyright);
		// -1 means nothing is chosen. exec does nothing until draw has moved subMode[0] to 1.
		mSelected = -1;
		playBgm(R.raw.title);
		changeSubMode(0, 0);
	}

	@Override
	public void exec() {
		switch(subMode[0]) {
		case 1:	// メインメニュー
			mSelected = getSelectedMenu(motionDownEvents, motionDownEventCount);
			if(mSelected != -1) {
				playSe(SE_HIT0);
				switch(mSelected) {
				case MENU_STORY:
				case MENU_SHINOBI:
					// In the free build, Shinobi only shows a toast and stays in subMode 1.
					if(SysDef.isFree && (mSelected == MENU_SHINOBI)) {
						toast(getString(R.string.LIMITED_MENU_IN_FREE));
						return;
					}
					// Both flags become true for Story and false for Shinobi.
					ModeMain._isStoryMode = ModeMain._isStory = (mSelected == MENU_STORY);
					ScreenEffect.startFade(0, -1, 5);
					changeSubMode(0, 2);
					return;

				case MENU_HOWTOPLAY:
					changeMode(ModeMgr.modeHowToPlay);
					return;

				case MENU_RANKING:
					changeMode(ModeMgr.modeLookRanking);
					return;

				case MENU_QUIT:
					exitApplication();
					return;

				case MENU_GALLERY:
					changeMode(ModeMgr.modeGallery);
					break;
				}
			}
			if(SysDef.isFree && isClickedBanner(motionDownEvents, motionDownEventCount)) {
				changeMode(ModeMgr.modeMarket);
			}
			break;

		case 2: // 黒画面→ゲーム移行
			if(ScreenEffect.isFinished()) {
				// Every game started from the title begins with the full continue count.
				ModeMain._continueCount = ModeMain.CONTINUE_COUNT_MAX;
				changeMode(ModeMgr.modeMain);
			}
			break;

		}

		++frame[0];
	}

	/**
	 * Checks every event, and a later hit overwrites an earlier one, so the last touch that lands
	 * on a menu wins. Returns -1 when no event hits.
	 */
	int getSelectedMenu(MotionEvent[] events, int count) {
		int selected = -1;
		for(int i = 0; i < count; i++) {
			MotionEvent p = events[i];
			int x = (int)(p.getX());
			int y = (int)(p.getY());
			int j = 0;

			for(Rect c : mMenuCollisions) {
				if(c.contains(x, y)) {
					selected = j;
					break;
				}
				++j;
			}
		}

		return selected;
	}

	boolean isClickedBanner(MotionEvent[] events, int count) {
		boolean isSelected = false;

		for(int i = 0; i < count; i++) {
			MotionEvent p = events[i];
			int x = (int)(p.getX());
			int y = (int)(p.getY());

			if(mBannerCollision.contains(x, y)) {
				isSelected = true;
				break;
			}
		}

		return isSelected;
	}

	@Override
	public void draw(Canvas canvas) {
		// The first draw only sets subMode[1] to 1. The next draw loads the background, registers
		// the BG layer and sets subMode[0] to 1.
		if(subMode[0] == 0) {
			canvas.drawColor(0xffffffff);
			switch(subMode[1]) {
			case 0:
				changeSubMode(1, 1);
				break;

			case 1: // init title Bg
				initBg();

				BG.init(ImgDef.layer, 0);
				changeSubMode(0, 1);
				break;
			}
		}
		else if(subMode[0]>0) {
			if(SysDef.isFree){
				// frame[0]>>3 changes every 8 frames, and sin stays within ±1, so the scale stays
				// between 1.00 and 1.02.
				float shake = 1.01f + (float)Math.sin(frame[0]>>3)*0.01f;
				ImgDef.drawStretchedBitmap(canvas, ImgDef.BACK, 56,300, 0,312,288,200, shake);
			}
			AsciiText.xs = 7;
			AsciiText.drawC(canvas, 160, 460, mCopyright, AsciiText.COLOR_BLACK);
			AsciiText.xs = 10;
		}
	}

}
