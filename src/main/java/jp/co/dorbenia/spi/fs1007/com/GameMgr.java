/*
 * Runs the game loop on its own thread, started in the constructor, which also creates the
 * GameView and resets MotionEventMgr. Each pass, under the object lock, reads input, advances the
 * image layer unless paused, and runs the current mode and the screen effect. Switching modes
 * takes two steps. changeMode only records the next mode. changeModeIfRequired then exits the old
 * one, and initMode resets shared input, image and effect state before starting the new one.
 * destroy clears alive, so the loop stops after the current pass.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.app.Activity;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenEffect;

public class GameMgr implements Runnable {

	GameView	gameView;
	ModeBase modeCurrent = null;
	ModeBase modeNext = null;
	boolean alive;
	Thread _thread;
	/**
	 * False from initMode until the new mode has run its first frame, so isExecuted shows whether
	 * that frame has happened.
	 */
	boolean	executed = false;
	
	public static boolean _isPause = false;
	
	public GameMgr(Activity activity) {

		MotionEventMgr.init();
		gameView = new GameView(activity, this);
		
		_thread = new Thread(this);
		_thread.start();
	}
	
	public void onTouchEvent(MotionEvent e) {
		MotionEventMgr.onTouchEvent(e);
	}

	public boolean isExecuted() {
		return executed;
	}
	
	// Synchronized with run()'s frame, so a mode is never switched while the game thread executes it.
	public synchronized boolean changeModeIfRequired() {
		boolean b = false;
		if (modeCurrent != modeNext) {
			if (modeCurrent != null) {
				modeCurrent.exit();

			}
			initMode();
			b = true;
		}
		return b;
	}

	public ModeBase getCurrentMode() {
		return modeCurrent;
	}
	
	public void changeMode(ModeBase mode) {

			// This only records the request. modeCurrent changes when changeModeIfRequired next
			// sees the two differ.
			modeNext = mode;
			
	}
	public void initMode() {
		ModeBase.stopBgm();
		GameView.clear = true;
		executed = false;
		_isPause = false;
        MotionEventMgr.init();
        ImgDef.init();
		ScreenEffect.obj.init();
		modeCurrent = modeNext;
		// changeSubMode(0, 0) runs before init, so the mode starts init from sub-mode 0.
		modeCurrent.changeSubMode(0, 0);
		modeCurrent.init();
		System.gc();
	}
	
	public void destroy() {
		gameView.destroy();
		alive = false;
	}

	public void setContentView(Activity activity) {
		activity.setContentView(gameView);
	}
	
	/**
	 * Runs one frame on the caller's thread with the same steps as a pass of run's loop, but
	 * without taking the object lock.
	 */
	public void exec() {
		long lTimeOld = 0L;
    	long lTimeTmp = System.currentTimeMillis() - lTimeOld;
        lTimeOld += lTimeTmp;

        if( lTimeTmp < 50L ) {
            try {
                Thread.sleep( 50L - lTimeTmp );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }


		ModeBase.setMotionEvents();
		
		if( modeCurrent!=null ) {
			if (!_isPause) {
				ImgDef.layer.exec();
			}
			modeCurrent.exec();
			ScreenEffect.obj.exec();
			executed = true;
		}
	}
	public void run(){
		long lTimeOld = 0L;
		alive = true;
		for (;alive;) {
	    	long lTimeTmp = System.currentTimeMillis() - lTimeOld;
	        // lTimeOld starts at 0, so the first pass sees the whole clock value and never sleeps.
	        // If 20 ms have passed since the previous check, the thread sleeps 30.
	        lTimeOld += lTimeTmp;

	        // keep each frame at least 50 ms long
	        if( lTimeTmp < 50L ) {
	            try {
	                Thread.sleep( 50L - lTimeTmp );

	            } catch ( Exception e ) {
	                e.printStackTrace();
	            }
	        }


			synchronized (this) {
				// Input is taken inside the lock, so it goes to the same mode that runs this
				// frame.
				ModeBase.setMotionEvents();

				if( modeCurrent!=null ) {
					// A pause freezes only the image layer. The mode and the screen effect still
					// run every frame.
					if (!_isPause) {
						ImgDef.layer.exec();
					}
					modeCurrent.exec();
					ScreenEffect.obj.exec();
					executed = true;
				}
			}
			
	    }
	}
}
