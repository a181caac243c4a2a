/*
 * Free-edition start-up tests. The first test goes from launch through the ad screen and logo to
 * the title menu. It checks the content view and the log, then lets GameView's drawing thread draw
 * for a second and samples pixels of the 480x800 surface. The game's 320x480 area sits centred on
 * that surface at an offset of (80, 160). The second test inflates the score-entry activity on its
 * own and checks its views and strings.
 */
package jp.co.dorbenia.spi.fs1007.Free;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import jp.co.dorbenia.spi.fs1007.com.EntryScoreViewActivity;
import jp.co.dorbenia.spi.fs1007.com.Game;
import jp.co.dorbenia.spi.fs1007.com.GameView;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void freeEditionStartsThroughAdAndLogoToTitleCentredOverTiledBackground() throws Exception {
		// toTitle closes the ad screen with the back key and skips the logo with a tap.
		Game game = new Game().toTitle();
		assertTrue(SysDef.isFree);
		assertEquals("1.0", SysDef.APP_VERSIONNAME);
		assertTrue(((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GameView);
		assertTrue(game.device.log.contains("started jp.co.dorbenia.spi.fs1007.mobclix.MobclixAdvertisingView"));
		assertSame(ModeMgr.modeTitle, game.mode());

		game.device.createSurface();
		// createSurface starts a drawing thread that runs by itself, so the test gives it real
		// time before sampling.
		Thread.sleep(1000);
		Bitmap screen = game.device.picture();
		// Opposite corners hold the same colour, so the background covers the whole surface,
		// beyond the game's area.
		int tile = screen.getPixel(10, 10);
		assertEquals(0xff222244, tile);
		assertEquals(tile, screen.getPixel(470, 790));
		// The offset is (480-320)/2 = 80 across and (800-480)/2 = 160 down, so game pixel (20, 20)
		// is surface pixel (100, 180).
		assertEquals(0xffe8e0d0, screen.getPixel(80 + 20, 160 + 20));       // title picture from the game's (0,0)
		assertEquals(0xffc49a52, screen.getPixel(80 + 100, 160 + 350));     // the market banner over it
	}

	@Test
	public void scoreEntryLayoutInflatesWithItsViewsAndWords() {
		// setup() takes the activity through create, start and resume, so the layout is already
		// inflated.
		EntryScoreViewActivity a = Robolectric.buildActivity(EntryScoreViewActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.ES_NAME_VALUE) instanceof EditText);
		assertEquals("YES", a.<android.widget.Button>findViewById(R.id.ES_BUTTON_YES).getText().toString());
		assertEquals("Please enter your name.", a.getString(R.string.ERR_NONAME));
	}
}
