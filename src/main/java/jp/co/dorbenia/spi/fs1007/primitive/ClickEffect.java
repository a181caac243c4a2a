/*
 * Draws an expanding, fading ring where a touch landed, using 8.8 fixed point. Each exec grows the
 * radius by 10px and lowers the alpha by 36.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;

public class ClickEffect extends PrimBase {
	int size;
	int alpha;
	
	public void init(int x, int y) {
		this.x = x<<8;
		this.y = y<<8;
		size = 4<<8;
		alpha = 255<<8;
		bActive = true;

		changeMode(0, 0);
	}

	@Override
	public void exec() {
		size += 10 << 8;
		alpha -= 36 << 8;
		if(alpha<=0) alpha = 0;

		// Post-increment: the ring deactivates on the exec that finds frame[0] at 6.
		if(frame[0]++>5) this.bActive = false;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = ImgDef.paint;

		p.setARGB(alpha>>8, 32, 32, 32);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		canvas.drawCircle(x>>8, y>>8, size>>8, p);
	}

}
