/*
 * Tests story and endless play by driving ModeMain through the Game harness, from the briefing
 * through play, results, boss levels, pause and game over. Each test first calls toTitle() or
 * toPlay(), then reads and writes ModeMain's static fields directly to set up a case. The
 * assertions show that endLevel(n) leaves _level at n + 1. touchThroughResult() waits out the
 * result screen and taps past it, and several tests share it.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import jp.co.dorbenia.spi.fs1007.com.Game;
import jp.co.dorbenia.spi.fs1007.com.GameMgr;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenNotification;
import jp.co.dorbenia.spi.fs1007.primitive.ShotEnemy;
import jp.co.dorbenia.spi.fs1007.primitive.Zombie;
import jp.co.dorbenia.spi.fs1007.primitive.ZombieMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Story play, stages, pause and game over, from the Free edition's title. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	Game game = new Game();


	/**
	 * 102 and then 41 frames wait out the result screen. The centre tap moves on, and 7 more
	 * frames let the next sub-mode begin.
	 */
	void touchThroughResult() {
		game.frames(102);
		game.frames(41);
		game.tap(160, 240);
		game.frames(7);
	}

	@Test
	public void storyBriefsTheDayThenPlaysThenClearsItToTheNextDay() throws Exception {
		game.toTitle();
		game.tap(60, 130);
		// Frames are capped at 20 so a title that never starts the fade still ends the loop, and
		// the white check below then fails.
		for (int i = 0; i < 20 && game.mode() == ModeMgr.modeTitle; i++) {
			game.frame();
		}
		assertEquals("the fade to white ends in white", 0xffffffff, ImgDef.bitmaps[ImgDef.BANK_WORK].getPixel(160, 100));
		game.frames(12);
		assertSame(ModeMgr.modeMain, game.mode());
		assertEquals(ModeMain.SM1_BRIEFING, game.subMode(1));
		assertTrue(ModeMain._isStory);
		// 200 frames give the briefing time to type every line. Only then does sub-mode 2 reach 1
		// and a tap start play.
		game.frames(200);
		assertEquals("all lines typed: touch to start", 1, game.subMode(2));
		game.tap(160, 240);
		game.frame();
		assertEquals(ModeMain.SM1_MAIN, game.subMode(1));
		game.frames(5);
		assertTrue("a wave appears on the empty field", ZombieMgr.getActiveCount() > 0);

		// Here the story day ends at level 4, so play goes to the result screen and then to the
		// next day's briefing.
		game.endLevel(3);
		assertEquals(4, ModeMain._level);
		assertEquals("Cleared!! and the day's result", ModeMain.SM1_RESULT, game.subMode(1));
		touchThroughResult();
		assertEquals("the next day's briefing", ModeMain.SM1_BRIEFING, game.subMode(1));
		assertTrue(ModeMain._isStory);
	}

	@Test
	public void freeDemoEndsAfterTheDayAtLevel30AndGoesOnAsNightmare() throws Exception {
		game.toPlay();
		game.endLevel(30);
		// After 103 frames the end-of-demo image has been loaded. Once the result is tapped
		// through, play goes on as nightmare with no briefing.
		game.frames(103);
		assertNotNull("the end-of-demo image", ((ModeMain) ModeMgr.modeMain).mEndOfDemoBitmap);
		touchThroughResult();
		assertTrue(ModeMain._isNightmare);
		assertFalse(ModeMain._isStory);
		assertEquals("no briefing", ModeMain.SM1_MAIN, game.subMode(1));
	}

	@Test
	public void stageLevelsBringTheirBossesAndWaitForTheFieldToBeEmpty() throws Exception {
		game.toPlay();
		ModeMain._isStory = false;
		// Each row is {level, expected _bossNo, index into mBossBriefText}. For example, ending
		// level 9 reaches level 10, which brings boss 3 with brief 0. Level 70 repeats level 10's
		// boss and brief.
		int[][] bosses = {{10, 3, 0}, {20, 4, 1}, {30, 5, 2}, {40, 7, 3}, {50, 8, 4}, {60, 6, 5}, {70, 3, 0}};
		for (int[] b : bosses) {
			game.endLevel(b[0] - 1);
			assertEquals(b[0], ModeMain._level);
			assertEquals("boss of level " + b[0], b[1], ModeMain._bossNo);
			// _message is read by reflection because the notification keeps it private.
			assertEquals(ModeMain.mBossBriefText[b[2]], ReflectionHelpers.getField(ScreenNotification.obj, "_message"));
			assertTrue(ModeMain._isAliveBoss);
		}

		// Setting _levelUpFrame to 0 makes the next frame try to level up. One live zombie holds
		// stage level 10 in place, and after ZombieMgr.reset() the same frame step reaches 11.
		ModeMain._isCleared = false;
		ModeMain._level = 10;
		ModeMain._levelUpFrame = 0;
		ZombieMgr.appear(160, 200, 0);
		game.frame();
		assertEquals("a stage level waits while zombies live", 10, ModeMain._level);
		ZombieMgr.reset();
		game.frame();
		assertEquals(11, ModeMain._level);
	}

	@Test
	public void levelUpTuningFollowsTheLevel() throws Exception {
		game.toPlay();
		assertEquals(ModeMain.LEVEL_UP_FRAME_0, ModeMain._levelUpFrame);
		assertEquals(20, ModeMain._appearRate);
		assertEquals(5, ModeMain._appearCount);
		game.endLevel(0);
		assertEquals(ModeMain.LEVEL_UP_FRAME_1, ModeMain._levelUpFrame);
		assertEquals(21, ModeMain._appearRate);
		// Setting the rate to 45 before level 12 shows the cap: it lands on 50, not above.
		ModeMain._appearRate = 45;
		game.endLevel(7);
		assertEquals("level 8 drops the rate back", 20, ModeMain._appearRate);
		game.endLevel(8);
		assertEquals(ModeMain.LEVEL_UP_FRAME_2, ModeMain._levelUpFrame);
		ModeMain._appearRate = 45;
		game.endLevel(11);
		assertEquals("capped at 50", 50, ModeMain._appearRate);
		assertEquals(ModeMain.LEVEL_UP_FRAME_3, ModeMain._levelUpFrame);
		// With the count already at 8, reaching level 15 leaves it at 8.
		ModeMain._appearCount = 8;
		game.endLevel(14);
		assertEquals("one more per 5 levels, at most 8", 8, ModeMain._appearCount);
	}

	@Test
	public void hpGrowsWithLevelDoublesInNightmareAndHalvesOnTenthLevels() throws Exception {
		game.toPlay();
		ModeMain._level = 5;
		// Story at level 5 gives 100 and endless gives 200. Nightmare doubles that to 400, and
		// level 70 in nightmare gives 1060.
		assertEquals("story", 80 + 20, hpOfType0());
		ModeMain._isStory = false;
		assertEquals(180 + 20, hpOfType0());
		ModeMain._isNightmare = true;
		assertEquals(400, hpOfType0());
		ModeMain._level = 70;
		assertEquals("doubled, then halved on level 70", 180 + 280 + 600, hpOfType0());
	}

	/**
	 * appear() with type -1 picks the type itself, so this retries up to 50 times and resets the
	 * field each time to keep one zombie. If no type 0 turns up, it fails with an AssertionError.
	 */
	int hpOfType0() {
		for (int i = 0; i < 50; i++) {
			ZombieMgr.reset();
			Zombie z = ZombieMgr.appear(100, 200, -1);
			if (z.type == 0) {
				return z.hp;
			}
		}
		throw new AssertionError("no type 0");
	}

	@Test
	public void pauseCornerTogglesAndTheSoundButtonIsSaved() throws Exception {
		game.toPlay();
		assertEquals(1, DataMgr.mValues[DataMgr.IS_SOUND]);
		// The top-right corner toggles pause. The tap at (240, 220) in the pause screen turns
		// sound off and saves it under "isSound" in the "1007" preferences.
		game.tap(300, 20);
		assertTrue(GameMgr._isPause);
		game.tap(240, 220);
		assertEquals(0, DataMgr.mValues[DataMgr.IS_SOUND]);
		assertEquals(0, game.activity.getSharedPreferences("1007", 0).getInt("isSound", 1));
		game.tap(300, 20);
		assertFalse(GameMgr._isPause);

		// Pausing the activity's controller stands in for leaving the app.
		game.device.screens.get(0).controller.pause();
		assertTrue("leaving the activity pauses play", GameMgr._isPause);
	}

	@Test
	public void aZombieAtTheLineEndsTheGameWithContinuesThenTryAgain() throws Exception {
		game.toPlay();
		// The saved best of 5 is below the run's 1234, so the game over must overwrite it.
		DataMgr.mValues[DataMgr.SCORE] = 5;
		ModeMain._score = 1234;
		ModeMain._level = 12;
		ZombieMgr.reset();
		ModeMain._isCleared = true;
		// _isCleared stops waves, and vy 1024 drives this zombie past the line well within the
		// 80-frame limit.
		Zombie z = ZombieMgr.appear(160, 410, 0);
		z.vy = 1024;
		for (int i = 0; i < 80 && !ModeMain._isDead; i++) {
			game.frame();
		}
		assertTrue(ModeMain._isDead);
		game.frame();
		assertEquals(1000L, shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ModeMain.SM0_GAMEOVER, game.subMode(0));
		game.frames(40);
		assertEquals("best score saved", 1234, game.activity.getSharedPreferences("1007", 0).getInt("score", 0));
		assertEquals("buttons shown", 2, game.subMode(1));
		assertEquals("Continue 2", ModeMain._menuStrings[0]);

		game.tap(160, 220);
		game.frames(4);
		assertEquals(ModeMain.SM1_MAIN, game.subMode(1));
		assertEquals("a continue keeps the score", 1234, ModeMain._score);
		assertEquals("Continue 1", ModeMain._menuStrings[0]);
		// Setting _isDead forces the next game over without a zombie. Each one offers one fewer
		// continue, Continue 2 then Continue 1, and then Try Again, which restarts the run at
		// score 0 and level 0.
		ModeMain._isDead = true;
		game.frames(42);
		game.tap(160, 220);
		game.frames(4);
		assertEquals("Try Again", ModeMain._menuStrings[0]);
		ModeMain._isDead = true;
		game.frames(42);
		game.tap(160, 220);
		game.frames(4);
		assertEquals("a fresh run", 0, ModeMain._score);
		assertEquals(0, ModeMain._level);
	}

	@Test
	public void anEnemyShotPastTheLineEndsTheGame() throws Exception {
		game.toPlay();
		ModeMain._isCleared = true;
		// Position is in 8-bit fixed point, and an angle of PI / 2 points the shot down the
		// screen, so it passes the line within three frames.
		ShotEnemy.createShot(160 << 8, 410 << 8, Math.PI / 2, 1);
		game.frames(3);
		assertEquals(ModeMain.SM0_GAMEOVER, game.subMode(0));
	}
}
