package jp.co.dorbenia.spi.fs1007.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's part for the app under Robolectric: starts the edition's launcher activity,
 * gives its SurfaceView a surface, stacks the activities the app starts by intent, shows intents
 * for other programs (browser, market) as screens that back leaves, prints toasts, and passes on
 * touches and keys.
 */
public class Device {
	/** One screen on the stack: an activity of the app, or another program's (controller null). */
	public static class Screen {
		public final ActivityController<? extends Activity> controller;
		public final Intent intent;

		Screen(ActivityController<? extends Activity> controller, Intent intent) {
			this.controller = controller;
			this.intent = intent;
		}

		public Activity activity() {
			return controller == null ? null : controller.get();
		}
	}

	public final List<Screen> screens = new ArrayList<>();
	public final List<String> log = new ArrayList<>();
	public View gameView;
	public ShadowGameSurface.Holder holder;
	int toasts;
	boolean surface;

	public Device() {
		// MediaPlayer.create returns null unless the shadow knows the media: every sound lasts 1 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the launcher activity of the edition whose resources this JVM has. */
	public Activity start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Class<? extends Activity> launcher = Class.forName(app.getPackageName() + ".FS1007Activity").asSubclass(Activity.class);
		Activity activity = push(Robolectric.buildActivity(launcher, new Intent(Intent.ACTION_MAIN)), null);
		gameView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		holder = (ShadowGameSurface.Holder) ((android.view.SurfaceView) gameView).getHolder();
		return activity;
	}

	/** Lets the game's surface exist, which starts GameView's drawing thread. */
	public void createSurface() {
		holder.create();
		surface = true;
	}

	Activity push(ActivityController<? extends Activity> controller, Intent intent) {
		if (!screens.isEmpty() && top().controller != null) {
			top().controller.pause();
		}
		screens.add(new Screen(controller, intent));
		if (controller == null) {
			print("started " + intent.getAction() + " " + intent.getDataString());
			return null;
		}
		print("started " + controller.get().getClass().getName());
		controller.setup();
		printToasts();
		return controller.get();
	}

	void printToasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			print("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
	}

	public Screen top() {
		return screens.get(screens.size() - 1);
	}

	void print(String line) {
		log.add(line);
		System.out.println(line);
	}

	/** Runs what the main thread has to run: posted runnables, toasts, started and finished activities. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		printToasts();
		for (int i = 0; i < screens.size(); i++) {
			Activity a = screens.get(i).activity();
			Intent intent = a == null ? null : shadowOf(a).getNextStartedActivity();
			if (intent != null) {
				if (intent.getComponent() != null) {
					push(Robolectric.buildActivity(classOf(intent), intent), intent);
				} else {
					push(null, intent);
				}
				i = -1;
			}
		}
		Activity a = screens.isEmpty() ? null : top().activity();
		if (a != null && a.isFinishing()) {
			print("finished " + a.getClass().getName());
			pop();
		}
	}

	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	void pop() {
		Screen s = screens.remove(screens.size() - 1);
		if (s.controller != null) {
			s.controller.pause().stop().destroy();
		} else {
			print("back from " + s.intent.getDataString());
		}
		if (!screens.isEmpty() && top().controller != null) {
			top().controller.resume();
		}
	}

	/** Lets ms of real time pass, running the main thread every 10 ms as a device would. */
	public void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end && !screens.isEmpty());
		idle();
	}

	/**
	 * A touch in game coordinates. With a surface the game shows centred on the larger screen, so
	 * the touch lands there; without one there is no offset.
	 */
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		int dx = surface ? (ShadowGameSurface.WIDTH - 320) / 2 : 0, dy = surface ? (ShadowGameSurface.HEIGHT - 480) / 2 : 0;
		MotionEvent e = MotionEvent.obtain(now, now, action, x + dx, y + dy, 0);
		gameView.dispatchTouchEvent(e);
		e.recycle();
	}

	public void back() {
		if (top().controller == null) {
			pop();
			return;
		}
		Activity a = top().activity();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public View view(String idName) {
		Activity a = top().activity();
		return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
	}

	/** The game's surface, or the window of any other activity on top. */
	public Bitmap picture() {
		Activity a = top().activity();
		if (a == null || gameView.getContext() == a) {
			synchronized (holder) {
				return holder.screen.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(ShadowGameSurface.WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ShadowGameSurface.HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, ShadowGameSurface.WIDTH, ShadowGameSurface.HEIGHT);
		Bitmap b = Bitmap.createBitmap(ShadowGameSurface.WIDTH, ShadowGameSurface.HEIGHT, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print("shot " + file);
	}

	/** Closes what is open, top first. */
	public void close() {
		while (!screens.isEmpty()) {
			pop();
		}
	}
}
