/*
 * Draws a rounded gray button with centered text and detects touches inside it; init sets
 * position, size and label and activates it. A touch inside puts animation slot 0 in mode 1, exec
 * counts frame[0] and returns to mode 0 once it passes 10, and draw shifts the button by an offset
 * taken from that frame to give a pressed look.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;

public class TextButton extends PrimBase {
	String text;
	int w;
	int h;
	
	/**
	 * Only the first touchNum events are read, so touchNum must not exceed events.length; edges
	 * are excluded by the strict comparisons, and the first touch inside ends the scan.
	 */
	public boolean isClick(final MotionEvent[] events, int touchNum) {
		boolean bRet = false;
		
		for(int i = 0; i < touchNum; i++){
			final MotionEvent e = events[i];
			int ex = (int)e.getX();
			int ey = (int)e.getY();
			
			if( ex > x && ex < x + w && ey > y && ey < y + h) {
				changeMode(0, 1);
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	public void init(int x, int y, int width, int height, String text) {
		this.x = x;
		this.y = y;
		this.w = width;
		this.h = height;
		this.text = text;
		
		bActive = true;
		changeMode(0, 0);
	}
	
	@Override
	public void exec() {
		switch(mode[0]) {
		case 1:
			if(frame[0] > 10) changeMode(0, 0);
			break;
		}
		frame[0]++;
	}

	@Override
	public void draw(Canvas c) {
		Paint paint = ImgDef.paint;

		float fx = 1f;
		float fy = 1f;
		if(mode[0] == 1) {
			// The offset falls from 2 pixels at frame 0 to 1 at frame 5 and 0 at frame 10.
			fx = 2f - (frame[0] * 2f / 10f);
			fy = 2f - (frame[0] * 2f / 10f);
		}

		float dx = x+fx;
		float dy = y+fy;

		RectF rectBase = new RectF(dx, dy, dx + w, dy + h);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setARGB(255, 160, 160, 160);
    	c.drawRoundRect(rectBase, 2f, 2f, paint);

		paint.setAntiAlias(true);
		paint.setTextSize(14f);
		paint.setARGB(255, 32, 32, 32);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics(); 
		float tx = dx + (w - paint.measureText(text)) / 2f;
		// Font ascent is negative, so subtracting it moves the baseline down from the top of the
		// vertically centered text box.
		float ty = dy + (h - (fontMetrics.bottom - fontMetrics.top)) / 2f - fontMetrics.ascent;
		c.drawText(text, tx, ty, paint);
	}
}
