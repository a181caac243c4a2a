/*
 * Free-edition screens: the ad screen at start, the title menu's entries and the back key. Each
 * test builds a fresh Game, mostly reaches the title with toTitle, taps menu points in game
 * coordinates, and reads the Device log's last line for toasts and started intents. The ad tests
 * call start() directly so the ad screen stays open, and they first wait out ad threads of earlier
 * tests. Quitting is caught with a SecurityManager that turns System.exit into an exception. One
 * test runs GameMgr on its own thread to check that a mode change waits for the running frame to
 * finish.
 */
package jp.co.dorbenia.spi.fs1007.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import java.util.concurrent.CountDownLatch;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.mobclix.MobclixAdvertisingView;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Free edition's title menu, the screens it opens and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Game game = new Game();

	/** Ad screens of earlier tests may still be counting down; their last post would close this one. */
	static void awaitOldAdScreens() throws InterruptedException {
		// Every live thread's stack is searched. A thread running code of the ad screen class is
		// joined once, and break stops it from being joined again.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(MobclixAdvertisingView.class.getName())) {
					t.join();
					break;
				}
			}
		}
	}

	MobclixAdvertisingView openAdScreen() throws Exception {
		awaitOldAdScreens();
		// start() is used instead of toTitle, so the ad screen is not closed.
		game.start();
		game.frame();
		// The log is the failure message, so a failing run shows what was started and toasted.
		assertTrue(game.device.log.toString(), game.device.log.contains("toast: loading..."));
		MobclixAdvertisingView ad = (MobclixAdvertisingView) game.device.top().activity();
		assertEquals(View.INVISIBLE, ad.findViewById(R.id.closeButton).getVisibility());
		assertTrue("both ad views failed", game.device.log.contains("toast: not available..."));
		// After 4.5 s the close button is still hidden, and by 5.3 s it shows, so it appears in
		// between.
		game.device.waitMs(4500);
		assertEquals(View.INVISIBLE, ad.findViewById(R.id.closeButton).getVisibility());
		game.device.waitMs(800);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.closeButton).getVisibility());
		return ad;
	}

	@Test
	public void adScreenClosesAboutASecondAfterItsCloseButtonShowsThenTheLogoComes() throws Exception {
		MobclixAdvertisingView ad = openAdScreen();
		assertFalse(ad.isFinishing());
		// The screen finishes within 2.5 s of the close button showing.
		game.device.waitMs(2500);
		assertTrue(ad.isFinishing());
		// idle() pops the finished activity, and the frames let the logo mode start.
		game.frames(3);
		assertSame(ModeMgr.modeLogo, game.mode());
	}

	@Test
	public void adScreensCloseButtonClosesItAtOnce() throws Exception {
		MobclixAdvertisingView ad = openAdScreen();
		ad.findViewById(R.id.closeButton).performClick();
		game.device.waitMs(300);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void howToPlayOpensItsPageAndBackReturnsToTheTitle() throws Exception {
		game.toTitle();
		// (60, 185) is the how-to-play entry.
		game.tap(60, 185);
		game.frames(2);
		assertEquals("started android.intent.action.VIEW http://apps.example/spi/android/app/1007/index.php?uid="
				+ SysDef.UID + "&culture=en", last());
		game.device.back();
		game.frames(2);
		assertSame(ModeMgr.modeTitle, game.mode());
	}

	String last() {
		return game.device.log.get(game.device.log.size() - 1);
	}

	@Test
	public void marketBannerSearchesTheMarketOrOpensTheDownloadPage() throws Exception {
		game.toTitle();
		// Game point (100, 350) is where the market banner is drawn, the same point StartTest
		// samples on the surface.
		game.tap(100, 350);
		game.frames(2);
		assertEquals("started android.intent.action.VIEW market://search?q=pname:jp.co.dorbenia.spi.fs1007.Paid", last());
		game.device.back();
		game.frames(2);
		assertSame(ModeMgr.modeTitle, game.mode());

		game.frames(3);
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no activity resolves. The market intent then fails, and only the download page,
		// registered below, resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String page = "http://download.example/spi/android/app/1007/index.php?uid=" + SysDef.UID + "&culture=en";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		game.tap(100, 350);
		game.frames(2);
		assertEquals("no market app: the download page", "started android.intent.action.VIEW " + page, last());
	}

	@Test
	public void shinobiModeIsLimitedInTheFreeEdition() throws Exception {
		game.toTitle();
		// SHINOBI in the Free edition only toasts and stays on the title.
		game.tap(190, 130);
		game.frames(3);
		assertTrue(game.device.log.contains("toast: " + game.activity.getString(R.string.LIMITED_MENU_IN_FREE)));
		assertSame(ModeMgr.modeTitle, game.mode());
	}

	@Test
	public void quitFinishesTheActivityAndEndsTheProcess() throws Exception {
		game.toTitle();
		// A one-element array lets the anonymous SecurityManager hand the exit status back.
		int[] status = {0};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				// Throwing stops the JVM from exiting, and the exception comes out of the tap
				// below.
				throw new SecurityException("exit");
			}
		});
		try {
			// (170, 185) is the quit entry.
			game.tap(170, 185);
		} catch (SecurityException expected) {
		} finally {
			// The manager is removed even if the tap fails, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(-1, status[0]);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void aModeIsSwitchedOnlyBetweenTheGameThreadsFrames() throws Exception {
		game.toTitle();
		CountDownLatch inFrame = new CountDownLatch(1), frameEnds = new CountDownLatch(1);
		// A mode whose exec blocks on the latch, so the frame can be held open.
		ModeBase busy = new ModeBase() {
			@Override
			public void exec() {
				inFrame.countDown();
				try {
					frameEnds.await();
				} catch (InterruptedException e) {
				}
			}
		};
		game.mgr.changeMode(busy);
		// Applies the change now, so busy is the current mode before the game thread starts.
		game.mgr.changeModeIfRequired();
		Thread gameThread = new Thread(game.mgr);
		gameThread.start();
		// Waits until the game thread is inside busy.exec().
		inFrame.await();
		game.mgr.changeMode(ModeMgr.modeTitle);
		Thread render = new Thread(game.mgr::changeModeIfRequired);
		render.start();
		// The change request must still be blocked after 300 ms, because the frame is still
		// running.
		render.join(300);
		assertSame("not while the game thread executes it", busy, game.mode());
		frameEnds.countDown();
		render.join();
		assertSame(ModeMgr.modeTitle, game.mode());
		// destroy() ends the game loop so the thread can be joined.
		game.mgr.destroy();
		gameThread.join();
	}

	@Test
	public void theBackKeyReturnsToTheTitleFromAnyMode() throws Exception {
		game.toPlay();
		assertSame(ModeMgr.modeMain, game.mode());
		// A key-down event alone is enough, and three frames take the game from play back to the
		// title.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.frames(3);
		assertSame(ModeMgr.modeTitle, game.mode());
		// (280, 130) is the gallery entry, which checks the back key from a second mode.
		game.tap(280, 130);
		game.frames(2);
		assertSame(ModeMgr.modeGallery, game.mode());
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.frames(3);
		assertSame(ModeMgr.modeTitle, game.mode());
	}
}
