/*
 * Keeps a bounded queue of touches between the view's touch callback and the game loop. init must
 * run first, because it pre-allocates 64 reusable MotionEvent objects in each buffer. onTouchEvent
 * writes the action and position into the next free slot. Transfer copies the queued touches into
 * refMotionEvents and empties the queue, and both methods hold the same lock.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.primitive.ClickEffect;

public class MotionEventMgr {
	public static final int MOTION_EVENT_MAX = 64;

	public static MotionEvent[] refMotionEvents = new MotionEvent[MOTION_EVENT_MAX];
	public static int refMotionEventCount = 0;

	static ClickEffect[] clickEffects = new ClickEffect[MOTION_EVENT_MAX];
	static MotionEvent[] motionEvents = new MotionEvent[MOTION_EVENT_MAX];
	static int motionEventCount = 0;

	public static void init() {
		for (int i = 0; i < MOTION_EVENT_MAX; i++) {
			clickEffects[i]=null;
			clickEffects[i] = new ClickEffect();
			motionEvents[i] = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
			refMotionEvents[i] = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
		}
		motionEventCount = 0;
	}

	public static void onTouchEvent(MotionEvent e) {
		synchronized (motionEvents) {
			// Once 64 touches are queued before a Transfer, any further touches are dropped.
			if (motionEventCount < MOTION_EVENT_MAX) {
				MotionEvent ee = motionEvents[motionEventCount++];
				ee.setAction(e.getAction());
				ee.setLocation(e.getX(), e.getY());
			}
		}
	}

	public static void Transfer() {
		synchronized (motionEvents) {
			refMotionEventCount = motionEventCount;
			for (int i = 0; i < refMotionEventCount; i++) {
				MotionEvent eSrc = motionEvents[i];
				MotionEvent eDst = refMotionEvents[i];
				eDst.setAction(eSrc.getAction());
				
				eDst.setLocation(eSrc.getX(),eSrc.getY());
			}
			motionEventCount = 0;
		}
	}
}
