/*
 * Small replacement for the OpenIntents sensor simulator library (no registry serves it; see README).
 * The simulator program itself is not rebuilt: listeners are handed on to the device's SensorManager.
 */
package org.openintents.sensorsimulator.hardware;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

public class SensorManagerSimulator {
	SensorManager sensorManager;

	public static SensorManagerSimulator getSystemService(Context context, String name) {
		SensorManagerSimulator simulator = new SensorManagerSimulator();
		simulator.sensorManager = (SensorManager) context.getSystemService(name);
		return simulator;
	}

	/** There is no simulator program to connect to; readings come from the device. */
	public void connectSimulator() {
	}

	public boolean registerListener(SensorListener listener, int sensors, int rate) {
		return sensorManager.registerListener(listener, sensors, rate);
	}

	public void unregisterListener(SensorListener listener) {
		sensorManager.unregisterListener(listener);
	}
}
