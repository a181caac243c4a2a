/*
 * Holds the single player hand that turns touches into Shot objects and draws the charge effect. A
 * press inside the touch band starts a throw, each exec while held raises _power, and release
 * fires toward the release point. motionEvent, exec and draw all share the static obj and the
 * charge sound id, which is -1 while no charge sound is playing.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class Player extends PrimBase {
	public static final int	HAND_W = 56;
	public static final int	HAND_H = 48;
	public static final int	HAND_U = 320;
	public static final int	HAND_V = 0;

	public static final int RELOAD_FRAME = 1;

	public static final int INIT_X = 160;
	public static final int INIT_Y = 456;

	public static Player	obj = new Player();

	public static int		chargeSeStreamId;

	public boolean			_isThrowing;
	public boolean			_isReloaded;
	public int				_reloadFrame;
	public int				_power;
	/**
	 * Touch band in screen pixels, x 0 to 320 and y 408 to 512; a press outside it is ignored.
	 */
	public Rect				collision = new Rect( 0, 408, 320, 512 );

	public static void init( PrimMgr mgr, int ot ) {
		reset();
		mgr.add( obj, ot );
		chargeSeStreamId = -1;
	}

	public static void reset() {
		obj.bActive = true;

		obj.x = INIT_X;
		obj.y = INIT_Y;
		obj._isThrowing = false;
		obj._isReloaded = false;
		obj._reloadFrame = RELOAD_FRAME;
		obj._power = 0;
	}

	public static void motionEvent( MotionEvent[] e, int count ) {
		for( int i=0; i<count; i++ ) {
			int x=(int)e[i].getX();
			int y=(int)e[i].getY();
			switch( e[i].getAction() ) {
			case MotionEvent.ACTION_DOWN:
				if( !obj._isThrowing && obj.collision.contains( x, y ) ) {
					obj.x = x;
					obj._isThrowing = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if( obj._isThrowing && obj._isReloaded ) {
					// While the three-way bonus runs, two extra power 0 shots aim 40 pixels out at
					// PI/12 (15 degrees) either side of the main direction.
					if( ModeMain._way3Frame > 0 ) {
						double dx = x-obj.x;
						double dy = y-obj.y;
						double s = Math.atan2( dy, dx );
						double s1 = s+(Math.PI/12);
						double s2 = s-(Math.PI/12);
						dx = 40*Math.cos( s1 )+obj.x;
						dy = 40*Math.sin( s1 )+obj.y;
						Shot.createShot( obj.x, obj.y, (int)dx, (int)dy, 0 );
						dx = 40*Math.cos( s2 )+obj.x;
						dy = 40*Math.sin( s2 )+obj.y;
						Shot.createShot( obj.x, obj.y, (int)dx, (int)dy, 0 );
					}

					// Only charge beyond 20 frames counts: a 35 frame hold gives power 15, a type
					// 1 shot and SE_SHOT1, while 20 or fewer gives power 0 or less and SE_SHOT0.
					// The reload is spent even when Shot.createShot returns null.
					int power=obj._power-20;
					Shot.createShot( obj.x, obj.y, x, y, power );
					int se=power>0?ModeBase.SE_SHOT1:ModeBase.SE_SHOT0;
					ModeBase.playSe( se );
					obj._isReloaded = false;
				}
				// Any release, fired or not, stops the charge sound and clears the throw and the
				// charge.
				ModeBase.stopSe( chargeSeStreamId );
				chargeSeStreamId = -1;
				obj._isThrowing = false;
				obj._power = 0;
				break;
			}
		}
	}

	public void exec() {
		// During fever _power stays at 200 or more, so any shot fired then is the large type, and
		// the charge sound keeps running.
		if( ModeMain._feverFrame > 0 ) {
			if( _power < 200 ) {
				_power = 200;
			}
			_power++;
			if( chargeSeStreamId == -1 ) {
				chargeSeStreamId = ModeBase.playSe( ModeBase.SE_CHARGE );
			}
		}

		if( _isThrowing ) {
			_power++;
		}

		// With RELOAD_FRAME at 1, the hand is ready again on the exec right after a shot.
		if( !_isReloaded ) {
			_reloadFrame--;
			if( _reloadFrame <= 0 ) {
				_reloadFrame = RELOAD_FRAME;
				_isReloaded = true;
			}
		}

		frame[0]++;
	}
	public void draw( Canvas c ) {
		Paint p=ImgDef.paint;
		if( !ModeMain._isEnding ) {
			ImgDef.drawBitmap( c, ImgDef.BACK, x-32, y-24, HAND_U, HAND_V, HAND_W, HAND_H );
			if( _isReloaded ) {
				Rect r=Shot._uvwh[_power<20?0:1];
				ImgDef.drawBitmap( c, ImgDef.BACK, x-(r.right>>1), y-(r.bottom>>1), r.left, r.top, r.right, r.bottom );
			}
			if( (_isThrowing&&_power>3) || ModeMain._feverFrame > 0 ) {
				if( chargeSeStreamId == -1 ) {
					chargeSeStreamId = ModeBase.playSe( ModeBase.SE_CHARGE );
				}
				// The ring fades and shrinks in a repeating cycle: at _power 10, alpha is
				// 128*10/20 = 64 and the radius is (20-10)<<4 = 160. From 20 up, the radius is
				// shifted by 2 instead and 16 random rays are drawn.
				int alpha=128*(20-(_power%20))/20;
				int wh=20-(_power%32);
				int dw=4;
				p.reset();
				p.setStyle( Paint.Style.STROKE );
				p.setARGB( alpha, 192, 192, 192 );
				if( _power < 20 ) {
					wh <<= 4;
				} else {
					wh <<= 2;
					dw = 3;
					p.setStrokeWidth( 1 );
					int rad=frame[0];
					for( int i=0; i<16; i++ ) {
						int r=80+SysDef.rand( 30 );
						int dx=(int)(r*Math.cos( rad ));
						int dy=(int)(r*Math.sin( rad ));
						c.drawLine( x, y, x+dx, y+dy, p );
						rad += SysDef.rand( 5 )+1;
					}
				}
				p.setStrokeWidth( dw );
				p.setAntiAlias( true );
				c.drawCircle( x, y, wh, p );
			}
		}
	}
}
