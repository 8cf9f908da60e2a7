/*
 * Counts down on a progress bar and starts the alarm playback service if the count reaches zero
 * before YES is pressed. YES only finishes the activity; onDestroy then cancels the timer, stops
 * playback if it began and releases the shared wake lock, so every way the screen closes ends the
 * sound.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Asks, a minute after a dismissal, whether the user is awake. Without YES within 30 seconds the
 * alarm sound starts and rings until YES.
 */
public class DialogWakeup extends Activity {
	/**
	 * Also the progress bar's maximum, so one step of the bar is one second.
	 */
	static final int SECONDS_TO_ANSWER = 30;

	CountDownTimer timer;
	Intent ringing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageMapper.applySavedLanguage(getBaseContext());

		setContentView(R.layout.dialog_wakeup);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progressBarWakeUpCheck);
		progress.setMax(SECONDS_TO_ANSWER);
		progress.setProgress(SECONDS_TO_ANSWER);
		timer = new CountDownTimer(SECONDS_TO_ANSWER * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down: 29,400 ms shows 29.
				progress.setProgress((int) (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				progress.setProgress(0);
				startRinging();
			}
		}.start();

		Button yes = (Button) findViewById(R.id.YESbutton);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startRinging() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ringing = new Intent("com.brilarel.alarm.PlayAlarmService.BIND_PLAYING_SERVICE");
		// The package pins the service lookup for the custom action to this app.
		ringing.setPackage(getPackageName());
		// Half the music stream's maximum by integer division, e.g. 7 when the maximum is 15.
		ringing.putExtra("volume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		ringing.putExtra("isGentleWakeUp", false);
		ringing.putExtra("vibrate", false);
		ringing.putExtra("pathToSong", ClockPreferences.DEF_SONG);
		startService(ringing);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// ringing stays null when YES came before the count ended, since only startRinging sets
		// it.
		if (ringing != null) {
			stopService(ringing);
		}
		AlarmAlertWakeLock.releaseCpuLock();
	}
}
