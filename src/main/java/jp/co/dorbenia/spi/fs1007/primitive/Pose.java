/*
 * Describes one frame cut from a bitmap atlas: a source rectangle, an offset from the object
 * position and a collision box. magnify rescales all of these in place, and the static helpers
 * copy a pose onto a canvas.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Pose {
	int ofsX, ofsY;
	int u, v, w, h;
	int cx0, cy0, cx1, cy1;
	
	/**
	 * Shared by every draw call, so draws must not run on two threads at once.
	 */
	static	Rect srcRect=new Rect(), dstRect=new Rect();
	
	public Pose( int _ofsX, int _ofsY, int _u, int _v, int _w, int _h,
			int _cx0, int _cy0, int _cx1, int _cy1 ) {
		ofsX = _ofsX;
		ofsY = _ofsY;
		u = _u;
		v = _v;
		w = _w;
		h = _h;
		setCollision( _cx0, _cy0, _cx1, _cy1 );
	}
	
	public void setCollision( int _cx0, int _cy0, int _cx1, int _cy1 ) {
		cx0 = _cx0;
		cy0 = _cy0;
		cx1 = _cx1;
		cy1 = _cy1;
	}
	
	/**
	 * Each field is scaled and truncated toward zero; w 33 with f_x 0.5 becomes 16, so repeated
	 * calls lose precision.
	 */
	public void magnify( float f_x, float f_y ) {
		ofsX = (int)(ofsX*f_x);
		ofsY = (int)(ofsY*f_y);
		u = (int)(u*f_x);
		v = (int)(v*f_y);
		w = (int)(w*f_x);
		h = (int)(h*f_y);
		cx0 = (int)(cx0*f_x);
		cy0 = (int)(cy0*f_y);
		cx1 = (int)(cx1*f_x);
		cy1 = (int)(cy1*f_y);
	}

	public static void draw( Canvas c, Bitmap bmp, int x, int y, Pose pose, Paint p ) {
		srcRect.set( pose.u, pose.v, pose.u + pose.w, pose.v + pose.h );
		dstRect.set( 0, 0, pose.w, pose.h );
		dstRect.offset( pose.ofsX,pose.ofsY );
		dstRect.offset( x, y );
		c.drawBitmap( bmp, srcRect, dstRect, p );
	}
	/**
	 * Only the destination is scaled: scale 1.5 turns a 32-wide pose with ofsX 4 into a 48-wide
	 * rectangle that starts 6 pixels right of x.
	 */
	public static void drawScaled( Canvas c, Bitmap bmp, int x, int y, Pose pose, float scale, Paint p ) {
		srcRect.set( pose.u, pose.v, pose.u + pose.w, pose.v + pose.h );
		dstRect.set( 0, 0, (int)(pose.w*scale), (int)(pose.h*scale) );
		dstRect.offset( (int)(pose.ofsX*scale),(int)(pose.ofsY*scale) );
		dstRect.offset( x, y );
		c.drawBitmap( bmp, srcRect, dstRect, p );
	}
}
