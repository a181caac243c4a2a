/*
 * Holds the game's global settings and small stateless helpers: fixed-point and colour arithmetic,
 * segment and quad hit tests, time formatting, random numbers, a device identifier and vibration.
 * The static fields are filled in and read by the rest of the program, so they act as shared
 * global state.
 */
package jp.co.dorbenia.spi.fs1007.constant;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class SysDef
{
	public static boolean		debug;

	public final static String	APP_ID				= "1007";
	public final static String	URL_BASE			= "http://ranking.example/android/app/"
															+ SysDef.APP_ID;
	public final static String	URL_HOWTOPLAY		= URL_BASE + "/index.php";
	public final static String	URL_ENTRYRANKING	= URL_BASE + "/EntryRanking.php";
	public final static String	URL_LOOKRANKING		= URL_BASE + "/LookRanking.php";

	public final static int		FPS					= 50;
	
	public final static int		GRAVITY				= 64;

	public final static int		FPOINT				= 8;				// 固定小数点
	/**
	 * 1.0 in fixed point with FPOINT fractional bits, i.e. 256.
	 */
	public final static int		FPOINTM				= 1 << FPOINT;
	public final static int		SAFR_ACTION_VIEW	= 1;

	public static boolean		isFree;

	public static String		PACKAGE_NAME;
	public static String		APP_VERSIONNAME;

	public static String		UID;
	public static String		COUNTRY;
	public static String		CULTURE;
	public static boolean		isShowingActionView	= false;

	public static Rect			rect1				= new Rect();
	public static Rect			rect2				= new Rect();
	public static Rect			rect3				= new Rect();

	public static RectF			rectf1				= new RectF();
	public static Matrix		matrix				= new Matrix();


	/**
	 * Prefers the SIM serial; if there is none, it builds a UUID whose high 64 bits come from the
	 * Android ID hash and whose low bits come from the device ID and SIM serial hashes.
	 */
	public static final String getUID(Activity activity, TelephonyManager tm)
	{
		String uid = tm.getSimSerialNumber();
		if (uid == null)
		{
			// Concatenating with "" turns a null result into the text "null", so hashCode never
			// sees null.
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uid = deviceUuid.toString();
		}
		return uid;
	}

	/**
	 * Returns 0 up to max-1 for a positive max.
	 */
	public static int rand(int max)
	{
		return (int) (Math.random() * max);
	}

	static Vibrator	vibrator;

	public static void setVibrator(Vibrator newVibrator)
	{
		vibrator = newVibrator;
	}

	/**
	 * setVibrator must have been called first.
	 */
	public static void vibrate(long millisecond)
	{
		vibrator.vibrate(millisecond);
	}

	/**
	 * Splits the colour into A, R, G and B in that order, each shifted left 8 so it matches
	 * FPOINT. 0x80FF0000 gives {0x8000, 0xFF00, 0, 0}.
	 */
	public static void toArgb(int color, int[] argb)
	{
		argb[0] = (color >> 24) & 255;
		argb[1] = (color >> 16) & 255;
		argb[2] = (color >> 8) & 255;
		argb[3] = (color >> 0) & 255;
		for (int i = 0; i < 4; i++)
			argb[i] <<= 8;
	}

	/**
	 * Scales R, G and B by rate percent and keeps alpha. 0xFF804020 at 50 gives 0xFF402010.
	 */
	public static int getColor(int color, int rate)
	{
		int r = ((color >> 16) & 255) * rate / 100;
		int g = ((color >> 8) & 255) * rate / 100;
		int b = ((color >> 0) & 255) * rate / 100;
		return (color & 0xff000000) | (r << 16) | (g << 8) | b;
	}

	// 外積の計算、線分の交差判定に利用
	public static float cp(float v1x, float v1y, float v2x, float v2y)
	{
		return (v1x * v2y - v2x * v1y);
	}


	/**
	 * Solves both segments in parametric form; the endpoints count as crossing. For (0,0)-(2,2)
	 * and (0,2)-(2,0), d=-8 and r=s=0.5.
	 */
	public static boolean isCrossLine(	float l1x0, float l1y0,
										float l1x1, float l1y1,
										float l2x0, float l2y0,
										float l2x1, float l2y1)
	{
		float v0x = l1x1 - l1x0;
		float v0y = l1y1 - l1y0;
		float v1x = l2x1 - l2x0;
		float v1y = l2y1 - l2y0;
		float d = cp(v0x, v0y, v1x, v1y);
		// A zero cross product means the segments are parallel or collinear, and these count as
		// not crossing.
		if (d == 0)
			return false;
		float vx = l2x0 - l1x0;
		float vy = l2y0 - l1y0;
		// r is the position along the second segment and s is the position along the first; both
		// must lie in 0..1.
		float r = cp(vx, vy, v0x, v0y) / d;
		float s = cp(vx, vy, v1x, v1y) / d;

		if ((r < 0) || (r > 1))
			return false;
		if ((s < 0) || (s > 1))
			return false;
		return true;
	}

	/**
	 * Tests a four-corner polygon given as 8 floats in x,y pairs. The point is inside when it is
	 * on the non-negative side of every edge j to i, so points on an edge count as inside. The
	 * corners (0,0),(0,10),(10,10),(10,0) contain (5,5).
	 */
	public static boolean containsPoly(int x, int y, float[] p)
	{
		boolean result = true;
		for (int i = 0, j = 3; i < 4; j = i++)
		{
			float c = cp(	x - p[j * 2 + 0], y - p[j * 2 + 1],
							p[i * 2 + 0] - p[j * 2 + 0], p[i * 2 + 1] - p[j * 2 + 1]);
			if (c < 0)
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Same test as the float version, using four Point corners.
	 */
	public static boolean containsPoly(int x, int y, Point[] p)
	{
		boolean result = true;
		for (int i = 0, j = 3; i < 4; j = i++)
		{
			float c = cp(	x - p[j].x, y - p[j].y,
							p[i].x - p[j].x, p[i].y - p[j].y);
			if (c < 0)
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Formats milliseconds as hh:mm:ss.mmm; 3723456 becomes 01:02:03.456.
	 */
	public static String getFormattedTime(long elapsedTime)
	{
		long ms = elapsedTime % 1000;
		elapsedTime /= 1000;
		long ss = elapsedTime % 60;
		elapsedTime /= 60;
		long mm = elapsedTime % 60;
		elapsedTime /= 60;
		long hh = elapsedTime;
		// Caps hours at 99 so the field stays two digits.
		if (hh > 99)
			hh = 99;

		String s = String.format("%02d:%02d:%02d.%03d", hh, mm, ss, ms);
		return s;
	}
}
