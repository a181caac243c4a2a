/*
 * Device-level behaviour of the Free edition. Saved values and piece flags are written, the
 * activities are closed, the arrays are wiped, and a new start reads them back. Background music
 * and sound effects are read from ModeBase's private statics by reflection and checked per mode. A
 * vibrate ringer or a sound setting of 0 in the shared preferences mutes both. Orientation comes
 * from accelerometer and magnetometer events, or from the orientation sensor when SysDef.debug is
 * set. That flag must be set before SensorEventMgr.init, because init picks the sensors.
 */
package jp.co.dorbenia.spi.fs1007.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Arrays;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** Saved data across a restart, sound, and the orientation sensors. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void savedDataSurvivesANewStartAndSoundDefaultsToOn() throws Exception {
		Game game = new Game().toTitle();
		assertEquals(1, DataMgr.mValues[DataMgr.IS_SOUND]);
		int[] values = {3, 999, 0, 0x1ff, 7, 9};
		// Only the first six stored values are overwritten, and the same six are checked after the
		// restart.
		System.arraycopy(values, 0, DataMgr.mValues, 0, values.length);
		Arrays.fill(DataMgr.mPieceFlags, 0x5a5a);
		DataMgr.save();
		DataMgr.savePieces();
		// close() pauses, stops and destroys every open activity.
		game.device.close();
		// Filling with -1 makes sure the values checked later come from storage and not from what
		// is left in memory.
		Arrays.fill(DataMgr.mValues, -1);
		Arrays.fill(DataMgr.mPieceFlags, -1);

		new Game().toTitle();
		assertArrayEquals(values, DataMgr.mValues);
		// The test expects mPieceFlags to hold 32 entries.
		int[] pieces = new int[32];
		Arrays.fill(pieces, 0x5a5a);
		assertArrayEquals(pieces, DataMgr.mPieceFlags);
	}

	static MediaPlayer bgm() {
		// _mp is the music player and _sp the effects pool, both private statics of ModeBase.
		return ReflectionHelpers.getStaticField(ModeBase.class, "_mp");
	}

	static SoundPool soundPool() {
		return ReflectionHelpers.getStaticField(ModeBase.class, "_sp");
	}

	@Test
	public void eachModePlaysItsBgmAndTheSoundEffectsPlay() throws Exception {
		Game game = new Game().toTitle();
		assertEquals(R.raw.title, (int) ReflectionHelpers.getStaticField(ModeBase.class, "_bgmNo"));
		assertTrue(bgm().isPlaying());
		assertTrue(bgm().isLooping());
		// Clearing the record means wasResourcePlayed reports only the sound of the tap that
		// follows.
		shadowOf(soundPool()).clearPlayed();
		// (60, 130) is STORY, and the 12 frames that follow cover the fade into story mode.
		game.tap(60, 130);
		assertTrue("the menu's sound", shadowOf(soundPool()).wasResourcePlayed(R.raw.se0));
		game.frames(12);
		assertEquals(R.raw.story, (int) ReflectionHelpers.getStaticField(ModeBase.class, "_bgmNo"));
		assertTrue(bgm().isPlaying());
	}

	void assertMuted(Game game) throws Exception {
		game.toTitle();
		// A muted start may create no player at all, so null counts as muted.
		assertTrue(bgm() == null || !bgm().isPlaying());
		shadowOf(soundPool()).clearPlayed();
		game.tap(60, 130);
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.se0));
	}

	@Test
	public void soundIsMutedWhenTheRingerIsNotNormalOrTheSettingIsOff() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal mutes the game.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertMuted(new Game());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Once the ringer is normal again, the saved "isSound" value of 0 alone must mute.
		// commit() writes synchronously, so the next start reads it.
		app.getSharedPreferences(SysDef.APP_ID, 0).edit().putInt("isSound", 0).commit();
		assertMuted(new Game());
	}

	/** The device's sensor manager, with the build debuggable or not. */
	static ShadowSensorManager sensors(boolean debug) {
		// The flag is static and is read by init, so it is set here, before init is called.
		SysDef.debug = debug;
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	@Test
	public void orientationInDegreesFromAccelerometerAndMagnetometer() {
		ShadowSensorManager sensors = sensors(false);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		SensorEventMgr.init(RuntimeEnvironment.getApplication());
		SensorEventMgr.resume();
		// Gravity along y with the field along x describes an upright device. The expected result
		// is an azimuth of -90 and a pitch and roll of 0, in degrees rather than radians.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0, 9.81f, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[] {40, 0, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		assertEquals("upright, degrees", -90, SensorEventMgr.Azimuth, 0.01);
		assertEquals(0, SensorEventMgr.Pitch, 0.01);
		assertEquals(0, SensorEventMgr.Roll, 0.01);
		SensorEventMgr.pause();
		// pause() must unregister every listener it registered.
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void aDebuggableBuildReadsOrientationThroughTheSimulatorLibrary() {
		ShadowSensorManager sensors = sensors(true);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		SensorEventMgr.init(RuntimeEnvironment.getApplication());
		SensorEventMgr.resume();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {30, 10, 5}).build());
		// In debug mode, pitch is the orientation event's second value, 10, passed through
		// unchanged.
		assertEquals("as delivered", 10, SensorEventMgr.Pitch, 0.01);
		SensorEventMgr.pause();
		// The static flag is put back so that tests that follow start with the default.
		SysDef.debug = false;
	}
}
