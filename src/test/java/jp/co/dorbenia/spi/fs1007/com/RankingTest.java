/*
 * Score entry on the RANKING screen, tested against a local HttpServer. The server listens on the
 * port in the http.proxyPort property, so the app's HTTP requests reach it. Before each test the
 * server starts, the game reaches the title, the score is set to 4321, and RANKING is tapped.
 * After each test the server stops. The screen fetches the registered name on its own thread and
 * sets EntryScoreViewActivity.name when the answer arrives, so the tests poll that static while
 * running the main thread. RankingServer.last holds the last posted form, and the last log line
 * shows the toast or the started intent.
 */
package jp.co.dorbenia.spi.fs1007.com;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ranking.RankingServer;

/** Score entry against the ranking server's stand-in, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	Game game = new Game();
	HttpServer server;

	@Before
	public void openEntry() throws Exception {
		// This is the port the JVM's HTTP proxy setting names, so requests meant for the ranking
		// host arrive here.
		server = RankingServer.start(Integer.getInteger("http.proxyPort"));
		game.toTitle();
		DataMgr.mValues[DataMgr.SCORE] = 4321;
		tapRanking();
	}

	/** RANKING on the title; the screen asks the server for the registered name on its own thread. */
	void tapRanking() {
		// null marks the answer as still pending; fetchedName waits for it to change.
		EntryScoreViewActivity.name = null;
		game.tap(60, 240);
		game.frames(2);
	}

	/** The name field once the server's answer is shown. */
	String fetchedName() throws Exception {
		// Polls up to 250 times at 20 ms, about 5 s, and idles the main thread each time so the
		// posted answer reaches the field.
		for (int i = 0; i < 250 && EntryScoreViewActivity.name == null; i++) {
			Thread.sleep(20);
			game.device.idle();
		}
		return entry().<EditText>findViewById(R.id.ES_NAME_VALUE).getText().toString();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	EntryScoreViewActivity entry() {
		return (EntryScoreViewActivity) game.device.top().activity();
	}

	void yes(String name) {
		entry().<EditText>findViewById(R.id.ES_NAME_VALUE).setText(name);
		entry().findViewById(R.id.ES_BUTTON_YES).performClick();
		game.frames(2);
	}

	String last() {
		return game.device.log.get(game.device.log.size() - 1);
	}

	static String md5(String s) throws Exception {
		// BigInteger drops leading zeros, so %032x pads the digest back to 32 lowercase hex
		// digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void anEntryIsPostedThenTheRankingPageOpensAndASecondKeepsTheName() throws Exception {
		assertEquals("no name registered yet", "", fetchedName());
		assertEquals("4321", entry().<TextView>findViewById(R.id.ES_SCORE_VALUE).getText().toString());
		// An empty name only toasts ERR_NONAME, and the test expects no request to be sent.
		yes("");
		assertEquals("toast: " + game.activity.getString(R.string.ERR_NONAME), last());

		yes("NINJA");
		assertEquals("1", RankingServer.last.get("mode"));
		// The first entry with a new name sends changeName 1, and resending the same name later
		// sends 0.
		assertEquals("1", RankingServer.last.get("changeName"));
		assertEquals("4321", RankingServer.last.get("score"));
		// The check field c is the MD5 of culture, version, UID, country, mode, score and app
		// number, joined in this order.
		assertEquals(md5("en" + "1.0" + SysDef.UID + SysDef.COUNTRY + "1" + "4321" + "1007"), RankingServer.last.get("c"));
		assertEquals("started android.intent.action.VIEW http://apps.example/spi/android/app/1007/LookRanking.php?uid="
				+ SysDef.UID + "&culture=en", last());
		// The ranking page is another program's screen, so back pops it and a few frames bring the
		// title back.
		game.device.back();
		game.frames(4);
		assertSame(ModeMgr.modeTitle, game.mode());

		tapRanking();
		assertEquals("NINJA", fetchedName());
		yes("NINJA");
		assertEquals("0", RankingServer.last.get("changeName"));
	}

	@Test
	public void theScreenOpensBeforeTheServerAnswers() throws Exception {
		fetchedName();
		game.device.back();
		game.frames(4);
		server.stop(0);
		CountDownLatch answer = new CountDownLatch(1);
		// The old server is stopped first so that this one can bind the same port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", ex -> {
			try {
				// Holds each answer until the test releases it, for at most 5 s.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// The 4 is the byte length of "SLOW".
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("SLOW".getBytes());
			ex.close();
		});
		server.start();
		tapRanking();
		assertTrue(game.device.top().activity() instanceof EntryScoreViewActivity);
		// The entry screen is already on top while the name request is still unanswered.
		assertNull("not answered yet", EntryScoreViewActivity.name);
		answer.countDown();
		assertEquals("SLOW", fetchedName());
	}

	@Test
	public void aFailedPostToastsAndStays() {
		// With no server listening, the post fails and returns "", which the screen reports as
		// ERR_ENTRY.
		server.stop(0);
		yes("NINJA");
		assertEquals("toast: " + game.activity.getString(R.string.ERR_ENTRY), last());
		assertTrue(game.device.top().activity() instanceof EntryScoreViewActivity);
	}

	@Test
	public void noOpensTheRankingPageAndBackOrTheBackKeyReturnToTheTitle() {
		entry().findViewById(R.id.ES_BUTTON_NO).performClick();
		game.frames(2);
		// NO opens the ranking page without posting.
		assertTrue(last().contains("/LookRanking.php?uid="));
		game.device.back();
		game.frames(4);
		game.tap(60, 240);
		game.frames(2);
		// Covers the screen's BACK button. The extra frames before the next tap let the title
		// settle, and the back key is tried last.
		entry().findViewById(R.id.ES_BUTTON_BACK).performClick();
		game.frames(2);
		assertSame(ModeMgr.modeTitle, game.mode());
		game.frames(3);
		game.tap(60, 240);
		game.frames(2);
		game.device.back();
		game.frames(2);
		assertSame(ModeMgr.modeTitle, game.mode());
	}
}
