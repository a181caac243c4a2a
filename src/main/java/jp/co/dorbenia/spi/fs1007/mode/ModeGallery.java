/*
 * Shows a grid of nine bonus pictures, each unlocked by a bit of DataMgr.mValues[BONUS_FLAG], and
 * turns those bits and the collected puzzle pieces into power-ups. init draws the grid into
 * ImgDef.workCanvas and builds the hit rects. exec turns a touch into a condition toast, a zoom or
 * a return to the title. draw renders the chosen picture into mBitmap and grows it from its cell
 * to full screen over FRAME_ZOOM frames. Pictures 6 and 7 are puzzles of 512 pieces each, kept as
 * 16 32-bit words apiece in DataMgr.mPieceFlags; getNewPiece fills these at random and
 * checkPowerup reads them.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;

public class ModeGallery extends ModeBase {

	/**
	 * Cells sit in three columns, stepping 93 pixels across and 92 down from (26, 86); picture 4
	 * lands at (26+93, 86+92) = (119, 178).
	 */
	static final int PICTURE_W = 82;
	static final int PICTURE_H = 82;
	static final int PICTURE_XS = PICTURE_W + 11;
	static final int PICTURE_YS = PICTURE_H + 10;
	static final int PICTURE_X0 = 26;
	static final int PICTURE_Y0 = 86;
	/**
	 * Number of frames the zoom takes; each frame moves every edge by 1/FRAME_ZOOM of its distance
	 * to the matching screen edge.
	 */
	static final int FRAME_ZOOM = 2;
	int[] mPictureResourceIds = {
			R.drawable.bonus0,
			R.drawable.bonus1,
			R.drawable.bonus2,
			R.drawable.bonus3,
			R.drawable.bonus4,
			R.drawable.bonus5,
			R.drawable.bonus6,
			R.drawable.bonus7,
			R.drawable.bonus8,
	};
	int[] mIconResourceIds = {
			R.drawable.i_bonus0,
			R.drawable.i_bonus1,
			R.drawable.i_bonus2,
			R.drawable.i_bonus3,
			R.drawable.i_bonus4,
			R.drawable.i_bonus5,
			R.drawable.i_bonus6,
			R.drawable.i_bonus7,
			R.drawable.i_bonus8,
	};
	/**
	 * Row 0 holds English texts and row 1 Japanese, picked in exec by SysDef.CULTURE; each row is
	 * indexed by picture id.
	 */
	String[][] mConditions = {
		{
			"Kill the first boss on STORY MODE",
			"Kill the last boss on STORY MODE, to get freezing ability",
			"Kill 1000 blue Zombies",
			"Play 100 times, to get stronger normal Shuriken.",
			"Earn 10000000 points, to get stronger star Shuriken.",
			"Make 300 chains",
			"Get pieces from Blue Zombies, to get stronger normal Shuriken.",
			"Get pieces from Blue Zombies, to get extend chain time.",
			"Clear level 100",
		},
		{
			"STORY MODEで最初のボスを倒せ",
			"STORY MODEで最後のボスを倒せ\nJutsu of freezingを入手",
			"青ゾンビを1000体倒せ",
			"100回プレイせよ\n通常手裏剣のレベルUP",
			"10000000点稼げ\n溜め手裏剣のレベルUP",
			"300連鎖せよ",
			"青ゾンビからカケラを集めろ\n通常手裏剣のレベルUP",
			"青ゾンビからカケラを集めろ\nSkill of 連鎖時間延長を入手",
			"100レベルをクリアせよ",
		},
	};
    static Bitmap mBitmap;
    static Canvas mCanvas;
	/**
	 * One hit rect per picture plus a last slot for the button that returns to the title.
	 */
	Rect[] mMenuCollisions = new Rect[mPictureResourceIds.length + 1];
	/**
	 * During the zoom, rects[0] is the picture's current on-screen rect and rects[1] is the step
	 * added to it each frame.
	 */
	RectF[] rects = { new RectF(), new RectF() };
	int mPictureId;

	/**
	 * Filled only by checkPowerup: index 0 gains one level each from bit 3 and from bit 6 with a
	 * complete picture 0, and index 1 one level from bit 4.
	 */
	public static int[] mShotLevels = new int[2];
    public static boolean mHasFreeze;
    public static boolean mIsExtendChainTime;

    public static final int UNLOCK_PLAY_COUNT = 100;
    public static final int UNLOCK_KILLBLUEZOMBIE_COUNT = 1000;
    public static final int UNLOCK_CHAIN = 300;
    public static final int UNLOCK_LEVEL_COUNT = 100;
    public static final int UNLOCK_SCORE = 10000000;
    
	/**
	 * コンストラクタ
	 */
	public ModeGallery() {
	}
	/**
	 * 初期化
	 */
	public void init() {
		Canvas c = ImgDef.workCanvas;
		Rect dst = new Rect(0, 0, PICTURE_W, PICTURE_H);
		Bitmap iconBitmap;

		mPictureId = -1;
		c.drawColor(0xffc0c0c0);
	    // A new 320x480 bitmap is made on each init and recycled by exit, so draw must only use it
	    // between the two.
	    mBitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	    mCanvas = new Canvas(mBitmap);

	    // 初回のみ達成フラグを設定する
	    for (int i = 0; i < 2; i++) {
	    	// Bits 6 and 7 of mValues[BONUS_FLAG] belong to the piece pictures 6 and 7. Each
	    	// picture owns 16 words of mPieceFlags, and its bit is set once any of them is nonzero.
	    	if ((DataMgr.mValues[DataMgr.BONUS_FLAG] >> (i + 6) & 1) == 0) {
	    		int v = 0;
	    		for (int j = 0; j < 16; j++) {
	    			v += DataMgr.mPieceFlags[i * 16 + j];
	    		}
	    		if (v != 0) {
	    			DataMgr.mValues[DataMgr.BONUS_FLAG] |= 1 << (i + 6);
	    		}
	    	}
	    }
	    
	    // Saves the flags so that bits 6 and 7, when just set above, persist.
	    DataMgr.save();

		ImgDef.loadBitmap(activity, ImgDef.BANK_MODE, R.drawable.gallery);
		ImgDef.drawBitmap(c, ImgDef.BANK_MODE, 0, 0, 0, 0, 320, 480);
		int i;
		for (i = 0; i < mPictureResourceIds.length; i++) {
			dst.offsetTo(PICTURE_X0 + PICTURE_XS * (i % 3), PICTURE_Y0 + PICTURE_YS * (i / 3));
			mMenuCollisions[i] = new Rect();
			mMenuCollisions[i].set(dst);
			// Bit i of mValues[BONUS_FLAG] unlocks picture i. Locked cells keep the background
			// with no icon.
			if (((DataMgr.mValues[DataMgr.BONUS_FLAG] >> i) & 1) != 0) {
				iconBitmap = BitmapFactory.decodeResource(activity.getResources(), mIconResourceIds[i]);
				c.drawBitmap(iconBitmap, dst.left, dst.top, null);
				iconBitmap.recycle();
			}
		}
		// i equals mPictureResourceIds.length here, so the last slot becomes the return button.
		mMenuCollisions[i] = new Rect();
		mMenuCollisions[i].set(120, 410, 189, 449);
	}
	public void exit() {
	    mCanvas = null;
	    mBitmap.recycle();
	    System.gc();
	}
	/**
	 * 処理
	 */
	public void exec() {
		switch (subMode[0]) {
		case 0:
			// 選択
			mPictureId = getSelectedMenu(motionDownEvents, motionDownEventCount);
			if (mPictureId != -1) {
				if (mPictureId == mMenuCollisions.length - 1) {
					changeMode(ModeMgr.modeTitle);
					break;
				}
				// Locked pictures still show their condition toast below but never zoom.
				if (((DataMgr.mValues[DataMgr.BONUS_FLAG] >> mPictureId) & 1) != 0) {
					changeSubMode(0, 1);
				}
				String s;
				String rs;
				if (SysDef.CULTURE.equals("ja")) {
					s = mConditions[1][mPictureId];
					rs = "有料版のみ";
				}
				else {
					s = mConditions[0][mPictureId];
					rs = "Only available on Full Version";
				}
				// Appends live progress for the counted conditions.
				switch (mPictureId) {
				case 2: s += "\n(" + DataMgr.mValues[DataMgr.KILL_BLUEZOMBIE_COUNT] + ")"; break;	// 青ゾンビ
				case 3: s += "\n(" + DataMgr.mValues[DataMgr.PLAYCOUNT] + ")"; break;	// プレイ回数
				case 4: s += "\n(" + DataMgr.mValues[DataMgr.SCORE] + ")"; break;	// 現在スコア
				case 5: s += "\n(" + DataMgr.mValues[DataMgr.CHAINMAX_COUNT] + ")"; break;	// 連鎖数
				// 512 is the piece count of one picture: 16 words of 32 bits.
				case 6: s += "\n(" + getPicturePieceCount(0) + "/512)"; break;
				case 7: s += "\n(" + getPicturePieceCount(1) + "/512)"; break;
				}
				// In the free version every picture but 0 and 3 gets a note that it is not
				// available there.
				if (SysDef.isFree && mPictureId != 0 && mPictureId != 3) {
					s += "\n\n*" + rs;
				}
				toast(s);
			}
			break;
		case 1:
			// 拡大表示
			if (motionDownEventCount > 0) {
				changeSubMode(0, 0);
			}
			break;
		}
	}
	/**
	 * 描画
	 */
	public void draw(Canvas c) {
		Rect r = SysDef.rect1;
		c.drawBitmap(ImgDef.bitmaps[ImgDef.BANK_WORK], 0, 0, null);
		switch (subMode[0]) {
		case 1:
			switch (subMode[1]) {
			case 0:
				// Runs on the first zoom frame only: loads the picture and renders it once into
				// mBitmap, with missing pieces covered for pictures 6 and 7; later frames only
				// scale mBitmap.
				ImgDef.loadBitmap(activity, ImgDef.BANK_MODE, mPictureResourceIds[mPictureId]);
				if (mPictureId >= 6 && mPictureId <= 7) {
					drawUngetPieces(mPictureId - 6);
				}
				else {
					mCanvas.drawBitmap(ImgDef.bitmaps[ImgDef.BANK_MODE], 0, 0, null);
				}
    			// Step per frame is (screen edge - cell edge) / FRAME_ZOOM. For picture 0, cell
    			// (26, 86, 108, 168) gives ((0-26)/2, (0-86)/2, (320-108)/2, (480-168)/2) = (-13,
    			// -43, 106, 156).
    			rects[0].set(mMenuCollisions[mPictureId]);
    			rects[1].set(0, 0, 320, 480);
    			rects[1].left -= rects[0].left;
    			rects[1].top -= rects[0].top;
    			rects[1].right -= rects[0].right;
    			rects[1].bottom -= rects[0].bottom;
    			rects[1].left /= FRAME_ZOOM;
    			rects[1].top /= FRAME_ZOOM;
    			rects[1].right /= FRAME_ZOOM;
    			rects[1].bottom /= FRAME_ZOOM;
    			changeSubMode(1, 1);
    			return;
			case 1:
    			r.set(0, 0, 320, 480);
   				// Draws at the current rect first and then steps it, so the cell-sized frame is
   				// shown once.
   				c.drawBitmap(mBitmap, r, rects[0], null);
    			rects[0].left += rects[1].left;
    			rects[0].top += rects[1].top;
    			rects[0].right += rects[1].right;
    			rects[0].bottom += rects[1].bottom;
    			// Once frame[1] reaches FRAME_ZOOM, the rect is set exactly to full screen and the
    			// zoom stops.
    			if (frame[1] >= FRAME_ZOOM) {
        			rects[0].set(0, 0, 320, 480);
        			changeSubMode(1, 2);
        			return;
    			}
				break;
			case 2:
   				c.drawBitmap(mBitmap, r, rects[0], null);
   				break;
			}
			// Not reached after the returns above, so the setup frame and the final snap are not
			// counted.
			frame[1]++;
			break;
		}
	}
	/**
	 * 選択された絵を取得する
	 */
	int getSelectedMenu(MotionEvent[] events, int count) {
		// If several touches hit, the last event's hit wins; a touch outside every rect leaves -1.
		int id = -1;
		for (int i = 0; i < count; i++) {
			MotionEvent event = events[i];
			int px = (int)event.getX();
			int py = (int)event.getY();
			int index = 0;
			for (Rect rect: mMenuCollisions) {
				if (rect.contains(px, py)) {
					id = index;
					break;
				}
				index++;
			}
		}
		return id;
	}
	/**
	 * 欠けているピースを描画する。
	 */
	public void drawUngetPieces(int pictureId) {
		final Paint paint = ImgDef.paint;
		Rect r1 = SysDef.rect1;
		Canvas c = mCanvas;

		c.drawBitmap(ImgDef.bitmaps[ImgDef.BANK_MODE], 0, 0, null);

		r1.set(0, 0, 10, 30);
		paint.reset();
		paint.setColor(0xffc0c0c0);
		paint.setStyle(Paint.Style.FILL);

		// Covers the picture with a 32x16 grid of 10x30 cells, which is 320x480. Row y is word
		// pictureId*16 + y and column x is bit x, and a clear bit fills its cell. Bit 5 of row 2
		// is the cell from (50, 60) to (60, 90).
		for (int y = 0, py = 0, j = pictureId * 16; y < 16; y++, py += 30) {
			for (int x = 0, px = 0; x < 32; x++, px += 10) {
				if (((DataMgr.mPieceFlags[y + j] >> x) & 1) == 0) {
					r1.offsetTo(px, py);
					c.drawRect(r1, paint);
				}
				else {
					Log.d("", ":" + x + "," + y);
				}
			}
		}
	}
	/**
	 * 絵が完成しているかどうか
	 */
	static boolean isCompletePicture(int index) {
		// A picture is complete only when each of its 16 words has all 32 bits set; 0xffffffff is
		// -1 as an int, which matches a full word.
		boolean out = true;
		int y = index * 16;
		for (int x = 0; x < 16; x++, y++) {
			if (DataMgr.mPieceFlags[y] != 0xffffffff) {
				out = false;
				break;
			}
		}
		return out;
	}
	/**
	 * 絵を構成するピースの数を取得する。
	 */
	static int getPicturePieceCount(int index) {
		int out = 0;
		// Counts the set bits of the picture's 16 words. Each of the 32 shifts reads one bit
		// before moving on, so sign extension adds nothing; the result ranges from 0 to 512.
		for (int y = 0, j = index * 16; y < 16; y++, j++) {
			int v = DataMgr.mPieceFlags[j];
			for (int x = 0; x < 32; x++) {
				out += v & 1;
				v >>= 1;
			}
		}
		return out;
	}
	/**
	 * 新しいピースを取得する。
	 */
	public static int getNewPiece(int count) {
		int out = 0;

		for (int i = 0; i < 2; i++) {
			out += getPicturePieceCount(i);
		}
		// Missing pieces over both pictures, 2 x 512 in all, capped at count. With 1000 collected
		// and count 50, out is 24.
		out = 1024 - out;
		if (out > count) {
			out = count;
		}

		int a = out;
		while (a > 0) {
			// r % 32 picks the bit and r / 32 the word, so words 0 to 15 belong to picture 0 and
			// 16 to 31 to picture 1. Taken bits are drawn again, and the loop can end because out
			// never exceeds the missing pieces.
			int r = SysDef.rand(1024);
			int x = r % 32;
			int y = r / 32;
			if ((DataMgr.mPieceFlags[y] >> x & 1) == 0) {
				DataMgr.mPieceFlags[y] |= 1 << x;
				a--;
			}
		}
		return out;
	}
	
	/**
	 * Clears all power-ups and rebuilds them from the bonus bits, so repeated calls give the same
	 * result.
	 */
	public static void checkPowerup() {
		mHasFreeze = false;
		mIsExtendChainTime = false;
		for (int i = 0; i < mShotLevels.length; i++) {
			mShotLevels[i] = 0;
		}
		if ((DataMgr.mValues[DataMgr.BONUS_FLAG] & (1 << 1)) != 0 ) {
			mHasFreeze = true;
		}
		if ((DataMgr.mValues[DataMgr.BONUS_FLAG] & (1 << 3)) != 0) {
			mShotLevels[0]++;
		}
		if ((DataMgr.mValues[DataMgr.BONUS_FLAG] & (1 << 4)) != 0) {
			mShotLevels[1]++;
		}
		// Bits 6 and 7 alone are not enough: the matching puzzle must also be complete.
		if ((DataMgr.mValues[DataMgr.BONUS_FLAG] & (1 << 6)) != 0 && isCompletePicture(0)) {
			mShotLevels[0]++;
		}
		if ((DataMgr.mValues[DataMgr.BONUS_FLAG] & (1 << 7)) != 0 && isCompletePicture(1)) {
			mIsExtendChainTime = true;
		}
	}
}
