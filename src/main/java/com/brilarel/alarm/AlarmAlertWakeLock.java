package com.brilarel.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the one wake lock that keeps the device awake while an alarm rings.
 */
public class AlarmAlertWakeLock {
	/**
	 * The only lock; null means none is held, so the first caller's flags stay until release.
	 */
	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * A partial lock that wakes the device; does nothing while a lock is held.
	 */
	public static void acquireCpuWakeLock(Context context) {
		acquire(context, PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
	}

	/**
	 * A lock that also turns the screen on; does nothing while a lock is held.
	 */
	@SuppressWarnings("deprecation")
	public static void acquireScreenCpuWakeLock(Context context) {
		// ON_AFTER_RELEASE lets the screen stay on a little after the lock is released.
		acquire(context, PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE);
	}

	private static void acquire(Context context, int flags) {
		// A screen lock asked for while the CPU lock is held is not taken.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(flags, "com.brilarel.alarm:AlarmAlertWakeLock");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Cleared so the next acquire makes a new lock and a second release does nothing.
			sCpuWakeLock = null;
		}
	}
}
