/*
 * Shows one text message on a single shared object for a set number of frames, optionally
 * blinking; show restarts the frame count through changeMode.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import jp.co.dorbenia.spi.fs1007.com.AsciiText;

public class ScreenNotification extends PrimBase {
	public static ScreenNotification obj = new ScreenNotification();
	
	private	boolean _isBlink;
	private String	_message;
	private int		_showFrame;
	
	public static void init( PrimMgr mgr, int ot ) {
		obj.bActive = true;
		mgr.add( obj, ot );
	}
	
	public static void show( String _message, int frame ) {
		obj._isBlink = true;
		obj._message = _message;
		obj._showFrame = frame;
		obj.changeMode( 0, 1 );
	}
	
	public static void showWithoutBlink( String _message, int frame ) {
		show(_message, frame);
		obj._isBlink = false;
	}
	
	public void exec() {
		switch( mode[0] ) {
		case 0:
			break;
		case 1:
			// The count starts at 0, so the text stays up for _showFrame+1 execs.
			if( frame[0] > _showFrame )
				changeMode( 0, 0 );
			break;
		}
		frame[0]++;
	}
	
	public void draw( Canvas c ) {
		switch( mode[0] ) {
		case 0:
			break;
		case 1:
			// Blinking shows the text for 16 frames and hides it for 16; glyph spacing is set to 8
			// for this text and then back to 10.
			if( ((frame[0]>>4) & 1) == 0 || !_isBlink ) {
				AsciiText.xs = 8;
				AsciiText.drawC( c, 160, 234, _message, 1 );
				AsciiText.xs = 10;
			}
			break;
		}
	}
}
