/*
 * Checks the gallery mode through the Game test harness: open() resets the saved flags and pieces,
 * taps from the title into the gallery and checks the mode switch. The tests then tap icons, read
 * the newest toast from the device log and sample pixels of the drawn bitmaps. last() returns only
 * the newest log entry, so each toast check must come straight after the tap that made it.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import static org.junit.Assert.*;

import java.util.Arrays;

import jp.co.dorbenia.spi.fs1007.com.Game;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	Game game = new Game();

	Game open() throws Exception {
		game.toTitle();
		// Only bit 0 is set, so just the first picture starts unlocked, and the kill count of 12
		// shows in the blue zombie condition.
		DataMgr.mValues[DataMgr.BONUS_FLAG] = 1 << 0;
		DataMgr.mValues[DataMgr.KILL_BLUEZOMBIE_COUNT] = 12;
		// Every piece word is cleared, then bit 0 of word 0 is set, so exactly one piece is held
		// when the gallery opens.
		Arrays.fill(DataMgr.mPieceFlags, 0);
		DataMgr.mPieceFlags[0] = 1;
		// Two frames after the title tap let the mode change take effect before the check.
		game.tap(280, 130);
		game.frames(2);
		assertSame(ModeMgr.modeGallery, game.mode());
		return game;
	}

	String last() {
		return game.device.log.get(game.device.log.size() - 1);
	}

	@Test
	public void unlockedPicturesShowTheirIconZoomAndCloseLockedOnesTellTheirCondition() throws Exception {
		open();
		// 1 | 1 << 6 is 65: bit 0 from open() plus bit 6, set on entry because a piece is held.
		assertEquals("picture 6 unlocked by its first piece", 1 | 1 << 6, DataMgr.mValues[DataMgr.BONUS_FLAG]);
		assertEquals("icon 0", 0xffb22222, ImgDef.bitmaps[2].getPixel(30, 90));
		assertEquals("locked", 0xff606060, ImgDef.bitmaps[2].getPixel(123, 90));
		// A locked icon only toasts its condition, with the current count in brackets, and leaves
		// subMode 0 unchanged.
		game.tap(222, 100);
		assertEquals("toast: Kill 1000 blue Zombies\n(12)\n\n*Only available on Full Version", last());
		assertEquals(0, game.subMode(0));

		game.tap(30, 90);
		assertEquals("toast: Kill the first boss on STORY MODE", last());
		assertEquals("zoomed", 1, game.subMode(0));
		// The frames let the zoom settle before a tap in the middle closes it.
		game.frames(4);
		game.tap(160, 240);
		assertEquals(0, game.subMode(0));

		game.frames(2);
		game.tap(30, 280);
		assertEquals("toast: Get pieces from Blue Zombies, to get stronger normal Shuriken.\n(1/512)\n\n*Only available on Full Version", last());
		game.frames(4);
		// A pixel inside the first piece's area takes the held colour, and the next area the
		// missing colour.
		assertEquals("the piece it has", 0xff4682b4, ModeGallery.mBitmap.getPixel(5, 5));
		assertEquals("a missing piece", 0xffc0c0c0, ModeGallery.mBitmap.getPixel(15, 5));
		game.tap(160, 240);
		game.frames(2);
		game.tap(150, 430);
		game.frames(2);
		assertSame(ModeMgr.modeTitle, game.mode());
	}

	@Test
	@Config(qualifiers = "ja")
	public void aJapaneseDeviceReadsTheConditionsInJapanese() throws Exception {
		open();
		game.tap(222, 100);
		assertEquals("toast: 青ゾンビを1000体倒せ\n(12)\n\n*有料版のみ", last());
		game.tap(90, 190);
		// The expected text is built from the saved play count, so it holds whatever that count
		// is.
		assertEquals("toast: 100回プレイせよ\n通常手裏剣のレベルUP\n(" + DataMgr.mValues[DataMgr.PLAYCOUNT] + ")", last());
	}
}
