/*
 * Keeps the decoded bitmaps in numbered banks and draws rectangular regions of them onto a Canvas:
 * sprites, stretched sprites, multi-digit numbers and wrapped text. loadBitmaps fills the BACK
 * bank with the shared sprite sheet and builds an off-screen work bitmap with its canvas; the draw
 * helpers then copy sub-rectangles at the sheet positions given by the constants. The bank array,
 * work canvas, layer, paint and scratch rectangles are all static, so every caller shares them.
 */
package jp.co.dorbenia.spi.fs1007.constant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.AsciiText;
import jp.co.dorbenia.spi.fs1007.primitive.PrimMgr;

public class ImgDef
{
	/**
	 * Index range for bitmaps; every bank argument must be below this.
	 */
	public final static int	BANK_MAX	= 3;
	public final static int	BACK		= 0;
	public final static int	FRONT		= 1;
	public final static int	BANK_MODE	= 1;
	public final static int	BANK_WORK	= 2;

	/**
	 * A slot stays null until it is loaded or created, and drawing from a null bank fails inside
	 * Canvas.drawBitmap.
	 */
	public static Bitmap[]	bitmaps		= new Bitmap[BANK_MAX];

	public static Canvas	workCanvas	= null;

	public static PrimMgr	layer;
	public static Paint		paint;

	public final static int	DIGIT0_U	= 0;
	public final static int	DIGIT0_V	= 256;
	public final static int	DIGIT0_H	= 32;
	public final static int	DIGIT0_W	= 24;
	public final static int	DIGIT0_WS	= 22;

	public final static int	DIGIT1_U	= 0;
	public final static int	DIGIT1_V	= 64;
	public final static int	DIGIT1_H	= 96;
	public final static int	DIGIT1_W	= 96;

	public final static int	BUTTON1_U	= 0;
	public final static int	BUTTON1_V	= 288;
	public final static int	BUTTON1_H	= 96;
	public final static int	BUTTON1_W	= 96;

	public final static int	DIGIT2_V	= 304;
	public final static int	DIGIT2_U	= 224;
	public final static int	DIGIT2_H	= 16;
	public final static int	DIGIT2_W	= 10;

	public final static int	TROPHY_U	= 384;
	public final static int	TROPHY_V	= 112;
	public final static int	TROPHY_H	= 24;
	public final static int	TROPHY_W	= 32;

	static
	{
		layer = new PrimMgr();
		paint = new Paint();
	}

	/**
	 * Recycles whatever the bank held before decoding the resource into it, so a bank never holds
	 * two live bitmaps.
	 */
	public static void loadBitmap(Context context, int bank, int resid)
	{
		disposeBitmap(bank);
		bitmaps[bank] = BitmapFactory.decodeResource(context.getResources(), resid);
	}

	public static void disposeBitmap(int bank)
	{
		if (bitmaps[bank] != null)
		{
			bitmaps[bank].recycle();
			bitmaps[bank] = null;
		}
	}

	/**
	 * Only banks 0 and 1 are disposed first, so the 320x480 work bitmap survives repeated calls
	 * and is reused; its canvas is rebuilt each time because disposeBitmaps clears workCanvas.
	 */
	public static void loadBitmaps(Resources r)
	{
		ImgDef.disposeBitmaps();
		bitmaps[BACK] = BitmapFactory.decodeResource(r, R.drawable.com);
		if (bitmaps[BANK_WORK] == null)
			bitmaps[BANK_WORK] = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		workCanvas = new Canvas(bitmaps[BANK_WORK]);

		AsciiText.init(BACK, 10, 384, 0, 8, 12);
	}

	/**
	 * Frees only the first two banks and drops the work canvas; the work bank keeps its bitmap.
	 */
	public static void disposeBitmaps()
	{
		for (int i = 0; i < 2; i++)
		{
			if (bitmaps[i] != null)
			{
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
		workCanvas = null;
		System.gc();
	}

	/**
	 * Resets the layer manager and replaces the shared paint, discarding any settings callers made
	 * on the old one.
	 */
	public static void init()
	{
		ImgDef.layer.init();
		paint = new Paint();
	}

	/**
	 * Scratch rectangles reused by every draw call so drawing allocates nothing; each call
	 * overwrites them before use.
	 */
	static Rect srcRect = new Rect();
	static Rect dstRect = new Rect();

	/**
	 * Copies a w by h region at (u, v) of the bank to (x, y) at the same size.
	 */
	public static void drawBitmap(Canvas c, int bank, int x, int y, int u, int v, int w, int h, Paint paint)
	{
		srcRect.set(u, v, u + w, v + h);
		dstRect.set(x, y, x + w, y + h);
		c.drawBitmap(bitmaps[bank], srcRect, dstRect, paint);
	}

	public static void drawBitmap(Canvas c, int bank, int dstX, int dstY, int srcX, int srcY, int srcW, int srcH)
	{
		drawBitmap(c, bank, dstX, dstY, srcX, srcY, srcW, srcH, null);
	}

	/**
	 * Scales the region by rate about its own centre. For w=96 and rate 1.5, w2=144 and x2 = dstX
	 * + 48 - 72 = dstX - 24.
	 */
	public static void drawStretchedBitmap(Canvas c, int bank, int dstX, int dstY, int u, int v, int w, int h,
			float rate)
	{
		int w2 = (int) (w * rate);
		int h2 = (int) (h * rate);
		int x2 = dstX + (w >> 1) - (w2 >> 1);
		int y2 = dstY + (h >> 1) - (h2 >> 1);
		srcRect.set(u, v, u + w, v + h);
		dstRect.set(x2, y2, x2 + w2, y2 + h2);
		c.drawBitmap(bitmaps[bank], srcRect, dstRect, null);
	}

	/**
	 * Draws value right-aligned in a field of digit slots, lowest digit first and moving left. For
	 * value 305, digit 4 and dstX 0, it draws 5 at 66, 0 at 44 and 3 at 22, leaving slot 0 empty.
	 * The do-while draws a single 0 for value 0.
	 */
	public static void drawDigit0(Canvas c, int dstX, int dstY, int value, int digit)
	{
		// Glyphs are DIGIT0_W wide on the sheet but placed DIGIT0_WS apart, so neighbours overlap
		// slightly.
		dstX += (digit - 1) * DIGIT0_WS;
		do
		{
			drawBitmap(c, BACK, dstX, dstY, DIGIT0_U + value % 10 * DIGIT0_W, DIGIT0_V, DIGIT0_W, DIGIT0_H);
			dstX -= DIGIT0_WS;
			value /= 10;
		} while (value > 0);
	}

	public static void drawDigit0_1(Canvas c, int dstX, int dstY, int value, Paint paint)
	{
		drawBitmap(c, BACK, dstX, dstY, DIGIT0_U + value % 10 * DIGIT0_W, DIGIT0_V, DIGIT0_W, DIGIT0_H, paint);
	}

	/**
	 * Same right-to-left layout as drawDigit0, with glyphs laid out on the sheet in a grid of five
	 * columns and two rows.
	 */
	public static void drawDigit1(Canvas c, int dstX, int dstY, int value, int digit)
	{
		dstX += (digit - 1) * DIGIT1_W;
		do
		{
			// Digit 7 gives column 2 and row 1, so the source is (192, 160).
			int v = value % 10;
			int u = v % 5;
			v /= 5;
			drawBitmap(c, BACK, dstX, dstY, DIGIT1_U + u * DIGIT1_W, DIGIT1_V + v * DIGIT1_H, DIGIT1_W, DIGIT1_H);
			dstX -= DIGIT1_W;
			value /= 10;
		} while (value > 0);
	}

	/**
	 * Draws only the last decimal digit of value, scaled about its cell centre.
	 */
	public static void drawDigit1_1(Canvas c, int dstX, int dstY, int value, float rate)
	{
		int v = value % 10;
		int u = v % 5;
		v /= 5;
		drawStretchedBitmap(c, BACK, dstX, dstY, DIGIT1_U + u * DIGIT1_W, DIGIT1_V + v * DIGIT1_H, DIGIT1_W, DIGIT1_H,
				rate);
	}

	/**
	 * Same right-aligned layout as drawDigit0 for the small digit strip, with the glyph pitch
	 * equal to its width.
	 */
	public static void drawDigit2(Canvas c, int dstX, int dstY, int value, int digit)
	{
		dstX += (digit - 1) * DIGIT2_W;
		do
		{
			drawBitmap(c, BACK, dstX, dstY, DIGIT2_U + value % 10 * DIGIT2_W, DIGIT2_V, DIGIT2_W, DIGIT2_H);
			dstX -= DIGIT2_W;
			value /= 10;
		} while (value > 0);
	}

	/**
	 * Returns the y just below the last line drawn, so callers can stack further text beneath it.
	 */
	public static int drawWrapText(Canvas c, String s, int x, int y, int w, Paint paint)
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		int lh = (int) (fm.bottom - fm.top);
		// Leaves a 4-pixel margin on both sides.
		w -= 4 << 1;
		x += 4;
		y += 2 + lh;
		do
		{
			// breakText counts how many leading characters fit in the width; the drawn prefix is
			// then cut off and the loop continues with the rest on the next line.
			int len = paint.breakText(s, true, w, null);
			c.drawText(s, 0, len, x, y, paint);
			s = s.substring(len);
			y += lh;
		} while (s.length() > 0);

		return y;
	}
}
