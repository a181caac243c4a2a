/*
 * Draws the game into a fixed 320x480 offscreen bitmap on its own thread, then shows that bitmap
 * centred over a tiled background on the SurfaceView. The surface callbacks drive the thread:
 * surfaceCreated sets _alive and starts it, and surfaceDestroyed clears _alive and joins it. run()
 * first builds the background once at the surface's size and works out the centring offset. It
 * then loops no faster than once per 50 ms, letting GameMgr switch modes and drawing layer, mode
 * and screen effect before posting the frame. Touches are shifted back by the same offset, so
 * GameMgr sees 320x480 coordinates.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenEffect;

public class GameView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	Bitmap _bgBitmap = null;
	/**
	 * Logical game frame; every game drawing call targets this bitmap through _canvas, whatever
	 * the real surface size.
	 */
	Bitmap _bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	Canvas _bgCanvas = null;
	Canvas _canvas = new Canvas(_bitmap);
    Thread _thread;
    boolean _alive;
    SurfaceHolder surfaceHolder = null;
    Context _context;
    static int r,g,b;
    public static boolean clear;
    GameMgr gameMgr;
    /**
     * Where the 320x480 frame sits on the surface; set in run() and undone for touches in
     * onTouchEvent.
     */
    int _offsetX,_offsetY;
    public GameView(Context context,GameMgr gameMgr) {
        super(context);
        _context=context;
        this.gameMgr = gameMgr;
        b=g=r=255;
        surfaceHolder = getHolder();
        // Registering the callback is what makes surfaceCreated and surfaceDestroyed start and
        // stop the render thread.
        surfaceHolder.addCallback(this);
        setFocusable(true);
        requestFocus();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	_alive=true;
        _thread = new Thread(this);
        _thread.start();
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// Clearing _alive ends the loop in run(), and the join waits for the last frame, so
    	// nothing draws to a destroyed surface.
    	_alive=false;
    	try {
			_thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
		public void destroy() {
	    	_alive=false;
		}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
        // Example: on a 480x800 surface the offset is (80,160), so a touch at (240,400) reaches
        // GameMgr as (160,240), the centre of the game frame.
        e.offsetLocation(-_offsetX, -_offsetY);
		gameMgr.onTouchEvent(e);
		return true;
	}
    public static void setClearColor(int r,int g,int b) {
    	GameView.r=r;
    	GameView.g=g;
    	GameView.b=b;
    	GameView.clear=true;
    }
    @Override
    public void run() {
		Canvas c;
    	long lTimeTmp,lTimeOld=0;

    	// This first lock is used only to read the surface size and post once; the background is
    	// built at that size.
    	c=surfaceHolder.lockCanvas();
    	int width=c.getWidth();
    	int height=c.getHeight();
    	if(_bgBitmap!=null){
    		_bgBitmap.recycle();
    	}
    	_bgBitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
    	_bgCanvas=new Canvas(_bgBitmap);

		Bitmap bitmap=BitmapFactory.decodeResource(_context.getResources(), R.drawable.tiled_bg);

		int w0=bitmap.getWidth();
		int h0=bitmap.getHeight();

		// Tiles start at the top-left corner and repeat; tiles in the last row or column may run
		// past the edge and are cut off by the bitmap bounds.
		for (int y = 0; y < height; y += h0) {
			for (int x = 0; x < width; x += w0) {
				_bgCanvas.drawBitmap(bitmap, x, y, null);
			}
		}

    	surfaceHolder.unlockCanvasAndPost(c);
		bitmap.recycle();

        _offsetX=0;
        _offsetY=0;

    	// Example: a width of 480 gives (480-320)/2 = 80; surfaces no larger than the frame keep
    	// an offset of 0.
    	if(width>320) {
    		_offsetX=(width-320)/2;
    	}
    	if(height>480) {
    		_offsetY=(height-480)/2;
    	}
    	
    	while (_alive) {
			// lTimeTmp is the time since the previous pass, and lTimeOld moves up to now; a 20 ms
			// pass sleeps 30 ms, so passes run about 20 times a second at most.
			lTimeTmp=System.currentTimeMillis()-lTimeOld;
			lTimeOld+=lTimeTmp;
			if(lTimeTmp<50) {
				try {
					Thread.sleep(50-lTimeTmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			gameMgr.changeModeIfRequired();

			// Nothing is drawn or posted while GameMgr reports it is not executing.
			if (gameMgr.isExecuted()) {
	        	c=_canvas;

	        	// Later draws cover earlier ones: layer first, then the current mode, then the
	        	// screen effect on top.
	        	c.clipRect(0, 0, 320, 480);
	    		ImgDef.layer.draw(c);
	    		
	    		// 現在のモード描画
	    		gameMgr.getCurrentMode().draw(c);
	    		
                // 画面エフェクト描画
                ScreenEffect.obj.draw(c);

            	try {
            		// lockCanvas can return null, so both the drawing and the unlock in finally
            		// only run for a canvas that was actually locked.
            		c=surfaceHolder.lockCanvas();
                    if (c != null) {
                        synchronized (surfaceHolder) {
                        	// The background fills the whole surface, and the game frame is drawn
                        	// over it at the centring offset.
                        	c.drawBitmap(_bgBitmap, 0, 0, null);
                            c.drawBitmap(_bitmap, _offsetX, _offsetY, null);
                        }
                    }
				} finally {
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
				}
			}
		}
	}
}
