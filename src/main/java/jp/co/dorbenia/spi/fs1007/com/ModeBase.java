/*
 * Serves as the base class for game modes and also holds the static services all modes share: the
 * activity, GameMgr, toasts, sound effects, looping background music, activity launches and
 * per-frame touch snapshots. init(Activity, GameMgr) must run before any other static call,
 * because it stores the activity and manager, creates the Handler, fills SysDef, loads sounds and
 * initialises DataMgr. The instance methods init, exit, exec, onPause, onResume and draw are empty
 * hooks, and GameView calls draw on the current mode each frame. subMode and frame form a
 * per-level state machine reset by changeSubMode.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Toast;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mobclix.MobclixAdvertisingView;

public class ModeBase {
	/**
	 * Number of nesting levels tracked by subMode and frame.
	 */
	static final int LEVEL_MAX = 4;

	public static Activity activity;
	private static GameMgr gameMgr;

	/**
	 * Filled by setMotionEvents; only the first motionEventCount entries belong to the current
	 * frame.
	 */
	public static MotionEvent motionEvents[] = new MotionEvent[MotionEventMgr.MOTION_EVENT_MAX];
	public static MotionEvent motionDownEvents[] = new MotionEvent[MotionEventMgr.MOTION_EVENT_MAX];
	public static MotionEvent motionUpEvents[] = new MotionEvent[MotionEventMgr.MOTION_EVENT_MAX];
	public static int motionEventCount = 0;
	public static int motionDownEventCount = 0;
	public static int motionUpEventCount = 0;

	/**
	 * Muting flag read by playSe and playBgm; it is set by initAudio when the ringer is not in
	 * normal mode.
	 */
	public static boolean _isSilentOrManner;

	/**
	 * Allows up to 14 streams to play at once, matching the 14 effect slots.
	 */
	private static SoundPool _sp = new SoundPool(14, AudioManager.STREAM_MUSIC, 100);

	/**
	 * SoundPool sample IDs indexed by the SE_ constants and filled by loadSeAll.
	 */
	private static int[] _sps = new int[ModeBase.SE_MAX];
	private static MediaPlayer _mp;
	/**
	 * Last requested music resource, which playBgm(-1) replays.
	 */
	private static int _bgmNo;

	/**
	 * Created in init and bound to the thread that calls init, so toast() can be called from the
	 * game thread.
	 */
	static Handler mainThreadHandler;
	
	// 0-3： ヒット音
	// 4：歓声
	// 5：UFO来襲音
	// 6：レベルアップ
	// 7,8：ショット音
	// 9：UFO消滅
	// 10:充填完了
	// 11:ボス来襲音
	// 12:ボスSFX
	// 13:FuryMode
	public static final int SE_HIT0 = 0;
	public static final int SE_HIT1 = 1;
	public static final int SE_HIT2 = 2;
	public static final int SE_HIT3 = 3;
	public static final int SE_CHEER = 4;
	public static final int SE_UFO = 5;
	public static final int SE_LEVELUP = 6;
	public static final int SE_SHOT0 = 7;
	public static final int SE_SHOT1 = 8;
	public static final int SE_UFODEAD = 9;
	public static final int SE_CHARGE = 10;
	public static final int SE_BOSS = 11;
	public static final int SE_BOSSSFX = 12;
	public static final int SE_FURY = 13;
	public static final int SE_MAX = 14;

	protected int subMode[] = new int[LEVEL_MAX];
	protected int frame[] = new int[LEVEL_MAX];

	static Toast mToast = null;
	static String mToastMessage;
	/**
	 * A single Toast is reused with new text, so repeated calls replace the message rather than
	 * stacking. The text is read when this runs, so two quick toast() calls show only the later
	 * message.
	 */
	static final Runnable toastImpl = new Runnable() {
		public void run() {
            if(mToast == null) {
                mToast = Toast.makeText(activity, mToastMessage, Toast.LENGTH_LONG);
            }
            else {
            	mToast.setText(mToastMessage);
            }
            mToast.show();

		}
	};
	
	public static void showMobClix() {
		Intent intent = new Intent( activity, MobclixAdvertisingView.class );
		MobclixAdvertisingView.setActive();
		activity.startActivity( intent );

	}
	/**
	 * Finish Application
	 */
	public void exitApplication(){
		activity.finish();
		// finish() closes the activity and System.exit then ends the whole process.
		System.exit(-1);
	}
	/**
	 * 
	 * @param str Set String
	 */
	public void toast(String str){
		mToastMessage = str;
		// The message is stored first because toastImpl reads it later, on the Handler's thread.
		mainThreadHandler.post(toastImpl);
	}
	public static void init(Activity act, GameMgr mgr) {
		activity = act;
		gameMgr = mgr;

		mainThreadHandler = new Handler();

		SysDef.PACKAGE_NAME = activity.getPackageName();
		// The edition resource must read exactly "Free" for the free flags to be set.
		SysDef.isFree = getString(R.string.edition).equals("Free");
		SysDef.CULTURE = getString(R.string.culture);

		PackageManager pm = act.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(SysDef.PACKAGE_NAME , 0);
			// The debuggable flag decides whether SensorEventMgr uses the simulator observer.
			SysDef.debug = ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			PackageInfo pi = pm.getPackageInfo(SysDef.PACKAGE_NAME, 0);
			SysDef.APP_VERSIONNAME = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, debug and APP_VERSIONNAME keep whatever values they had
			// before.
			e.printStackTrace();
		}		
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		SysDef.UID = SysDef.getUID(activity, tm);
		SysDef.COUNTRY = tm.getSimCountryIso();

		SysDef.setVibrator((Vibrator)act.getSystemService(Context.VIBRATOR_SERVICE));
		
		initAudio();

		DataMgr.init(activity);
		
	}

	public static void initAudio() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			// Silent and vibrate modes both count as muted; if no AudioManager is returned, the
			// flag is left unchanged.
			_isSilentOrManner = audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		}
		loadSeAll();
	}

	public static void pause() {
		ModeBase mode = gameMgr.getCurrentMode();

		if (mode != null) {
			mode.onPause();
		}
		if (_mp != null) {
			try {
				_mp.pause();
				_mp.prepare();
			} catch (Exception e) {}
		}
	}

	public static void resume() {
		ModeBase mode = gameMgr.getCurrentMode();
		if (mode != null) {
			mode.onResume();
		}
		if (_mp != null) {
			_mp.start();
		}
	}

	public static void loadSeAll() {
		// SoundPool loads samples asynchronously, so a playSe call made before a sample finishes
		// loading may produce no sound.
		_sps[SE_HIT0] = _sp.load(activity, R.raw.se0, 1);
		_sps[SE_HIT1] = _sp.load(activity, R.raw.se1, 1);
		_sps[SE_HIT2] = _sp.load(activity, R.raw.se2, 1);
		_sps[SE_HIT3] = _sp.load(activity, R.raw.jp008, 1);
		_sps[SE_CHEER] = _sp.load(activity, R.raw.chain10, 1);
		_sps[SE_UFO] = _sp.load(activity, R.raw.bluezombie2, 1);
		_sps[SE_LEVELUP] = _sp.load(activity, R.raw.crow, 1);
		_sps[SE_SHOT0] = _sp.load(activity, R.raw.se7, 1);
		_sps[SE_SHOT1] = _sp.load(activity, R.raw.se8, 1);
		_sps[SE_UFODEAD] = _sp.load(activity, R.raw.starhit2, 1);
		_sps[SE_CHARGE] = _sp.load(activity, R.raw.powurshuriken3, 1);
		_sps[SE_BOSS] = _sp.load(activity, R.raw.bosssounds, 1);
		_sps[SE_BOSSSFX] = _sp.load(activity, R.raw.bosssfx, 1);
		_sps[SE_FURY] = _sp.load(activity, R.raw.furymode2, 1);
	}

	public static int playSe(int n) {
		// Returns the SoundPool stream ID, or 0 when muted by the ringer or by
		// DataMgr.mValues[DataMgr.IS_SOUND] == 0.
		return _isSilentOrManner ? 0 : DataMgr.mValues[DataMgr.IS_SOUND] == 0 ? 0 : _sp.play(_sps[n], 1, 1, 1, 0, 1);
	}
	public static void stopSe(int n){
	    // Takes the stream ID returned by playSe, not an SE_ index.
	    _sp.stop( n );
	}
	public static String getString(int resourceId) {
		Resources r=activity.getResources();
		return r.getString(resourceId);
	}

	public static MediaPlayer getSound(int resourceId) {
		return MediaPlayer.create(activity, resourceId);
	}

	public static void playBgm(int n) {
		// -1 means replay the remembered track. Any other value is remembered even while sound is
		// muted, so a later playBgm(-1) plays it.
		if (n != -1) {
			_bgmNo = n;
		}

		if (!_isSilentOrManner && DataMgr.mValues[DataMgr.IS_SOUND] != 0) {
			// The previous player is stopped and released before a new one is created.
			stopBgm();
			if (n == -1)
				n = _bgmNo;
			try {
				_mp = getSound(n);
				_mp.setLooping(true);
				_mp.seekTo(0);
				_mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopBgm() {
		if (_mp != null) {
			try {
				_mp.stop();
				_mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null player means no music, and pause, resume and stopBgm all check for that.
			_mp = null;
		}
	}
	
	public void showEntryScore() {
		EntryScoreViewActivity.setActive();
		Intent intent = new Intent(activity, EntryScoreViewActivity.class);
		activity.startActivity(intent);
	}
	
	public boolean showUrl(String url) {
		boolean ret = false;
		try {
		      // The flag is set before the launch, so it stays set even if the launch throws.
		      SysDef.isShowingActionView = true;

		      Intent intent = new Intent(Intent.ACTION_VIEW,
		              Uri.parse(url));
		      activity.startActivity(intent);
		      ret = true;
		  } catch(Exception e) {}
		return ret;
	}

	public void showMarket() {
		// The market search is tried first; if it cannot be opened, the web download page is used,
		// built from the UID and culture.
		if (!showUrl("market://search?q=" + getString(R.string.MARKET_PAID_QUERY))) {
			showUrl("http://download.example/spi/android/app/1007/index.php?uid=" + SysDef.UID + "&culture=" + SysDef.CULTURE);
		}
	}
	
	public void init() {
	}
	
	public void exit() {
	}

	public void exec() {	
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void draw(Canvas c) {
	}
	
	protected void changeMode(ModeBase m) {
		gameMgr.changeMode(m);
	}

	public static void setMotionEvents() {
		// Transfer moves the queued touches into refMotionEvents and empties the queue.
		MotionEventMgr.Transfer();

		motionEventCount = MotionEventMgr.refMotionEventCount;
		for (int i = 0; i < MotionEventMgr.refMotionEventCount; i++) {
			// Copies references only; the event objects are reused and overwritten at the next
			// Transfer.
			motionEvents[i] = MotionEventMgr.refMotionEvents[i];
		}

		motionDownEventCount = 0;
		motionUpEventCount = 0;

		for (int i = 0; i < motionEventCount; i++) {
			MotionEvent e = motionEvents[i];
			// An event that is neither a down nor an up, such as a move, appears only in
			// motionEvents.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				motionDownEvents[motionDownEventCount++] = e;
			}
			if (e.getAction() == MotionEvent.ACTION_UP) {
				motionUpEvents[motionUpEventCount++] = e;
			}
		}
	}

	/**
	 * Example: with LEVEL_MAX 4, changeSubMode(1,3) sets subMode[1]=3 and frame[1]=0, and resets
	 * levels 2 and 3 to 0. Level 0 is left as it was. l must be 0 to 3.
	 */
	public void changeSubMode(int l,int n) {
		this.subMode[l]=n;
		this.frame[l]=0;
		for(int i=l+1;i<LEVEL_MAX;i++) {
			this.subMode[i]=0;
			this.frame[i]=0;
		}
	}
}
