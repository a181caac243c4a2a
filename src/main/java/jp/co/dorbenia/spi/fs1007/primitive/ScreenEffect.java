/*
 * Runs a full-screen colour fade on one shared object. startFade sets the start colour, end colour
 * and per-frame step; exec moves the colour each frame; draw fills the canvas with it while fade
 * mode is on.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;

public class ScreenEffect extends PrimBase {
	public static ScreenEffect obj = new ScreenEffect();
	
	public static boolean isClearBg = true;
	public static boolean isAutoReset = false;

	private static final int MODE_NULL = 0;
	private static final int MODE_FADE = 1;
	
	private	int		fadeFrame;
	private int[][]	argb = {new int[4],new int[4],new int[4]};
	
	public static void startFade( int argb0, int argb1, int frame )
	{
		SysDef.toArgb( argb0, obj.argb[0] );
		SysDef.toArgb( argb1, obj.argb[1] );
		for( int i=0; i<4; i++ ) {
			// The step is an integer and frame must not be 0. exec snaps to the end colour at the
			// finish, so a range of 1000 over 300 frames steps by 3 and snaps the last 100.
			obj.argb[2][i] = (obj.argb[1][i]-obj.argb[0][i])/frame;
		}
		obj.fadeFrame = frame;
		obj.changeMode( 0, MODE_FADE );
	}
	
	public static void reset()
	{
		obj.changeMode( 0, MODE_NULL );
	}
	
	public static boolean isFinished()
	{
		// Also true before any fade starts, since init sets fadeFrame to 0.
		return obj.fadeFrame == 0; 
	}

	public void init() {
		bActive = true;
		fadeFrame = 0;
		changeMode( 0, MODE_NULL );
	}

	public void exec() {
		switch( mode[0] ) {
		case MODE_NULL:
			break;
		case MODE_FADE:
			if( fadeFrame-- > 0 ) {
				for( int i=0; i<4; i++ ) {
					argb[0][i] += argb[2][i];
				}
			} else {
				fadeFrame = 0;
				for( int i=0; i<4; i++ ) {
					argb[0][i] = argb[1][i];
				}
				// At the end of a fade, the final colour is painted into ImgDef.workCanvas when
				// isClearBg is set. The overlay stops only when isAutoReset is set; otherwise it
				// keeps drawing the end colour.
				if( isClearBg ) {
					ImgDef.workCanvas.drawARGB( argb[0][0]>>8, argb[0][1]>>8, argb[0][2]>>8, argb[0][3]>>8 );
				}
				if( isAutoReset ) {
					changeMode( 0, MODE_NULL );
				}
			}
			break;
		}
	}
	
	public void draw( Canvas c ) {
		switch( mode[0] ) {
		case MODE_NULL:
			break;
		case MODE_FADE:
			c.drawARGB( argb[0][0]>>8, argb[0][1]>>8, argb[0][2]>>8, argb[0][3]>>8 );
			break;
		}
	}
}
