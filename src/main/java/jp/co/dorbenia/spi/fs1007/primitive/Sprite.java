/*
 * A static image object: init sets its bank, position and atlas rectangle and activates it, exec
 * does nothing, and draw copies that rectangle to x, y.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;

public class Sprite extends PrimBase {
	public int bank;
	public int u,v,w,h;

	public void init( int _bank, int _x, int _y, int _u, int _v, int _w, int _h ) {
		bank = _bank;
		x = _x;
		y = _y;
		u = _u;
		v = _v;
		w = _w;
		h = _h;
		bActive = true;
	}

	public void exec() {
	}

	public void draw( Canvas c ) {
		ImgDef.drawBitmap( c, bank, x, y, u, v, w, h );
	}
}
