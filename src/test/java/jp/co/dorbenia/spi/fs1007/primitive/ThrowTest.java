/*
 * Tests throwing and hit handling in story play. Before each test play() empties the field and
 * stops waves. The helpers either throw with touch events and frames, or build a shot directly,
 * place it in 8-bit fixed point, refresh its collision box and call ZombieMgr.CheckHit or
 * GameItem.CheckHit at once. Shot._objs is a shared pool, so tests call Shot.reset() between
 * throws and activeShot() finds the first active one.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.com.Game;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mode.ModeGallery;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Throwing, hits, chains and items in story play from the Free edition's title. */
@RunWith(RobolectricTestRunner.class)
public class ThrowTest {
	Game game = new Game();

	@Before
	public void play() throws Exception {
		game.toPlay();
		ModeMain._isCleared = true;   // no new waves
		ZombieMgr.reset();
	}

	Shot activeShot() {
		for (Shot s : Shot._objs) {
			if (s.bActive) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The press is at y 450 near the bottom. Held frames choose the star size, the release point
	 * sets the direction, and one frame launches it.
	 */
	void throwFrom(int x, int held, int toX, int toY) {
		game.touch(MotionEvent.ACTION_DOWN, x, 450);
		game.frames(held);
		game.touch(MotionEvent.ACTION_UP, toX, toY);
		game.frame();
	}

	@Test
	public void theHandMovesToTheTouchAndTheReleaseThrowsTowardIt() {
		throwFrom(100, 2, 100, 200);
		assertEquals(100, Player.obj.x);
		Shot s = activeShot();
		assertNotNull(s);
		assertEquals("a small star", 0, s.type);
		int y = s.y;
		game.frame();
		assertTrue("flies up", s.y < y);
	}

	@Test
	public void tooFlatOrTooShortThrowsAreRejectedAndA21FrameHoldThrowsTheBigStar() {
		// Releasing at (300, 440) is too flat, and at (100, 448) only 2 px up is too short. A
		// 19-frame hold still gives the small star, and 21 frames gives the big one.
		throwFrom(100, 2, 300, 440);
		assertNull("too flat", activeShot());
		throwFrom(100, 2, 100, 448);
		assertNull("too short", activeShot());
		throwFrom(100, 19, 100, 200);
		assertEquals(0, activeShot().type);
		Shot.reset();
		throwFrom(100, 21, 100, 200);
		assertEquals("the big star", 1, activeShot().type);
	}

	/** A standing zombie of the type, with a small star at (x+dx, y+dy) and one frame of play. */
	Zombie shootAt(int type, int dx, int dy) {
		return shootAt(type, dx, dy, 0);
	}

	/**
	 * hp 0 keeps the type's own hp. A standFrame of 1000 keeps the zombie standing, and exec()
	 * applies that mode before the hit check.
	 */
	Zombie shootAt(int type, int dx, int dy, int hp) {
		Zombie z = ZombieMgr.appear(160, 300, type);
		z.hp = hp > 0 ? hp : z.hp;
		z.changeMode(Zombie.L_ACTION, Zombie.ACTION_STAND);
		z.standFrame = 1000;
		z.exec();
		Shot s = Shot.createShot(160, 456, 160, 200, 0);
		// updateCollision() must follow the move, or the hit test would use the box from
		// createShot's start point.
		s.x = (160 + dx) << 8;
		s.y = (300 + dy) << 8;
		s.updateCollision();
		ZombieMgr.CheckHit(Shot._objs);
		return z;
	}

	@Test
	public void aBossIsHitInsideItsOwnBoxOnly() {
		// A 30 px offset still falls inside a 72 px wide body, which is 36 px each side.
		Zombie panther = shootAt(Zombie.ZOMBIEBOSS_TYPE_PANTHER, 30, 0);
		assertEquals("a shot through its 72 px wide body", Zombie.ACTION_DAMAGE, panther.mode[Zombie.L_ACTION]);
		ZombieMgr.reset();
		Shot.reset();
		Zombie rat = shootAt(Zombie.ZOMBIEBOSS_TYPE_DOG, 0, -70);
		assertEquals("70 px above a 48 px rat", Zombie.ACTION_STAND, rat.mode[Zombie.L_ACTION]);
	}

	@Test
	public void hitsKnockBackAndCostHpKillsCountChainsAndScoreByChain() {
		Zombie z = shootAt(0, 0, -40, 1000);
		assertEquals(Zombie.ACTION_DAMAGE, z.mode[Zombie.L_ACTION]);
		// One small star costs 320 hp, so 1000 drops to 680.
		assertEquals(1000 - 320, z.hp);
		z.exec();
		assertTrue("knocked up", z.y < 300 << 8);
		ZombieMgr.reset();
		ModeMain._score = 0;
		// Starting the chain at 4, the kill makes it 5 and adds 10 + 5 × 10 = 60 to a score of 0.
		ModeMain._chain = 4;
		Shot.reset();
		z = shootAt(0, 0, -40, 1);
		assertEquals(Zombie.ACTION_DEAD, z.mode[Zombie.L_ACTION]);
		assertEquals(5, ModeMain._chain);
		assertEquals("10 + 5 * 10", 60, ModeMain._score);
		assertEquals(1, ChainEffect.obj.mode[0]);
		assertEquals("chains 5", 5, ChainEffect.obj.chain);
		assertTrue(DataMgr.mValues[DataMgr.CHAINMAX_COUNT] >= 5);
		game.frames(80);
		assertEquals("the chain ends with its text", 0, ModeMain._chain);
	}

	/**
	 * exec() runs until mode[0] leaves 0, that is, until the item lands. An item that never lands
	 * would loop here forever.
	 */
	GameItem landed(int type) {
		GameItem item = GameItem.create(160 << 8, 200 << 8, type);
		while (item.mode[0] == 0) {
			item.exec();
		}
		return item;
	}

	boolean shootItem(GameItem item) {
		Shot s = Shot.createShot(160, 456, 160, 200, 0);
		s.x = item.x;
		s.y = item.y;
		s.updateCollision();
		return GameItem.CheckHit(Shot._objs);
	}

	@Test
	public void aBlueZombieDropsItemsAndEachLandedItemHasItsEffect() {
		// A blue zombie with 1 hp and a shot 40 px above its position die in one CheckHit, which
		// drops two items in story.
		Zombie blue = ZombieMgr.appear(-12, 300, 2);
		blue.hp = 1;
		Shot s = Shot.createShot(160, 456, 160, 200, 0);
		s.x = blue.x;
		s.y = blue.y - (40 << 8);
		s.updateCollision();
		blue.changeMode(Zombie.L_ACTION, Zombie.ACTION_STAND);
		blue.exec();
		ZombieMgr.CheckHit(Shot._objs);
		assertEquals("two items in story", 2, PrimMgr.getActiveCount(GameItem._objs));
		GameItem.reset();
		Shot.reset();

		// One exec() leaves the item in flight, where shots pass through it.
		GameItem flying = GameItem.create(160 << 8, 200 << 8, 0);
		flying.exec();
		assertFalse("not before it lands", shootItem(flying));
		Shot.reset();
		GameItem.reset();

		// Item types 0 to 4 give fever (100 frames), 3-way shots (110 frames), a bomb that kills
		// the zombie on the field, a piece and a freeze.
		ModeMain._feverFrame = 0;
		assertTrue(shootItem(landed(0)));
		assertEquals("fever, longer in story", 100, ModeMain._feverFrame);
		ModeMain._way3Frame = 0;
		shootItem(landed(1));
		assertEquals("3-way shots", 110, ModeMain._way3Frame);
		Zombie z = ZombieMgr.appear(100, 200, 0);
		shootItem(landed(2));
		assertEquals("the bomb", Zombie.ACTION_DEAD, z.mode[Zombie.L_ACTION]);
		java.util.Arrays.fill(DataMgr.mPieceFlags, 0);
		shootItem(landed(3));
		// With every piece cleared first, the one piece shows up in getNewPiece(0) and the set
		// bits together.
		assertEquals(1, ModeGallery.getNewPiece(0) + countPieces());
		z = ZombieMgr.appear(100, 200, 0);
		z.changeMode(Zombie.L_ACTION, Zombie.ACTION_STAND);
		shootItem(landed(4));
		assertEquals("freeze", Zombie.ACTION_FREEZE, z.mode[Zombie.L_ACTION]);
	}

	/**
	 * Counts the held pieces as the set bits across every piece word.
	 */
	int countPieces() {
		int n = 0;
		for (int w : DataMgr.mPieceFlags) {
			n += Integer.bitCount(w);
		}
		return n;
	}

	@Test
	public void freezeDropsOnlyOnceUnlocked() {
		// With freeze locked, 200 random creations (type -1) must never give type 4.
		ModeGallery.mHasFreeze = false;
		for (int i = 0; i < 200; i++) {
			GameItem.reset();
			GameItem.create(160 << 8, 200 << 8, -1);
			assertNotEquals(4, typeOf(GameItem._objs[0]));
		}
	}

	/**
	 * _type is private, so it is read by reflection, and any reflection failure fails the test.
	 */
	static int typeOf(GameItem item) {
		try {
			java.lang.reflect.Field f = GameItem.class.getDeclaredField("_type");
			f.setAccessible(true);
			return f.getInt(item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
