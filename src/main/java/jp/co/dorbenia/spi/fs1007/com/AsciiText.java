/*
 * Draws text from a bitmap font held in an image bank, one glyph rectangle per character, through
 * ImgDef.drawBitmap. init must run first: it stores the bank, the per-character advance, the
 * font's origin and the glyph size in static fields that every call shares. Each draw tints the
 * glyphs with a color filter picked by index from pdcs. drawC and drawR shift the start by
 * getWidth, and drawButton paints a rounded button and centers a label on it with drawC.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

public class AsciiText {

	/**
	 * These index pdcs. Entries 0 to 5 multiply by white down to dark grey. COLOR_BLACK uses
	 * SRC_IN, so every opaque glyph pixel becomes solid black whatever its color.
	 */
	public static final int COLOR_BLACK = 6;
	public static final int COLOR_GOLD = 7;
	public static final int COLOR_SILVER = 8;
	public static final int COLOR_BLOND = 9;
	public static final int COLOR_RED = 10;
	
	public static int BUTTON_COLOR1 = 0xff8e6e34;
	
	/**
	 * This is static, so all callers share one Paint. Each method resets it first, so settings
	 * never carry over from an earlier call.
	 */
	static private Paint	paint	= new Paint();
	static private PorterDuffColorFilter[] pdcs = {
		new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xffe0e0e0, PorterDuff.Mode.MULTIPLY)

	,	new PorterDuffColorFilter(0xffa0a0a0, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xff404040, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xff202020, PorterDuff.Mode.MULTIPLY)

	,	new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN)
	,	new PorterDuffColorFilter(0xfffeef48, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xffe8e8e8, PorterDuff.Mode.MULTIPLY)
	
	,	new PorterDuffColorFilter(0xffcda725, PorterDuff.Mode.MULTIPLY)
	,	new PorterDuffColorFilter(0xffFF0000, PorterDuff.Mode.MULTIPLY)
	};
	static private int		bank;
	static private int		glyphSrcX;
	static private int		glyphSrcY;
	static private int		glyphWidth;
	static private int		glyphHeight;
	/**
	 * This is the step between character origins, which can differ from glyphWidth. It is public,
	 * so callers can read it after init.
	 */
	public static int		xs;


	public static void init(int bank, int xs, int glyphSrcX, int glyphSrcY, int glyphWidth, int glyphHeight) {
		AsciiText.bank = bank;
		AsciiText.xs = xs;
		AsciiText.glyphSrcX = glyphSrcX;
		AsciiText.glyphSrcY = glyphSrcY;
		AsciiText.glyphWidth = glyphWidth;
		AsciiText.glyphHeight = glyphHeight;
	}

	/**
	 * pdcId must be 0 to 10, and str may hold only characters the font bitmap covers, from space
	 * upward.
	 */
	public static void draw( Canvas c, int x, int y, String str, int pdcId )
	 {
	    final int len = str.length();

	    paint.reset();
	    paint.setColorFilter(pdcs[pdcId]);

		for( int i = 0; i < len ; i++ )
		 {
			// glyphs start at ASCII space, 16 per row in the font bitmap
			int cc = str.charAt(i) - 32;
			// For 'A' (65), cc is 33, which gives column 33&15 = 1 and row 33>>4 = 2. So uu =
			// glyphSrcX + glyphWidth and vv = glyphSrcY + 2*glyphHeight.
			int uu=glyphSrcX;
			uu += (cc&0xf)*glyphWidth;
			cc >>= 4;
			int vv=glyphSrcY;
			vv += cc*glyphHeight;
			    ImgDef.drawBitmap(c, bank, x, y, uu, vv, glyphWidth, glyphHeight,paint);

				x += xs;
		 }
		// Drops the tint, so the shared paint holds no filter once the call returns.
		paint.setColorFilter(null);
	 }
	
	public static void drawC( Canvas c, int x, int y, String str, int pdcId )
	 {
	    // With xs 8 and glyphWidth 10, "ABC" is 2*8+10 = 26 wide, so drawing starts 13 pixels left
	    // of x.
	    x -= (getWidth(str)>>1);
		draw( c, x, y, str, pdcId);
	 }

	public static void drawR( Canvas c, int x, int y, String str, int pdcId )
	 {
	    x -= (getWidth(str));
		draw( c, x, y, str, pdcId);
	 }
	
	public static void drawButton( Canvas c, String str, Rect rect, int pdcId, int color )
	{
		RectF rectf=SysDef.rectf1;
		rectf.set(rect);
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		c.drawRoundRect(rectf, 6f, 1f, paint);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		// The outline is drawn after the fill so it stays on top. Its color is derived from the
		// fill by SysDef.getColor with 0x28.
		paint.setColor(SysDef.getColor(color, 0x28));
		c.drawRoundRect(rectf, 6f, 1f, paint);
		// The text top centers a fixed 12-pixel line height, not glyphHeight. For a rect from 100
		// to 140, y = 100 + (28>>1) = 114.
		AsciiText.drawC( c ,  (rect.left+rect.right) >> 1 , (rect.top + ((rect.bottom-rect.top-12) >> 1)),
				str, pdcId);
	}
	
	public static int getWidth( String str ) {
		// The last glyph counts at full width and the others at the advance xs. An empty string
		// yields glyphWidth - xs.
		return (str.length() - 1) * xs + glyphWidth;
	}

}
