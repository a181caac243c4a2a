/*
 * Tests of the Paid edition, which runs against its own package and resources. The first test
 * starts to the title and checks that no ad screen is started and no banner is drawn. The other
 * two tests drive Game frame by frame. They set the level and the cleared flag through endLevel,
 * then read static game state and the on-screen notification's message by reflection. JUnit builds
 * a new PaidTest for each test, so each test gets a fresh Game.
 */
package jp.co.dorbenia.spi.fs1007.Paid;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.Arrays;

import jp.co.dorbenia.spi.fs1007.com.Game;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenNotification;
import jp.co.dorbenia.spi.fs1007.primitive.Zombie;
import jp.co.dorbenia.spi.fs1007.primitive.ZombieMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Paid edition, run against its own resources. */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {
	Game game = new Game();

	@Test
	public void paidEditionStartsWithoutAdScreenOrBanner() throws Exception {
		game.toTitle();
		assertFalse(SysDef.isFree);
		assertEquals("jp.co.dorbenia.spi.fs1007.Paid", game.activity.getPackageName());
		// The log holds only the launcher's own "started" line, with no ad activity and no toasts.
		assertEquals(1, game.device.log.size());
		game.device.createSurface();
		Thread.sleep(1000);
		Bitmap screen = game.device.picture();
		// The pixel that shows the market banner in the Free edition shows the title picture here.
		assertEquals("title, no banner", 0xffe8e0d0, screen.getPixel(80 + 100, 160 + 350));
	}

	String notification() {
		// The message field is private, so it is read by reflection from the notification object.
		return ReflectionHelpers.getField(ScreenNotification.obj, "_message");
	}

	@Test
	public void shinobiModePlaysAtOnceLevelsUpBringsBossesAndMakesAMasterAt101() throws Exception {
		// x = 190 picks the second menu entry in the title's row at y = 130.
		game.enterPlay(190);
		assertSame(ModeMgr.modeMain, game.mode());
		assertFalse(ModeMain._isStory);
		assertEquals("no briefing", 1, game.subMode(1));
		// endLevel marks the level cleared, and its one frame shows the next notification.
		game.endLevel(0);
		assertEquals("LEVEL UP!", notification());
		game.endLevel(9);
		// Ending level 9 shows the first boss briefing.
		assertEquals(ModeMain.mBossBriefText[0], notification());
		boolean boss = false;
		// Every zombie slot is scanned, and only an active one of the boss type counts.
		for (Zombie z : ZombieMgr._objs) {
			boss |= z.bActive && z.type == Zombie.ZOMBIEBOSS_TYPE_ORG;
		}
		assertTrue("the huge zombie appears", boss);
		game.endLevel(100);
		assertEquals(101, ModeMain._level);
		assertEquals("You have become a Shinobi Master!", notification());
		// Bit 8 (1 << 8 = 256) of the bonus flags is expected to be set once level 100 is passed.
		assertTrue((DataMgr.mValues[DataMgr.BONUS_FLAG] & 1 << 8) != 0);
	}

	@Test
	public void theSorcerersDayEndsInTheEndingWithBonusPiecesNotInADemo() throws Exception {
		game.toPlay();
		// All pieces are cleared first, so the count at the end holds only what the ending awards.
		Arrays.fill(DataMgr.mPieceFlags, 0);
		game.endLevel(60);
		assertTrue(ModeMain._isEnding);
		// The frame counts and taps step through the ending until its text state (subMode(1) == 0)
		// shows.
		game.frames(143);
		game.tap(160, 240);
		game.frames(7);
		assertEquals("the ending's text", 0, game.subMode(1));
		game.frames(200);
		game.tap(160, 240);
		assertEquals(10, ModeMain._storyCrearBonusPieceCount);
		// Set bits are counted over every piece-flag word, so exactly ten pieces must have been
		// awarded.
		assertEquals(10, Arrays.stream(DataMgr.mPieceFlags).map(Integer::bitCount).sum());
		game.tap(160, 240);
		// After the last tap, a single frame leaves story mode and returns to play state 1.
		game.frame();
		assertFalse(ModeMain._isStory);
		assertEquals("play", 1, game.subMode(1));
	}
}
