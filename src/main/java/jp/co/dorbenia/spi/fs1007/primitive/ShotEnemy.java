/*
 * Pool of 20 enemy shots. createShot takes a free shot, plays a sound and adds it to layer 2. exec
 * moves the shot straight along its angle with a small bob in height, removes it once off-screen
 * and sets ModeMain._isDead after it passes the dead line. CheckHit lets player shots destroy it.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class ShotEnemy extends PrimBase {
	public static final int	SHOT_TYPE_MAX = 2;
	public static final int SHOT_MAX      = 20;
	
	public static final int	SHOT_SHADOW_U    = 432;
	public static final int	SHOT_SHADOW_V    = 136;
	public static final int	SHOT_SHADOW_W    = 24;
	public static final int	SHOT_SHADOW_H    = 8;
	
	public static PrimMgr	_mgr;
	public static Bitmap	bmps[] = new Bitmap[SHOT_TYPE_MAX];
	public static final Rect[]	_uvwh = {new Rect(  0, 64, 48, 48 ),
										 new Rect(  0, 64, 48, 48 ),
	                                     };
	public static ShotEnemy[] _objs = new ShotEnemy[SHOT_MAX];

	double	dir;
	double	v;
	int		type;
	int		z;
	public Rect _collision = new Rect();


	public static void init( PrimMgr mgr ) {
		_mgr = mgr;
		for( int i=0; i<SHOT_MAX; i++ ) {
			_objs[i] = new ShotEnemy();
		}
	}

	public static void reset() {
		for( int i=0; i<SHOT_MAX; i++ ) {
			_mgr.remove( _objs[i] );
		}
	}

	/**
	 * x0 and y0 are stored as given, so callers pass 8-bit fixed point. Speed is 320 for type 0
	 * (1.25 pixels per frame) and 960 for type 1.
	 */
	public static ShotEnemy createShot( int x0, int y0, double rad, int type ) {
		ShotEnemy ret=(ShotEnemy)PrimMgr.findInactive( _objs );
		if( ret == null )
			return null;

		ret.type = type;
		ret.dir = rad;
		ret.v = 320*((type<<1)+1);
		ret.x = x0;
		ret.y = y0;
		ret.z = 24<<8;
		ret.updateCollision();
		ModeBase.playSe( ModeBase.SE_SHOT0 );
		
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

	public static boolean CheckHit( Shot[] shots ) {
		boolean ret=false;
		for( int i=0; i<SHOT_MAX; i++ ) {
			if( _objs[i].bActive ) {
				ret |= _objs[i].isHit( shots );
			}
		}
		return ret;
	}
	
	/**
	 * Only the first overlapping active player shot counts: this shot is removed and that one
	 * loses 4 power. Power 10 drops to 6, then 2, and the player shot is removed on its third hit;
	 * one with power 0 or less is removed on its first.
	 */
	public boolean isHit( Shot[] shots ) {
		boolean ret=false;
		for( int i=0; i<Shot.SHOT_MAX; i++ ) {
			if( shots[i].bActive && _collision.intersect( shots[i]._collision ) ) {
				ModeBase.playSe( ModeBase.SE_HIT3 );
				_mgr.remove( this );
				shots[i].power -= 4;
				if( shots[i].power <= 0 ) {
					_mgr.remove( shots[i] );
				}
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	
	public void exec() {
		Rect r=_uvwh[type];
		x = (int)(x + v*Math.cos( dir ));
		y = (int)(y + v*Math.sin( dir ));
		// Height bobs between 22 and 26 pixels with a period of 72 frames.
		z = ((int)(24+2*Math.cos( (frame[0]*Math.PI)/36.0 )))<<8;
		int rx=x>>8;
		int ry=y>>8;
		// Removed when more than one sprite width outside x 0 to 320, or below row 560.
		if( rx < -r.right || rx > r.right+320 || ry > 560 ) {
			_mgr.remove( this );
		}
		if( y > ModeMain.DEAD_LINE_Y<<8 ) {
			ModeMain._isDead = true;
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
		// Switches between two animation frames every 8 frames.
		u += (((frame[0]>>3)&1)*r.right);
		ImgDef.drawBitmap( c, ImgDef.BACK, rx-(r.right>>1), ry-(r.bottom>>1)-rz, u, v, r.right, r.bottom );
	}

}
