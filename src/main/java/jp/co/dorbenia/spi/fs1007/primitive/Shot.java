/*
 * Pool of 24 player shots with positions in 8-bit fixed point. createShot takes a free shot, sets
 * its type, strength and speed from the drag vector and the ModeGallery shot levels, and adds it
 * to layer 2. Each exec moves the shot in a fixed direction while its height z falls until it is
 * removed.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeGallery;

public class Shot extends PrimBase {
	public static final int	SHOT_TYPE_MAX = 2;
	public static final int SHOT_MAX      = 24;

	public static final int	SHOT_SHADOW_U    = 432;
	public static final int	SHOT_SHADOW_V    = 136;
	public static final int	SHOT_SHADOW_W    = 24;
	public static final int	SHOT_SHADOW_H    = 8;
	
	public static PrimMgr	_mgr;
	public static Bitmap	bmps[] = new Bitmap[SHOT_TYPE_MAX];
	/**
	 * These Rects hold u, v, width and height rather than corner coordinates.
	 */
	public static final Rect[]	_uvwh = {new Rect(  0, 120, 24, 24 ), //ミニ弾
										 new Rect(  0, 144, 64, 64 ), //弾(?)
	                                     };
	public static Shot[] _objs = new Shot[SHOT_MAX];

	double	dir;
	double	v;
	int		type;
	int		power;
	int		ap;
	int		z;
	public Rect _collision = new Rect();
	int		_rotation;

	public static void init( PrimMgr mgr ) {
		_mgr = mgr;
		for( int i=0; i<SHOT_MAX; i++ ) {
			_objs[i] = new Shot();
		}
	}

	public static void reset() {
		for( int i=0; i<SHOT_MAX; i++ ) {
			_mgr.remove( _objs[i] );
		}
	}

	public static Shot createShot( int x0, int y0, int x1, int y1, int shotPower ) {
		Shot ret=(Shot)PrimMgr.findInactive( _objs );
		if( ret == null )
			return null;
		
		double dx = x1-x0;
		double dy = y1-y0;

		ret.power = shotPower;
		if( shotPower > 0 ) {
			ret.type  = 1;
			ret.ap    = 200;
			ret.ap   += ModeGallery.mShotLevels[1]<<6;
			ret.power += ModeGallery.mShotLevels[1]<<4;
		} else {
			ret.type  = 0;
			ret.ap    = 160;
			ret.ap   += ModeGallery.mShotLevels[0]<<4;
			if( ModeGallery.mShotLevels[0] > 0 ) {
				ret.power = ModeGallery.mShotLevels[0] + 1;
			}
		}
		ret.ap <<= 1;
		ret.dir = Math.atan2( dy, dx );
		// Speed is the squared drag length times a level factor, capped at 3000 for type 0 and
		// 4000 for type 1; a level 0 drag of (0,-12) gives 144*2 = 288, about 1.1 pixels per
		// frame.
		ret.v = dx*dx+dy*dy;
		ret.v *= (ret.type==0)?ModeGallery.mShotLevels[0]+2:ModeGallery.mShotLevels[1]+8;
		if( ret.v > ret.type*1000+3000 ) {
			ret.v = ret.type*1000+3000;
		}
		// A speed under 200, or a direction whose sine is above -PI/18 (aiming less than about 10
		// degrees upward), drops the shot and leaves the pooled object inactive.
		if( ret.v < 200 ) {
			return null;
		}
		if( Math.sin( ret.dir ) > -Math.PI/18 ) {
			return null;
		}
		ret.x = x0<<8;
		// Every shot starts on the hand row y 456, whatever y0 is.
		ret.y = 456<<8;
		ret.z = 24<<8;
		ret.updateCollision();
		ret._rotation = 0;
		ret.bActive = true;

		_mgr.add( ret, 2 );

		return ret;
	}
	
	public void updateCollision() {
		Rect r=_uvwh[type];
		int chw=(r.right<<8)>>1;
		int chh=(r.bottom<<8)>>1;
		_collision.set( x-chw, y-chh, x+chw, y+chh );
	}

	public void exec() {
		x = (int)(x + v*Math.cos( dir ));
		y = (int)(y + v*Math.sin( dir ));
		// Height falls by 64 each exec, so a shot starting at 24<<8 lasts 96 frames.
		z -= 64;
		if( z <= 0 ) {
			_mgr.remove( this );
		}
		updateCollision();
		frame[0]++;
	}

	public void draw( Canvas c ) {
		Rect r=_uvwh[type];
		int rx=x>>8;
		int ry=y>>8;
		int rz=z>>8;
		int u=r.left;
		int v=r.top;
		// Each level owns two frames of width w in the atlas, and _rotation switches between them
		// on every draw. The shadow is drawn only between screen rows 140 and 416.
		u += (ModeGallery.mShotLevels[type]*(r.right<<1));
		u += (_rotation++&1)*r.right;
		if( ry > 140 && ry < 416 ) {
			ImgDef.drawBitmap( c, ImgDef.BACK, rx-(SHOT_SHADOW_W>>1), ry, SHOT_SHADOW_U, SHOT_SHADOW_V, SHOT_SHADOW_W, SHOT_SHADOW_H );
		}
		ImgDef.drawBitmap( c, ImgDef.BACK, rx-(r.right>>1), ry-(r.bottom>>1)-rz, u, v, r.right, r.bottom );
	}
}
