/*
 * Turns raw sensor readings into two gestures: a shake, built from bursts of accelerometer
 * changes, and a flip, built from orientation readings combined with the latest accelerometer z
 * value. The constructor flags choose which gestures are checked. onSensorChanged receives both
 * sensor types and keeps the shake counters and flip markers as state between calls, calling the
 * matching listener when a gesture completes. The listeners must be set before a gesture can
 * complete, because they are called without a null check.
 */
package com.brilarel.alarm;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MotionEventListener implements SensorEventListener {

	private static final int MIN_FORCE = 10;
	private static final int MIN_DIRECTION_CHANGE = 3;
	private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;
	/**
	 * Both limits are in milliseconds, compared against differences of System.currentTimeMillis.
	 */
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;

	private long mFirstDirectionChangeTime = 0;
	private int mDirectionChangeCount = 0;

	private long mLastDirectionChangeTime;
	private float lastX = 0;
	private float lastY = 0;
	private float lastMotionY = 0;
	boolean init = false;
	private float sleepX = 0;
	private float sleepY = 0;
	private float sleepZ = 0;
	private float lastZ = 0;
	private int lastUP = 0;
	boolean fromUpToDown = false;
	boolean shake = false;
	boolean flip = false;

	private OnShakeListener mShakeListener;
	private OnFlipListener mFlipListener;

	public MotionEventListener(boolean shake, boolean flip) {
		this.shake = shake;
		this.flip = flip;
	}

	public interface OnShakeListener {
		public void onShake();
	}

	public interface OnFlipListener {
		public void onFlip();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.mShakeListener = listener;
	}

	public void setOnFlipListener(OnFlipListener listener) {
		this.mFlipListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se) {

		switch (se.sensor.getType()) {
		// ACCELEROMETER
		case Sensor.TYPE_ACCELEROMETER:

			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];

			// the latest z is kept so the flip check can tell if the device faces down
			sleepZ = z;

			if (!init) {
				saveSleepingCor(x, y, z);

				init = true;
			}

			// A reading counts when the summed axes differ by more than 10 from the sums stored at
			// the last counted change, which are zero after a reset; for example, a device at rest
			// reading 0, 0, 9.8 sums to 9.8 and does not count.
			if (Math.abs(x + y + z - lastX - lastY - lastZ) > MIN_FORCE) {

				if (shake) {
					long now = System.currentTimeMillis();

					if (mFirstDirectionChangeTime == 0) {
						mFirstDirectionChangeTime = now;
						mLastDirectionChangeTime = now;
					}

					// Readings at 0, 100 and 250 ms each follow the previous one within 200 ms, so
					// the count reaches 3 at 250 ms, which is under 400, and the shake fires; a
					// gap of 200 ms or more starts the count over.
					long lastChangeWasAgo = now - mLastDirectionChangeTime;
					if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {

						mLastDirectionChangeTime = now;
						mDirectionChangeCount++;

						lastX = x;
						lastY = y;
						lastZ = z;

						if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {

							long totalDuration = now - mFirstDirectionChangeTime;
							// When the third change arrives too late, the counters are kept, and
							// this run cannot fire until a long pause resets them.
							if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
								mShakeListener.onShake();
								resetShakeParameters();
							}
						}
					} else {
						resetShakeParameters();
					}
				}
			}
			break;
		case Sensor.TYPE_ORIENTATION:
			if (flip) {

				// Pitch between 160 and 180 degrees only counts after a near-flat reading, which
				// stays marked through the readings of the turn until it is used.
				if (Math.abs(se.values[1]) >= 160
						&& Math.abs(se.values[1]) <= 180) {
					if (lastPitchWasInInterval) {
						hadRightAngle = true;
						lastPitchWasInInterval = false;
					}
				}

				if (Math.abs(se.values[2]) < 20) {
					if (hadRightAngle && sleepZ < 0) {
						mFlipListener.onFlip();
						lastPitchWasInInterval = false;
					}
					hadRightAngle = false;
				}
				// The near-flat mark is set after both checks, so a single reading cannot set the
				// mark and use it at once.
				if (Math.abs(se.values[1]) >= 0 && Math.abs(se.values[1]) <= 20) {
					lastPitchWasInInterval = true;
				}

			}
			break;
		}

	}

	/**
	 * Of these values, only sleepZ is read later, and the accelerometer branch overwrites it on
	 * every reading.
	 */
	private void saveSleepingCor(float x, float y, float z) {
		sleepX = x;
		sleepY = y;
		sleepZ = z;
	}

	private void resetShakeParameters() {
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

	private void resetFlipParameters() {
		lastUP = 0;
		init = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private boolean lastPitchWasInInterval = false;
	private boolean hadRightAngle = false;

}
