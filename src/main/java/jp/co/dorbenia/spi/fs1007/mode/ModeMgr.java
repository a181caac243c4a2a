/*
 * Creates every game mode once as shared static instances and connects the activity to a GameMgr.
 * The constructor sets the window flags, builds the GameMgr, passes both to ModeBase, sets the
 * content view and then enters modeInit. destroy and reset both forward to that GameMgr.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import jp.co.dorbenia.spi.fs1007.com.GameMgr;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;

public class ModeMgr {
	GameMgr mGameMgr;
	public static ModeBase modeInit			= new ModeInit();
	public static ModeBase modeLogo			= new ModeLogo();
	public static ModeBase modeTitle		= new ModeTitle();
	public static ModeBase modeMain			= new ModeMain();
	public static ModeBase modeHowToPlay	= new ModeHowToPlay();
	public static ModeBase modeLookRanking	= new ModeLookRanking();
	public static ModeBase modeGallery		= new ModeGallery();
	public static ModeBase modeMarket		= new ModeMarket();

	public ModeMgr(Activity activity) {
		// フルスクリーン設定
		// 環境設定
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		 
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mGameMgr = new GameMgr(activity);
		ModeBase.init(activity, mGameMgr);
		mGameMgr.setContentView(activity);
		mGameMgr.changeMode(modeInit);
	}

	public void destroy() {
		mGameMgr.destroy();
	}

	public void reset() {
		// Goes straight to the title screen from whatever mode is running.
		mGameMgr.changeMode(modeTitle);
	}

}
