/*
 * Loads and saves the game's counters and flags in SharedPreferences, plus a separate set of 32
 * piece flags. mValues is indexed by the constants, which line up with the keys in names. init
 * must supply the Activity before any load or save.
 */
package jp.co.dorbenia.spi.fs1007.data;

import android.app.Activity;
import android.content.SharedPreferences;

import jp.co.dorbenia.spi.fs1007.constant.SysDef;

public class DataMgr
{
	/**
	 * Each constant is an index into names, mValues and defaultValues, so its order must match
	 * names.
	 */
	public final static int PLAYCOUNT = 0;
	public final static int SCORE = 1;
	public final static int IS_SOUND = 2;
	public final static int BONUS_FLAG = 3;
	public final static int KILL_BLUEZOMBIE_COUNT = 4;
	public final static int CHAINMAX_COUNT = 5;

	public static String[] names =
	{
		"playCount",
		"score",
		"isSound",
		"bonusFlag",
		"killBlueZombie",
		"chainMaxCount",
	};
	public static int[] mValues = new int[names.length];
	public static int[] defaultValues = new int[names.length];
	/**
	 * Keys default to 0 when absent, except sound, which defaults to on.
	 */
	static
	{
		defaultValues[IS_SOUND] = 1;
	}

	/**
	 * Stored under keys PIECES_0 to PIECES_31 in their own preferences file.
	 */
	public static int[] mPieceFlags = new int[32];

	final static String SPNAME_PIECES = "1007_PIECES";

	static Activity activity;

	public static void init(Activity a)
	{
		activity = a;
	}

	public static void load()
	{
		SharedPreferences sp = activity.getSharedPreferences(SysDef.APP_ID, Activity.MODE_PRIVATE);
		for (int i = 0; i < names.length; i++)
		{
			mValues[i] = sp.getInt(names[i], defaultValues[i]);
		}
	}

	public static void save()
	{
		SharedPreferences sp = activity.getSharedPreferences(SysDef.APP_ID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < names.length; i++)
		{
			editor.putInt(names[i], mValues[i]);
		}
		// commit writes synchronously before returning.
		editor.commit();
	}


	public static void loadPieces()
	{
		SharedPreferences sp = activity.getSharedPreferences(SPNAME_PIECES, Activity.MODE_PRIVATE);
		for (int i = 0; i < mPieceFlags.length; i++)
		{
			mPieceFlags[i] = sp.getInt("PIECES_" + i, 0);
		}
	}

	public static void savePieces()
	{
		SharedPreferences sp = activity.getSharedPreferences(SPNAME_PIECES, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < mPieceFlags.length; i++)
		{
			editor.putInt("PIECES_" + i, mPieceFlags[i]);
		}
		editor.commit();
	}
}
