/*
 * Shows the ringing screen for a fired alarm or a snoozed re-ring, plays the chosen sound with
 * optional vibration and a rising volume, and turns the user's response into a dismiss or a
 * snooze. onCreate reads the alarm and its level from the intent and loads the matching settings:
 * the alarm's own preference file on level 1, or a saved snooze file "a"+id after that. It then
 * prepares the player and wires up the seek bar or the shake listener, and onResume starts the
 * ringing. Snoozing saves the settings, schedules a broadcast carrying level+1 through
 * AlarmManager and posts a cancellable notification; the snooze and notification counters are
 * stored in the "wakingStatic" file. The onStop and end flags decide whether leaving the screen
 * counts as a 20 second snooze.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Waking2 extends Activity {
	
	/**
	 * Snooze length in ms (20 s) used when the screen is left without an answer; setOnSnooze
	 * checks for this exact value to choose its toast text and the time shown in the notification.
	 */
	public static final int TIME_TO_SNOOZE = 20000;
	/**
	 * Base step of the volume ramp in ms; the ramp thread splits it between the volume raise and
	 * the vibration pulses.
	 */
	public static final int INC_VOLUME_TIME = 4000;
	/**
	 * The ramp's vibration gap starts at 6000 ms and shrinks by VIBRATE_DEC_GAP on each volume
	 * step. Once it is at or below VIBRATE_END_GAP, the single pulses of VIBRATE_ONE_SHOT ms give
	 * way to the repeating pattern.
	 */
	public static final int VIBRATE_BEGIN_GAP = 6000;
	public static final int VIBRATE_END_GAP = 2000; // after this gap, it will vibrate continously
	public static final int VIBRATE_ONE_SHOT = 800;
	public static final int VIBRATE_DEC_GAP = 1000;

	/**
	 * Static counters that onCreate reloads from the wakingStatic preferences and setOnSnooze
	 * writes back, so each new instance continues the sequence.
	 */
	public static int NOTIFICATION_ID = 2100000002;
	public static int SNOOZE_ID = 0;
	static AlarmManager alarmM;
	Timer t = new Timer();

	String pathToSong="";
	TextView alarmCancel;
	/**
	 * Sum of the equation currently shown, written by randomExample and compared with the typed
	 * answer.
	 */
	int ans=0;
	/**
	 * Set to "snooze" or "dismiss" before the equation dialog opens; it decides what a correct
	 * answer does.
	 */
	String msg = "aaa";
	Dialog dialog;

	/**
	 * When true, onStop() turns leaving the screen into a 20 s snooze; the dismiss and snooze
	 * paths clear it before they call finish().
	 */
	boolean onStop = true;
	Vibrator vibrator;
	MediaPlayer mediaPlayer;
	AudioManager setVol;
	int lev;
	TextView showName, showAM_PM_format;
	TextView showToSnooze, showSnooze, showToDismiss;
	SeekBar seekDismiss;

	int timeToSnooze = 300000; // 5 minutes default
	boolean vibrate = false;
	boolean gentleVibrate = false;
	boolean math = true;
	boolean incVol = false;
	boolean wakeUpCheck = false;
	boolean ringInSilent = false;
	boolean ring = true; // whether the alarm may sound in the current ringer mode
	int volume = 0;
	int snooze_id = 0; // in all files will be "a" + snooze_id

	NotificationManager mgr;
	int seekProgress = 0;

	Thread vlakno;
	int vibratePause = 2000;
	int vibrateGo = 400;
	boolean stopThread = false;
	/**
	 * Set once a snooze or dismiss has been carried out, so onStop() with a dialog open does not
	 * schedule a second snooze.
	 */
	boolean end = false;

	/**
	 * Ends the equation timeout thread's loop, and stops its timeout action from restarting the
	 * ringing.
	 */
	boolean stopProgressThread = false;

	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	boolean shaked = false;

	MyDigitalClock actualTime;
	boolean is24format = false;

	SharedPreferences.Editor editWaking;
	SharedPreferences wakingPrefs;
	KeyguardManager.KeyguardLock keyguardLock;

	TextView mo,tu,we,th,fr,sa,su;
	/**
	 * Ramp thread state. None of these fields is reset between runs, so a ramp started again by
	 * mediaPlayerPlay carries on from the gap and vibration state it had reached.
	 */
	int vibrateGap_thread = VIBRATE_BEGIN_GAP;
	int sleep1_thread = 0;
	int sleep2_thread = 0;
	boolean vibrating_thread = false;
	boolean vibrating2_thread = false;

	Clock alarm;
	String wakeType = "Press button";

	/**
	 * Vibrator pattern: no delay, 500 ms on, 1000 ms off; it is passed with repeat index 0, so it
	 * loops until cancelled.
	 */
	long[] pattern = {0,500,1000};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// flags
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Lets the activity appear over the lock screen and keeps the display on while the alarm
		// rings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// disable keyguard
		KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("TAG");
		// The keyguard is re-enabled in onStop and onDestroy and disabled again in onStart.
		keyguardLock.disableKeyguard();		

		setContentView(R.layout.activity_waking);

		actualTime = (MyDigitalClock) findViewById(R.id.actualTime);
		showName = (TextView) findViewById(R.id.showAlarmName);
		showAM_PM_format = (TextView) findViewById(R.id.wakingShowAMPM);
		alarmCancel = (TextView) findViewById(R.id.alarmCancel);

		// Reads the same extra keys that setOnSnooze puts into the snooze broadcast, so a re-ring
		// gets the alarm, the raised level, the notification id and the snooze slot.
		alarm = (Clock) getIntent().getSerializableExtra("alarmInstance");
		lev = getIntent().getIntExtra("level", 1);
		snooze_id = getIntent().getIntExtra("snooze_id", SNOOZE_ID);


		showName.setText(alarm.getName().toString());

		Context c = getApplicationContext();
		is24format = AlarmsTabs.is24AlarmFormat(c);
		actualTime.setFor24(is24format);

		// load stored snooze and notification ids
		wakingPrefs = getSharedPreferences("wakingStatic", Context.MODE_PRIVATE);
		editWaking = wakingPrefs.edit();
		// These counters are static, so they are refreshed from storage here rather than trusted
		// from an earlier instance.
		SNOOZE_ID = wakingPrefs.getInt("snoozePrefsID", 0);
		NOTIFICATION_ID = wakingPrefs.getInt("notificationPrefsID", 2100000002);


		showToSnooze = (TextView) findViewById(R.id.snoozeTime_waking);
		showSnooze = (TextView) findViewById(R.id.toSnooze);
		showToDismiss = (TextView) findViewById(R.id.toDismiss);
		seekDismiss = (SeekBar) findViewById(R.id.DismissSeekBar);

		// On a re-ring, removes the "Alarm snoozed!" notification that setOnSnooze posted under
		// the id it passed along in the bundle.
		if(lev>1) {
			int note_id = getIntent().getIntExtra("notification_id", 2100000002);
			mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mgr.cancel(note_id);
		}

		initDays();

		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		setVol = (AudioManager) getSystemService(Context.AUDIO_SERVICE);			

		if(lev==1) {
			// Level 1 is the alarm's first ring, so settings come from the alarm's own preference
			// file. Later levels read the "a"+id copy that saveAsSnoozePreferences wrote when the
			// alarm was snoozed.
			loadBasicPreferences(alarm.pref);
		}

		if(lev>1){
			String name = "a"+Integer.toString(snooze_id);
			loadSnoozePreferences(name);
		}

		// ring even in silent mode?
		ring = true;
		// In silent or vibrate ringer mode the sound only plays if the global ringInSilent setting
		// allows it; otherwise mediaPlayerPlay forces the volume to 0.
		if(setVol.getRingerMode()==AudioManager.RINGER_MODE_SILENT || setVol.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE)
			ring = ringInSilent;


		// show to snooze
		String str = Integer.toString(timeToSnooze/1000/60);
		showToSnooze.setText(str + " mins.");
		showToSnooze.setText("");

		showMeTime();

		// The initial value of math is overwritten here, so only the "Solve equation" wake type
		// shows the equation dialog.
		if(wakeType.equals("Solve equation"))
			math = true;
		else math = false;

		seekDismiss.setMax(100);
		seekDismiss.setProgress(50);
		seekDismiss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// With a maximum of 100, letting go at 95 or above dismisses and letting go at 5
				// or below snoozes; anywhere else the thumb snaps back to the middle.
				if(seekBar.getProgress() >= seekBar.getMax()-5) // 95-100%
					onClickDismissAlarm();

				else if(seekBar.getProgress() <= 5){ // 0-5%
					msg="snooze";
					if(math){
						showAlertDialog();
					}
					else if(wakeType.equals("Press button")){							
						setOnSnooze(timeToSnooze);
						// Clearing onStop and setting end stops onStop() from adding a 20 s snooze
						// on top of the one just scheduled.
						onStop = false;
						end = true;
						finish();
					}
				}
				else{
					seekBar.setProgress(50);
				}	

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekProgress = progress;				
			}
		});


		// shake initializing
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);	
		mSensorListener = new ShakeEventListener();


		// In shake mode the seek bar and its labels are hidden, so a shake is the only way to end
		// the ringing; the listener is registered in onResume and in mediaPlayerPlay.
		if(wakeType.equals("Shake device")){
			showToSnooze.setEnabled(false);
			showToSnooze.setVisibility(TextView.INVISIBLE);
			showToDismiss.setEnabled(false);
			showToDismiss.setVisibility(TextView.INVISIBLE);
			seekDismiss.setEnabled(false);
			seekDismiss.setVisibility(TextView.INVISIBLE);
			showSnooze.setEnabled(false);
			showSnooze.setVisibility(TextView.INVISIBLE);
			alarmCancel.setText("Shake device to cancel alarm");

			mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

				public void onShake() {
					deviceAfterShake();			
				}
			});	
		}

		// loading song
		if(pathToSong.equals("123/Default ringtone.mp3")){
			mediaPlayer = new MediaPlayer();			
			try {				
				mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
			} catch (IOException e1) {}			
		}
		else {
			mediaPlayer = new MediaPlayer();
			try {				
				mediaPlayer.setDataSource(pathToSong.toString());
			} catch (IllegalArgumentException e) {} catch (IOException e) {
				// a missing or unreadable file rings the default ringtone instead
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
				} catch (IOException e1) {}
			}
		}

		AlarmAlertWakeLock.releaseCpuLock();
		
		AlarmsTabs.show_closestAlarmNotificationUpdateWidget(getApplicationContext()); // some alarm may be snoozed alarm 
	}
	

	public void onDestroy(){
		super.onDestroy();
		mediaPlayerStop();		
		mediaPlayer.release();		
		t.cancel();				
		AlarmAlertWakeLock.releaseCpuLock();
		keyguardLock.reenableKeyguard();
		
	}

	public void onStart(){
		super.onStart();
		// Each time the screen comes back, the seek bar starts centred, away from both the snooze
		// and dismiss ends.
		seekDismiss.setProgress(50);
		keyguardLock.disableKeyguard();

	}

	public void onRestart(){
		super.onRestart();

	}

	public void onStop() {
		super.onStop();			
		mediaPlayerStop();
		t.cancel();

		// Leaving the screen while the alarm rings (onStop still true) snoozes for 20 s. With the
		// equation dialog open, onStop is false, but the dialog branch also snoozes unless an
		// answer has already ended the alarm.
		if(onStop){
			setOnSnooze(TIME_TO_SNOOZE);
			stopProgressThread = true;	
			finish();
		}

		else if(dialog!=null){
			if(!end) setOnSnooze(TIME_TO_SNOOZE);
			stopProgressThread = true;	
			finish();
		}

		keyguardLock.reenableKeyguard();
	}

	public void onPause() {
		super.onPause();
		mediaPlayerStop();
		t.cancel();
		// unregister shake
		if (wakeType.equals("Shake device"))
			mSensorManager.unregisterListener(mSensorListener);
	}

	public void onResume() {
		super.onResume();
		seekDismiss.setProgress(50);
		// Ringing starts and restarts in onResume, matching onPause, which stops the player and
		// cancels the timer.
		mediaPlayerPlay();
		if (wakeType.equals("Shake device"))
			mSensorManager.registerListener(mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_waking, menu);
		return true;
	}


	public void setOnSnooze(int time){

		// Only the first ring takes a new snooze slot and copies its settings into "a"+slot.
		// Re-rings reuse the snooze_id from their intent, whose file already holds the same
		// settings.
		if(lev == 1){
			snooze_id = SNOOZE_ID;
			String name = "a"+snooze_id;
			saveAsSnoozePreferences(name);

			SNOOZE_ID++;
			// The slot number wraps after 100, so the files a0 to a100 are reused in turn.
			if(SNOOZE_ID> 100) SNOOZE_ID = 0;
			editWaking.putInt("snoozePrefsID", SNOOZE_ID);		
		}

		// if 20 seconds
		if(time == TIME_TO_SNOOZE) 
			Toast.makeText(this, "Snoozing for 20 seconds.", Toast.LENGTH_SHORT).show();			
		else
			Toast.makeText(this, "Snoozing for " + (time/60/1000) + " mins.", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT");

		Bundle bundle = new Bundle();
		bundle.putSerializable("alarmInstance", this.alarm);
		// The re-ring comes back one level higher; at level 2 and above, onCreate loads the snooze
		// file and the equations get larger numbers.
		bundle.putInt("level", lev+1);
		bundle.putInt("notification_id", NOTIFICATION_ID);
		bundle.putInt("snooze_id", snooze_id);

		intent.putExtras(bundle);		

		// The request code comes from PendingIntents.getHashForPIAtSnooze and is advanced at the
		// end of this method. This keeps each snooze's PendingIntent apart, since
		// FLAG_CANCEL_CURRENT would otherwise replace one with a matching request code.
		PendingIntent snooze = PendingIntent.getBroadcast(this, PendingIntents.getHashForPIAtSnooze(this), intent, PendingIntent.FLAG_CANCEL_CURRENT);

		alarmM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);			

		alarmM.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, snooze);			

		mgr = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification note=new Notification(R.drawable.ic_launcher,"Alarm snoozed!",System.currentTimeMillis());

		Intent i1=new Intent();
		// The cancel broadcast carries the request code of the snooze PendingIntent created above.
		i1.putExtra("hashForPI", PendingIntents.getHashForPIAtSnooze(this));
		i1.setAction("com.brilarel.alarm.CANCEL_SNOOZED_ALARM");

		PendingIntent pi=PendingIntent.getBroadcast(this,NOTIFICATION_ID,i1,PendingIntent.FLAG_CANCEL_CURRENT);
		String[] showSnoozedTime;
		if(time == TIME_TO_SNOOZE) // if 20 seconds
		{
			Calendar c = Calendar.getInstance();
			// Adding 20 s rolls into the next minute once the seconds are 40 or more, so the
			// minute offset passed is 1 in that case and 0 otherwise; for example, 10:15:45 plus
			// 20 s becomes 10:16:05.
			if(c.get(Calendar.SECOND) >= 40)
				showSnoozedTime = Clock.getTimeWithDiff(is24format, 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			else showSnoozedTime = Clock.getTimeWithDiff(is24format, 0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

		}
		else{		
			Calendar c = Calendar.getInstance();
			// A 5 minute snooze at 10:15 passes 300000/60/1000 = 5 as the minute offset.
			showSnoozedTime = Clock.getTimeWithDiff(is24format, time/60/1000, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}
		note.setLatestEventInfo(this, (alarm.getName().equals("") ? "Alarm" : alarm.getName()) + " snoozed at " + showSnoozedTime[0] + " " + showSnoozedTime[1],"Click to cancel snoozed alarm.",pi);
		note.flags|=Notification.FLAG_AUTO_CANCEL;
		// AUTO_CANCEL removes the notification when it is tapped, and NO_CLEAR keeps it from being
		// removed by clear-all.
		note.flags|=Notification.FLAG_NO_CLEAR;
		mgr.notify(NOTIFICATION_ID,note);


		PendingIntents.incHashForPIAtSnooze(this);

		NOTIFICATION_ID++;
		// Notification ids cycle through 2100000002 to 2100000221.
		if(NOTIFICATION_ID >= 2100000222) NOTIFICATION_ID = 2100000002;
		editWaking.putInt("notificationPrefsID", NOTIFICATION_ID);

		// A single commit saves both counters; the snooze counter was only put into the editor on
		// level 1.
		editWaking.commit();

	} 


	public void showAlertDialog(){

		mediaPlayerStop();

		// A cancelled Timer cannot schedule new tasks, so it is replaced. Cancelling it also drops
		// any pending re-ring task from the shake dialog.
		t.cancel();
		t = new Timer();

		dialog = new Dialog(this);

		dialog.setContentView(R.layout.dialog_example);
		dialog.setTitle("Solve to "+msg);			

		final TextView text = (TextView)dialog.findViewById(R.id.equiView);
		// randomExample sets ans as a side effect, and the OK handler compares the typed number
		// against it.
		text.setText(randomExample(lev));

		Button dialogButtonOK = (Button)dialog.findViewById(R.id.btnExampleOK);
		final ProgressBar progressTime = (ProgressBar)dialog.findViewById(R.id.progressTime);

		final Chronometer chronom = (Chronometer)dialog.findViewById(R.id.chronometer1);
		final EditText edit = (EditText)dialog.findViewById(R.id.enterAns);

		chronom.setBase(SystemClock.elapsedRealtime());

		dialogButtonOK.setTextColor(Color.BLACK);

		dialogButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chronom.stop();
				dialog.dismiss();

				if(edit.getText().toString().equals("")){
					onStop = true;
					showToast("Enter Answer");
					stopProgressThread = true;
					mediaPlayerPlay();
					seekDismiss.setProgress(50);
				}
				else{
					String answer = edit.getText().toString();
					// An input that is not a number leaves enter at -10. Every sum is at least 2
					// (a is at least 0, b and c at least 1), so -10 never matches.
					int enter = -10;
					boolean isInt = true;
					// Integer.parseInt runs only when InputChecker.isInputNums accepts the text.
					if(InputChecker.isInputNums(answer)) enter = Integer.parseInt(edit.getText().toString());			
					else {
						showToast("Enter a number!");
						isInt = false;
					}


					// snooze or dismiss depending on msg variable
					if(enter==ans){
						if(msg.equals("snooze")){
							setOnSnooze(timeToSnooze);
							onStop = false;
							end = true;
							finish();
						}
						else{
							showToast("Good " + getSayHelloForTime());
							dismissAlarm();
						}
					}
					else{
						seekDismiss.setProgress(50);
						onStop = true;
						stopProgressThread = true;
						if(isInt)
							showToast("Wrong Answer!");
						mediaPlayerPlay();
					}					
				}

			}
		});

		dialog.setCancelable(false);				

		// While the dialog is open, onStop stays false, so onStop() goes through the dialog
		// branch. Resetting stopProgressThread lets the new timeout thread run.
		onStop = false;
		stopProgressThread = false;
		dialog.show();
		chronom.start();


		progressTime.setMax(getMaxProgress()*4); // one step every 25 ms, e.g. 80*4 steps = 8 sec at level 1
		progressTime.setIndeterminate(false);

		Thread vlakno = new Thread(){
			public void run(){
				int progress = 0;
				// Each pass sleeps 25 ms and advances the bar by one step. The loop ends early
				// once any answer path sets stopProgressThread.
				while(progress < (getMaxProgress()*4) && !stopProgressThread){
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progress++;
					progressTime.setProgress(progress);
				}
				// Checked on the UI thread, where an answer sets the flag, so an answer in time
				// always wins over the timeout.
				runOnUiThread(new Runnable() {
					public void run() {
						if(!stopProgressThread){
							dialog.dismiss();
							mediaPlayerPlay();
							seekDismiss.setProgress(50);				
						}
					}
				});
			}
		};
		vlakno.start();

	}

	public String randomExample(int level){		
		String example;

		if(level == 1){
			// b and c fold sums of random values back into 1 to max; for example, with max 12,
			// draws of 5 and 9 give (14 % 12) + 1 = 3.
			int a = randomN(12);
			int b = ((randomN(12)+randomN(12)) % 12) + 1;
			int c = ((randomN(12)+randomN(12)+randomN(12)) % 12) + 1;		
			ans = a+b+c;

			example = a + "+" + b + "+" + c;	
		}
		else if(level == 3 || level == 4|| level == 2){
			int a = randomN(16);
			int b = ((randomN(16)+randomN(16)) % 16) + 1;
			int c = ((randomN(16)+randomN(16)+randomN(16)) % 16) + 1;		
			ans = a+b+c;

			example = a + "+" + b + "+" + c;
		}
		else{
			int a = randomN(22);
			int b = ((randomN(22)+randomN(22)) % 22) + 1;
			int c = ((randomN(22)+randomN(22)+randomN(22)) % 22) + 1;		
			ans = a+b+c;

			example = a + "+" + b + "+" + c;
		}

		return example;
	}

	public int randomN(int max){		
		int out;
		int t;

		// Mixes the current millisecond time with the day of year, hour and minute through
		// repeated modulo-and-add steps, then returns the absolute value.
		out = (int)System.currentTimeMillis() % max + 1;
		t = (int)Math.random()*10000-(int)Math.random()*1000;
		t = t % max + 1;
		out = out* t % max + 1;

		Calendar cal = Calendar.getInstance();
		out = (cal.get(Calendar.DAY_OF_YEAR)+out) % max + 1;
		out = (cal.get(Calendar.HOUR_OF_DAY)+out) % max + 1;
		out = (cal.get(Calendar.MINUTE)+out) % max + 1;

		return Math.abs(out);
	}

	private void mediaPlayerPlay(){
		// if shake then register again
		if (wakeType.equals("Shake device"))	
			mSensorManager.registerListener(mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);

		try {
			// The player must be prepared again after every stop() before start(). If preparing
			// fails, the player falls back to the default ringtone.
			mediaPlayer.prepare();
		} catch (IOException e) {
			// a file that cannot be played rings the default ringtone instead
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
				mediaPlayer.prepare();
			} catch (IOException e1) {}
		}

		// When the ramp has already switched to continuous vibration, a restarted ramp thread
		// never starts the pattern again, so it is restarted here.
		if(incVol && vibrating_thread && vibrate) {
			vibrator.cancel();
			vibrator.vibrate(pattern, 0);
		}
		if(!ring) volume = 0;
		// The player uses STREAM_MUSIC by default, so this volume is the starting volume of the
		// ringing; with incVol the loaders set it to 1.
		setVol.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
		mediaPlayer.start();
		mediaPlayer.setLooping(true);

		// Without a volume ramp, vibration runs the repeating pattern from the start; with a ramp,
		// the ramp thread controls vibration.
		if(vibrate && !incVol) vibrator.vibrate(pattern, 0);
		if (incVol){
			stopThread = false;
			runNewThread();
		}
	}

	private void mediaPlayerStop(){
		mediaPlayer.stop();
		if(vibrate) vibrator.cancel();
		// The ramp thread checks stopThread at the top of its loop, so it stops after the sleep it
		// is currently in.
		stopThread = true;
	}

	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private int getMaxProgress() {
		// The result times 4 steps of 25 ms each gives the time to answer: 80 → 8 s at level 1,
		// 130 → 13 s at level 2, 200 → 20 s above that.
		return (lev == 1) ? 80 : ((lev == 2) ?  130 : 200);
	}

	private void runNewThread() {
		Thread t = new Thread(){

			public void run() {

				int max = setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// raises the volume step by step; between steps, sleep1 and sleep2 split the time around one-shot vibrations

				if (vibrate && !vibrating_thread) {
					vibrator.vibrate(VIBRATE_ONE_SHOT);
					try {
						sleep(VIBRATE_ONE_SHOT);
					} catch (InterruptedException e) {}					
				}

				// Worked timing with vibration on: the first pass sleeps 4000 ms, raises the
				// volume, then sleeps 1200 ms plus an 800 ms pulse, a 6000 ms gap. The second pass
				// takes 2000 + 2200 + 800 = 5000 ms, so pulses come 1 s closer each pass until the
				// gap reaches 2000 ms and continuous vibration starts.
				while (volume < max && !stopThread) {

					if(!vibrating_thread && !vibrating2_thread){ // sleep1 + sleep2 == 4000ms - x
						sleep1_thread = INC_VOLUME_TIME - sleep2_thread;
						sleep2_thread = vibrateGap_thread - sleep1_thread;
					}

					// Without vibration, each pass simply waits 4000 ms before raising the volume,
					// and the second sleep becomes 0.
					if (!vibrate) {
						sleep1_thread = INC_VOLUME_TIME;
						sleep2_thread = 0;
					}

					// After the switch to continuous vibration, the second sleep drops to 0, and
					// from the next pass on the volume rises every 4000 ms.
					if (vibrating_thread) {
						sleep1_thread = INC_VOLUME_TIME - sleep2_thread;
						sleep2_thread = 0;
						vibrating2_thread = true; // vibrating or sleep2 = 0
					}

					try {
						sleep(sleep1_thread);
					} catch (InterruptedException e) {}

					// When ring is false the volume is never raised and stays at 0, so the loop
					// only ends through stopThread.
					if(ring) 
						setVol.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
					volume = setVol.getStreamVolume(AudioManager.STREAM_MUSIC);
					// sleep2 minus the one-shot vibration length
					int vi2 = sleep2_thread - VIBRATE_ONE_SHOT;
					try {
						sleep(vi2 >= 0 ? vi2 : 0);
					} catch (InterruptedException e) {}

					vibrateGap_thread -= VIBRATE_DEC_GAP;

					if (vibrateGap_thread <= VIBRATE_END_GAP && !vibrating_thread && vibrate) {
						vibrating_thread = true; // sleep2 stops changing
						vibrator.cancel();
						vibrator.vibrate(pattern,0);		
					} else if (vibrateGap_thread > VIBRATE_END_GAP && vibrate && !stopThread) {
						vibrator.cancel();
						vibrator.vibrate(VIBRATE_ONE_SHOT);
						try {
							sleep(VIBRATE_ONE_SHOT);
						} catch (InterruptedException e) {}
					}

					// Reaching full volume before the gap has shrunk far enough still switches to
					// continuous vibration.
					if(volume >= max && !vibrating_thread && vibrate) {
						vibrator.cancel();
						vibrator.vibrate(pattern,0);
						vibrating_thread = true;
					}

				}
			}
		};
		t.start();
	}
	

	public void checkMeAfterDissmis(){
		Intent intent = new Intent();
		intent.setAction("com.brilarel.alarm.SET_WAKE_UP_CHECK");
		// Takes a fresh request code from the shared snooze counter and advances it, then
		// schedules the wake-up check broadcast 15 s after dismissal.
		PendingIntent checking = PendingIntent.getBroadcast(this, PendingIntents.getHashForPIAtSnooze(this), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntents.incHashForPIAtSnooze(this);
		AlarmManager alarmMan = (AlarmManager) getSystemService(Context.ALARM_SERVICE);			
		alarmMan.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15000, checking);
	}
	

	private void dismissAlarm() {
		// Clearing onStop and setting end keeps onStop() from snoozing after finish();
		// stopProgressThread ends any equation timeout thread.
		onStop = false;
		stopProgressThread = true;
		end = true;
		if(wakeUpCheck)
			checkMeAfterDissmis();

		finish();

	}

	private void deviceAfterShake(){
		// need to unreg shake sesnor listener
		mSensorManager.unregisterListener(mSensorListener);
		// While the choice dialog is open, leaving the screen counts as a 20 s snooze.
		onStop = true;
		mediaPlayerStop();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("Select to dismiss or snooze alarm");

		alert.setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				onStop = false;
				dismissAlarm();			    	   
			}
		});

		alert.setPositiveButton(timeToSnooze/60/1000+" mins snooze.", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				setOnSnooze(timeToSnooze);
				onStop = false;
				finish();

			}
		});
		final AlertDialog dlg = alert.create();
		alert.setCancelable(false);
		// The dialog cannot be cancelled, so it closes only through one of its buttons or the 7 s
		// timer.
		dlg.setCancelable(false);
		dlg.show();
		t.cancel();
		t = new Timer();
		// If no button is pressed within 7000 ms, the dialog closes and ringing resumes. Because
		// the ringing also re-registers the shake listener, another shake opens the choice again.
		t.schedule(new TimerTask() {			
			@Override
			public void run() {
				dlg.dismiss();    	
				mediaPlayerPlay();									

				t.cancel();
			}
		}, 7000);
	}

	private void loadBasicPreferences(String nameXML)
	{
		// Reads the alarm's own preference file; loadSnoozePreferences reads the same keys from a
		// snooze slot file.
		SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, Context.MODE_PRIVATE);

		pathToSong = mySharedPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		timeToSnooze = mySharedPreferences.getInt("snoozeTime", 5*60*1000);
		vibrate = mySharedPreferences.getBoolean("vibratePref", false);
		incVol = mySharedPreferences.getBoolean("voice", false);
		// With no stored volume the start is half the stream maximum (for example 15 → 7); a
		// volume ramp always starts from 1.
		volume = mySharedPreferences.getInt("settedVolume", setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		if(incVol)
			volume = 1;
		wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", false);
		wakeType = mySharedPreferences.getString("wakeType", "Press button"); 
		
		// ringInSilent comes from the app-wide "settings" file (default true), so it is not copied
		// into snooze files.
		ringInSilent = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("ringInSilent", true);

	}

	private void loadSnoozePreferences(String nameXML)
	{
		SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, Context.MODE_PRIVATE);

		pathToSong = mySharedPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		timeToSnooze = mySharedPreferences.getInt("snoozeTime", 5*60*1000);
		vibrate = mySharedPreferences.getBoolean("vibratePref", false);
		incVol = mySharedPreferences.getBoolean("voice", false);
		volume = mySharedPreferences.getInt("settedVolume", setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		if(incVol)
			volume = 1;
		wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", false);
		wakeType = mySharedPreferences.getString("wakeType", "Press button");

		ringInSilent = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("ringInSilent", true);
	}

	private void saveAsSnoozePreferences(String nameXML)
	{
		// Writes every key the loaders read except ringInSilent, so a re-ring plays with the same
		// song, snooze length, vibration, volume, check and wake type.
		SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		editor.putString("pathToSong", pathToSong);
		editor.putBoolean("vibratePref", vibrate);
		editor.putInt("snoozeTime", timeToSnooze);
		editor.putInt("settedVolume", volume);
		editor.putBoolean("voice", incVol);
		editor.putBoolean("wakeUpChecker", wakeUpCheck);
		editor.putString("wakeType",wakeType);

		editor.commit();			
	}

	private void initDays(){

		mo = (TextView)findViewById(R.id.wakingMo);
		tu = (TextView)findViewById(R.id.wakingTu);
		we = (TextView)findViewById(R.id.wakingWe);
		th= (TextView)findViewById(R.id.wakingTh);
		fr = (TextView)findViewById(R.id.wakingFr);
		sa = (TextView)findViewById(R.id.wakingSa);
		su = (TextView)findViewById(R.id.wakingSu);

		// days[0] to days[6] run Monday to Sunday; each day on which the alarm repeats is
		// highlighted.
		if(alarm.days[0]) mo.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[1]) tu.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[2]) we.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[3]) th.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[4]) fr.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[5]) sa.setTextColor(Color.parseColor("#33B5E5"));
		if(alarm.days[6]) su.setTextColor(Color.parseColor("#33B5E5"));

		// Today's abbreviation is replaced by the full day name.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if(day==Calendar.MONDAY)
			mo.setText("Monday");
		if(day==Calendar.TUESDAY)
			tu.setText("Tuesday");
		if(day==Calendar.WEDNESDAY)
			we.setText("Wednesday");
		if(day==Calendar.THURSDAY)
			th.setText("Thursday");
		if(day==Calendar.FRIDAY)
			fr.setText("Friday");
		if(day==Calendar.SATURDAY)
			sa.setText("Saturnday");						
		if(day==Calendar.SUNDAY)
			su.setText("Sunday");


	}

	private void onClickDismissAlarm(){	
		msg="dismiss";
		// Math mode asks for an equation first; "Press button" dismisses at once.
		if(math){
			showAlertDialog();
		}										
		else if(wakeType.equals("Press button")){
			dismissAlarm();   
		}		
	}

	private String getSayHelloForTime(){
		Calendar cal = Calendar.getInstance();		 
		int h = cal.get(Calendar.HOUR_OF_DAY);
		// Hours 0–11 give morning, 12–18 afternoon and 19–23 evening; for example, 18:59 gives
		// afternoon.
		return ((h < 12) ? "morning." : (h < 19 ? "afternoon." : "evening."));
	}
		
	private void showMeTime () {
		Calendar cal = Calendar.getInstance();		 
		int h_show = cal.get(Calendar.HOUR_OF_DAY);
		int m_show = cal.get(Calendar.MINUTE);

		String am_pm="";
		// In 24 hour format am_pm stays empty, so the AM/PM label is blank.
		if(!is24format){
			am_pm = Clock.isAM_PM(h_show,m_show,this.is24format);
			// adjust for 12 hour format
			h_show = cal.get(Calendar.HOUR);
			if(h_show == 0) h_show = 12;  // HOUR is 0-11, so midnight and noon show as 12
			m_show = cal.get(Calendar.MINUTE);
		}

		String h_show_str = Integer.toString(h_show);
		String m_show_str = Integer.toString(m_show);

		if(h_show < 10) h_show_str = "0" + h_show_str;
		if(m_show < 10) m_show_str = "0" + m_show_str;

		showAM_PM_format.setText(am_pm);
	}

}
