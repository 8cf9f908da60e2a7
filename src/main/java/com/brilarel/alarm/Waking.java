/*
 * Full-screen alarm screen that rings and then lets the user dismiss or snooze the alarm that
 * launched it. onCreate rejects a first-level firing whose time or day does not match now, turns
 * off one-shot alarms, loads settings from the alarm's own preferences or from an "a<id>" snooze
 * file, and binds PlayAlarmService, which starts playback once connected. The slider, a
 * sum-solving dialog, a shake listener and a flip-triggered countdown each lead to dismissAlarm or
 * setOnSnooze. setOnSnooze saves the current settings, schedules a broadcast carrying level + 1
 * through AlarmManager and posts a snooze notification, keeping its rotating ids in the
 * "wakingStatic" preferences. Flags such as onStop, end and CDisShown tell the lifecycle callbacks
 * whether leaving the screen should schedule a snooze.
 */
package com.brilarel.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * The activity's fields are shared by onCreate, the lifecycle callbacks, the dialogs and the
 * background progress thread, so a flag set in one place changes what the others do.
 */
public class Waking extends Activity {

	/**
	 * Used by computeResizeFactor: 2 << 20 bytes divided by 4 bytes per pixel gives a budget of
	 * 524288 pixels for a decoded wake-up image.
	 */
	public static final int MAX_IMAGE_SIZE_MB = 2;
	public static final int VIBRATE_BEGIN_GAP = 6000;
	public static final int VIBRATE_ONE_SHOT = 800;
	public static final int VIBRATE_DEC_GAP = 1000;
	public static final int VIBRATE_END_GAP = 2000;
	/**
	 * Id of the next snooze notification. onCreate reloads it from "wakingStatic" and setOnSnooze
	 * advances it, wrapping from 2100000222 back to 2100000002.
	 */
	public static int NOTIFICATION_ID = 2100000002;
	public static final int INC_VOLUME_TIME = 4000;
	/**
	 * Short snooze length in milliseconds, used for phone calls and for leaving the screen.
	 * setOnSnooze compares its argument with this value to choose the toast text and how the shown
	 * snooze time is rounded.
	 */
	public static final int TIME_TO_SNOOZE = 20000;
	/**
	 * Next free number for an "a<id>" snooze preferences file. It is shared across instances,
	 * persisted as "snoozePrefsID" and wraps from 101 back to 0.
	 */
	public static int SNOOZE_ID = 0;
	static AlarmManager alarmM;
	
	/**
	 * Bounds passed to randomN when randomExample builds the sums for the math dialog.
	 */
	private static final int MAX_N_DIFF_1 = 9;
	private static final int MAX_N_DIFF_2 = 9;
	private static final int MAX_N_DIFF_3 = 9;
	
	MyDigitalClock actualTime;
	TextView showName;
	TextView mo; TextView tu; TextView we; TextView th; TextView fr; TextView sa; TextView su; 
	TextView showAM_PM_format;
	TextView showSnooze;
	TextView showToDismiss;
	TextView alarmCancel;
	TextView countDown;
	Dialog dialog;
	Dialog snoozingDialog;
	SharedPreferences.Editor editWaking;
	SharedPreferences wakingPrefs;
	KeyguardManager.KeyguardLock keyguardLock;
	
	Thread t1;
	SeekBar seekDismiss;
	Clock alarm;
	ImageView wakeUpImage;
	AudioManager setVol;
	NotificationManager mgr;
	TelephonyManager telMan;
	
	Timer t = new Timer();
	String pathToSong = "";
	/**
	 * Correct result of the last sum made by randomExample; the dialog's OK button compares the
	 * typed number against it.
	 */
	int ans = 0;
	/**
	 * Moment the original alarm first rang, carried unchanged through each snooze intent, so
	 * dismissAlarm can report the total time since then.
	 */
	long timeStarted = 0;
	/**
	 * Set to "dismiss" by onClickDismissAlarm; after a correct answer the dialog snoozes only when
	 * this equals "snooze" and dismisses otherwise.
	 */
	String msg = "aaa";
	/**
	 * Snooze depth: 1 for the scheduled alarm, then one more for each snooze. It selects the
	 * preference file, the sum difficulty and the dialog's time limit.
	 */
	int lev;
	Bitmap bg;
	/**
	 * While true, onStop treats leaving the screen as an interruption and schedules a short
	 * snooze. Paths that finish deliberately clear it first so no second snooze is set.
	 */
	boolean onStop = true;
	/**
	 * Snooze length in milliseconds, replaced by "snoozeTime" from preferences; the default 300000
	 * is 5 minutes.
	 */
	int timeToSnooze = 300000;
	String pathToImage = "";
	boolean vibrate = false;
	boolean gentleVibrate = false;
	boolean math = true;
	boolean incVol = false;
	boolean wakeUpCheck = false;
	boolean ringInSilent = false;
	boolean snoozeAtFlip = false;
	boolean ring = true;
	boolean show_image = false;
	/**
	 * True while the flip countdown dialog is open; onStop then snoozes for the full snooze time
	 * instead of the short one.
	 */
	boolean CDisShown = false;
	boolean mIsBound = false;
	int volume = 0;
	int snooze_id = 0;
	String wakeType = "Slide button";
	public static boolean TIME_CHANGED;//if system time changed
	Button snoozeAtShake;
	
	
	int seekProgress = 0;
	int vibratePause = 2000;
	int vibrateGo = 400;
	
	private PlayAlarmService mBoundService;
	
	private SensorManager mSensorManager;
    private Sensor accelerometerSensor;
    private MotionEventListener mMotionListener;

    /**
     * Set once the service has been unbound and stopped, so onDestroy does not pause, unbind or
     * stop a second time after onStop has already done it.
     */
    boolean wasDestroyed = false;
    boolean end = false;//over
    /**
     * Stops the math dialog's progress thread. It also tells the thread's final UI check that an
     * answer was given, so the timeout does not reopen the ringing.
     */
    boolean stopProgressThread = false;//over
    /**
     * Makes pending ticks and the finish of the flip countdown do nothing after it has been
     * cancelled or the screen was left.
     */
    boolean stopProgressThreadForCD = false;
    boolean shaked = false;
    boolean is24format = false;
    boolean wrongAlarmFired = false;
    
    String colorSettedDay = "#99cc00";
 
    
    /**
     * Playback is started here instead of in onCreate because the service object only exists once
     * binding completes; mediaPlayerPlay does nothing until mBoundService is set.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            
        	mBoundService = ((PlayAlarmService.PlayAlarmBinder)service).getPlayAlarmService();
        	mBoundService.mediaPlayerPlay();
        	
        }

        public void onServiceDisconnected(ComponentName className) {
            
        	mBoundService = null;
        }
    };
	
	long timeAtOnCreate;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //wake phone up
	    AlarmAlertWakeLock.acquireCpuWakeLock(this);
	      
	    //keep screen on
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	      

		//--------------------------------------------
		//load app settings, not time sensitive, should be fast
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE); 		
		// The stored language name is mapped to a locale code and applied before setContentView,
		// so strings in the inflated layout use the chosen language.
		String myLanguage = settings.getString("languagePref", getResources().getString(R.string.english));
		myLanguage = LanguageMapper.getLanguageCode(myLanguage, this);
		
		Locale locale = new Locale(myLanguage); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();                
		config.locale = locale;                 
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics()); 
		
	  
		setContentView(R.layout.activity_waking);    
					
		
	    actualTime = (MyDigitalClock) findViewById(R.id.actualTime);   
	    snoozeAtShake = (Button) findViewById(R.id.snoozeButton);
	    showName = (TextView) findViewById(R.id.showAlarmName);
	    showAM_PM_format = (TextView) findViewById(R.id.wakingShowAMPM);
	    alarmCancel = ((TextView) findViewById(R.id.alarmCancel));
	    
	    
	    //intent get
	    alarm = (Clock) (getIntent().getSerializableExtra("alarmInstance"));
	    // A missing "level" extra counts as the first firing; a missing start time counts as now.
	    lev = getIntent().getIntExtra("level", 1);		
		timeStarted = getIntent().getLongExtra("time started", System.currentTimeMillis());
 
		//check if it is ok to start the alarm
		Calendar cal = Calendar.getInstance();
		int hourNow = cal.get(Calendar.HOUR_OF_DAY);
		int minuteNow = cal.get(Calendar.MINUTE);
		int dayNow = cal.get(Calendar.DAY_OF_WEEK);
		
		// Only first-level firings are checked, because a snoozed alarm rings at a time other than
		// its set time. Example: an alarm set for 7:00 that fires at 7:01 fails the minute test
		// and the screen finishes. finish() does not return, so onCreate keeps running and later
		// steps look at wrongAlarmFired.
		if(
				(alarm.hour != hourNow || alarm.minute != minuteNow || dayIncosistant(dayNow, alarm)) && lev == 1
		)
		{
			// wrongAlarmFired blocks binding the player and the pause and cancel work in onPause,
			// onStop and onDestroy.
			wrongAlarmFired = true;
			finish();
		}
		
		if(!wrongAlarmFired)
		wasDestroyed = false;
		
		TIME_CHANGED = false;
		
		
	    // A snoozed firing carries the id of the preference file written when it was first
	    // snoozed; the current SNOOZE_ID is only the fallback.
	    snooze_id = getIntent().getIntExtra("snooze_id", SNOOZE_ID);//get UNIQUE id for preference file to retrieve
	    
	    if(alarm.getName().toString().equals("")) //hide name if it is empty
	    	showName.setVisibility(View.GONE);
	    else
	    	showName.setText(alarm.getName().toString());

		//check if one shot alarm fired
		
		AlarmsTabs.ONESHOT_ALARM_WAS_TURNED_OFF = true;//for upcoming alarm notification - in case
		
		// An alarm with no weekday set is a one-shot alarm.
		boolean minOneDay = false;
		for(int i = 0; i < 7; i++)
		{
			if(alarm.days[i]) 
			{
				minOneDay = true;
				break;
			}
		}
		
		// The one-shot alarm is marked as not set in the database through a Handler post, so the
		// update runs on the main thread after onCreate returns. The original alarm is passed
		// along with the changed copy so the row to update can be matched.
		if (!minOneDay && !wrongAlarmFired && lev == 1)
		{
			//it is a one shot alarm, turn it off, set to not setted
			
			//upcoming alarm notification show
			AlarmsTabs.ONESHOT_ALARM_WAS_TURNED_OFF = true; 

			
			final Clock turnOffAlarm = new Clock(alarm);
			turnOffAlarm.setted = false; //prepare for database update
			final Handler handler = new Handler();
			Runnable r = new Runnable()
			{				
				public void run()
				{
					AlarmsDatabase.updateAlarmInDB(alarm, turnOffAlarm, Waking.this);
				}				
			};
			handler.post(r);
			
			//do a broadcast, unset the alarm (pending intent)
			PendingIntents.killOneShotAlarmAfterFired(alarm, this);
			
		}
		
	    //--------------------------------------------

		is24format = AlarmsTabs.is24AlarmFormat(getApplicationContext());
		actualTime.setFor24(is24format);
				
		wakingPrefs = getSharedPreferences("wakingStatic", MODE_PRIVATE);
		editWaking = wakingPrefs.edit();
		// Both counters are static but are reloaded here from preferences, so the rotating ids
		// continue after the process has been restarted.
		SNOOZE_ID = wakingPrefs.getInt("snoozePrefsID", 0);
		NOTIFICATION_ID = wakingPrefs.getInt("notificationPrefsID", 2100000002);
		
		showSnooze = (TextView) findViewById(R.id.toSnooze);
		showToDismiss = (TextView) findViewById(R.id.toDismiss);
		seekDismiss = (SeekBar) findViewById(R.id.DismissSeekBar);
		wakeUpImage = (ImageView) findViewById(R.id.bottomBackground);
		
		//cancel notification
		if(lev > 1)
		{
			// A snoozed firing removes the notification that setOnSnooze posted for it, whose id
			// arrives in the intent.
			int note_id = getIntent().getIntExtra("notification_id", 2100000002);//last argument is default value
			mgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mgr.cancel(note_id);
		}
		initDays();
		
		setVol = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Level 1 reads the alarm's own preference file; higher levels read the "a<id>" file
		// written by saveAsSnoozePreferences at the first snooze.
		if(lev == 1)
		loadBasicPreferences(alarm.pref);//get the setting for this alarm
		if(lev > 1)
		loadSnoozePreferences("a" + Integer.toString(snooze_id));//get settings for the snoozed alarm
		
		
		//check for ringer mode
		ring = true;
		// In silent or vibrate ringer mode the "ringInSilent" setting decides ring; in normal mode
		// it stays true.
		if(setVol.getRingerMode() == AudioManager.RINGER_MODE_SILENT || setVol.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			ring = ringInSilent;						
		
		showMeTime();
		
		//----------------------
		ImageView wakeImage = ((ImageView) findViewById(R.id.imageView1));		
		// "default_image" selects the bundled drawable. A user image that cannot be opened falls
		// back to that drawable, and running out of memory while decoding hides the image view.
		if(show_image)// if the option is chosen
		{
			//browse image
			if(pathToImage.equals("default_image"))
			{
				try
				{
					bg = ImageChooserDialog.decodeSampledBitmapFromResource(getResources(), R.drawable.r8);
					wakeImage.setImageBitmap(bg);
				}
				catch(OutOfMemoryError e)
				{
					wakeImage.setVisibility(View.GONE);
				}
			}
			else//no default image
			{
				try
				{
					Uri uri = Uri.parse(pathToImage);
					bg = decodeSampledBitmapFromUri(uri);
                  
	    			wakeImage.setImageBitmap(bg);
				}//when reading error
				catch(FileNotFoundException e)//error			
				{				
					try 
					{
						//default image and show layout
						bg = ImageChooserDialog.decodeSampledBitmapFromResource(getResources(), R.drawable.r8);
						wakeImage.setImageBitmap(bg);	 
					} 
					catch(OutOfMemoryError error) 
					{
						wakeImage.setVisibility(View.GONE);
					}
				}
				catch(OutOfMemoryError e)
				{
					wakeImage.setVisibility(View.GONE);
				}
					
					
				
			}
		}
		else
		{
			wakeImage.setVisibility(View.GONE);
		}
		
		// Only the "Solve equation" wake type requires the math dialog before dismissing.
		if(wakeType.equals("Solve equation"))
		math = true;
		else
		math = false;//default
		
		// The slider starts in the middle of 0..100. Releasing it at 95 or above dismisses, at 5
		// or below snoozes, and anywhere else snaps it back to 50.
		seekDismiss.setMax(100);
        seekDismiss.setProgress(50);//half
        
        seekDismiss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(seekBar.getProgress() >= seekBar.getMax() - 5)
				{				
					
					onClickDismissAlarm();
					
				}
				else if(seekBar.getProgress() <= 5)
				{
					//set on snooze
					setOnSnooze(timeToSnooze);
					
					// onStop is cleared before finish so the onStop callback does not schedule a
					// second, short snooze on top of this one.
					onStop = false;	        			        				        				
					end = true;
					finish();					
				}
				else
				{
					seekBar.setProgress(50);
				}
				
				
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekProgress = progress;
			}		
			
		});		
		
       	 //shake sensor
		 mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		 // The listener is told whether shaking and flipping are active; the callbacks set below
		 // decide what each gesture does.
		 boolean shakeSnooze = wakeType.equals("Shake device");
		 mMotionListener = new MotionEventListener(shakeSnooze, snoozeAtFlip);//snooze at flip
        
		 // Shake mode hides the slider and its labels and shows a snooze button instead; a shake
		 // dismisses directly, without the math dialog.
		 if(wakeType.equals("Shake device"))
        {
         RelativeLayout slider = (RelativeLayout) findViewById(R.id.alarmCancelSlider);
         slider.setVisibility(View.INVISIBLE);
         showToDismiss.setEnabled(false);
         showToDismiss.setVisibility(View.INVISIBLE);
         
         seekDismiss.setEnabled(false);
         seekDismiss.setVisibility(View.INVISIBLE);
         
         showSnooze.setEnabled(false);
         showSnooze.setVisibility(View.INVISIBLE);
         
         snoozeAtShake.setVisibility(View.VISIBLE);
         snoozeAtShake.setEnabled(true);
         
         View space = findViewById(R.id.space);
         space.setVisibility(View.VISIBLE);
         
         alarmCancel.setText(getResources().getString(R.string.ShakeDeviceToDismiss));
         // With no flip hint to show, the wake-up image is stretched down to the bottom area with
         // 4 dp margins to fill the space the slider left.
         if(!snoozeAtFlip)
         {
        	 View shakeSpace = findViewById(R.id.bottomOnlyShake);
        	 shakeSpace.setVisibility(View.VISIBLE);
        	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);      
        	 params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottomOnlyShake);
        	 params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	 params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	 params.setMargins((int)SeekBarWithText.convertDpToPixel(4, this), 0, (int)SeekBarWithText.convertDpToPixel(4, this), (int)SeekBarWithText.convertDpToPixel(4, this));
        	 wakeUpImage.setLayoutParams(params);
         }
         mMotionListener.setOnShakeListener(new MotionEventListener.OnShakeListener() 
         {
  
            public void onShake() 
            {
            	dismissAlarm();
            }
         });
         snoozeAtShake.setOnClickListener (new View.OnClickListener() 
         {
            public void onClick(View v)
            {
            	//set on snooze
        	    setOnSnooze(timeToSnooze);        
            	onStop = false;	        			        				        				
            	end = true;
            	finish();					
            }
         });
        }
        
	 	
        // A flip pauses the ringing and opens a countdown that snoozes unless cancelled.
        if(snoozeAtFlip)//true
        {
        	TextView snoozeText = (TextView)findViewById(R.id.textView1);//snooze by flip text view
        	if(wakeType.equals("Shake device"))
        	{
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	lp.addRule(RelativeLayout.BELOW, R.id.snoozeButton);
        	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	lp.setMargins(0, (int)SeekBarWithText.convertDpToPixel(5, this), 0, 0);
        	snoozeText.setLayoutParams(lp);
        	}
        	
        	snoozeText.setVisibility(View.VISIBLE);        	
        	// Unregistering first keeps further flips from opening more dialogs while the
        	// countdown runs; the cancel button or onResume registers the listener again.
        	mMotionListener.setOnFlipListener(new MotionEventListener.OnFlipListener() 
            {    		  
                 public void onFlip() 
                 {
                 	   //show dialog - snooze
                 	   mSensorManager.unregisterListener(mMotionListener);
                 	   showSnoozeCountdownDialog();
                 	   
                 }
            });
        }
	 
        
		//show closest alarm and schedule alarm update at midnight
		//should be fast
	    AlarmsTabs.show_closestAlarmNotificationUpdateWidget(getApplicationContext());
		

	    
	    //snooze shortly when a call is in progress
	    telMan = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);	    
		// If a call is ringing or active when the alarm fires, it is snoozed for 20 seconds and
		// the screen closes.
		if(telMan.getCallState() == TelephonyManager.CALL_STATE_RINGING || telMan.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
		{			
			setOnSnooze(TIME_TO_SNOOZE);
			
			onStop = false;	        			        				        				
			end = true;
			finish();	
		}
		
		
	
		// onStop ignores stops within 2000 ms of this moment, so an early stop does not
		// immediately snooze a freshly started alarm.
		timeAtOnCreate = System.currentTimeMillis();		
		// Binding starts the player through the connection callback; a rejected firing never
		// binds.
		if(!wrongAlarmFired)
		doBindService();
	   
	}
	
	/**
	 * Pausing and stopping the player is skipped when onStop already unbound and stopped the
	 * service.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		
		if(!wrongAlarmFired)
		{
		if(!wasDestroyed)
		mediaPlayerPause();
		//cancel the progress bar thread
		if(t != null)
		t.cancel();
		
		}
		 
		 // This block runs even for a rejected firing; doUnbindService only unbinds when mIsBound
		 // is set, and wakeLock and bitmap cleanup happen for every path.
		 if(!wasDestroyed)
		 {
		  doUnbindService();
		  stopService(new Intent(this, PlayAlarmService.class));
		 }
		  
		AlarmAlertWakeLock.releaseCpuLock();
		wasDestroyed = true;
		
		
		//------------------------------------------------
		if(bg != null)
			bg.recycle();
	    // The decoded wake-up image is recycled here because a full-screen bitmap can be large.
	    bg = null;
	    System.gc();
	}
	
	/**
	 * Each return to the screen centres the slider again and takes a screen-and-CPU wake lock.
	 */
	public void onStart()
	{
		super.onStart();
		
		seekDismiss.setProgress(50);
		AlarmAlertWakeLock.acquireScreenCpuWakeLock(this);
	}
	
	public void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 * Leaving the screen is handled in three ways: during the flip countdown it snoozes for the
	 * full time; with no dialog open it snoozes for 20 seconds and stops the player; with the math
	 * dialog open and the alarm not ended it also snoozes for 20 seconds.
	 */
	public void onStop()
	{
		super.onStop();
		
		if(!wrongAlarmFired)
		{
		mediaPlayerPause();
		t.cancel();//timer
		
		//cancel also progress bar thread
		if(CDisShown)
		{
			// Both stop flags are set so neither the countdown nor a leftover progress thread acts
			// after the activity is gone.
			stopProgressThreadForCD = true;
			stopProgressThread = true;
			if(snoozingDialog != null)
			snoozingDialog.dismiss();
			
			
			setOnSnooze(timeToSnooze);
			finish();
		}
		else if(onStop)
		{
			//run not from dialog
			stopProgressThread = true;
			stopProgressThreadForCD = true;
			
		// Example: a stop 1500 ms after onCreate skips this block, so nothing is scheduled and the
		// activity is not finished.
		if(System.currentTimeMillis() - timeAtOnCreate > 2000)
		{
		setOnSnooze(TIME_TO_SNOOZE);
		wasDestroyed = true;
		doUnbindService();
		stopService(new Intent(this, PlayAlarmService.class));
		finish();
		}
		}
		else if(dialog != null)
		{
			
			// end is true once the alarm was dismissed or snoozed deliberately, and then no extra
			// snooze is set.
			if(!end)
			{
			setOnSnooze(TIME_TO_SNOOZE);
				wasDestroyed = true;
			doUnbindService();
			stopService(new Intent(this, PlayAlarmService.class));
			}
	
			stopProgressThread = true;
			stopProgressThreadForCD = true;
			finish();
		}
		}
	}
	
	/**
	 * Ringing and the sensor listeners pause with the activity; onResume restarts both.
	 */
	public void onPause()
	{
		super.onPause();
		
		if(!wrongAlarmFired)
		{
		mediaPlayerPause();
		t.cancel();//timer
		
		if(wakeType.equals("Shake device"))
			mSensorManager.unregisterListener(mMotionListener);
			
		if(snoozeAtFlip)
        	mSensorManager.unregisterListener(mMotionListener);
		}
	}
	
	/**
	 * CDisShown is reset because the countdown dialog cannot survive a trip through onPause:
	 * onStop either snoozed or the dialog was never shown.
	 */
	public void onResume()
	{
		super.onResume();
		CDisShown = false;
		seekDismiss.setProgress(50); 
		
		mediaPlayerPlay();
		
		
		
		if(wakeType.equals("Shake device"))
			 mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);	  
		  
		// Flip detection needs both orientation and accelerometer events.
		if(snoozeAtFlip)
		{
			mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);   
			mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);   
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_waking, menu);
		return true;
	}
	
	//needed for preferences access by snooze
	@SuppressLint("NewApi")
	public void setOnSnooze(int time)
	{
		// Only the first snooze takes a new file number and saves the current settings into
		// "a<id>"; later snoozes reuse the number from the intent, so one file serves the whole
		// chain. Example: SNOOZE_ID 100 saves "a100", becomes 101 and wraps to 0.
		if(lev == 1)//inc id only for first setting
		{
		snooze_id = SNOOZE_ID;		
		saveAsSnoozePreferences("a" + snooze_id);
			
		SNOOZE_ID++;
		if(SNOOZE_ID > 100)
	    	SNOOZE_ID = 0;		    
	    
		editWaking.putInt("snoozePrefsID", SNOOZE_ID);
		editWaking.commit();
		}
		
		// The toast shows the configured snooze length: 300000 ms gives 300000/1000/60 = 5 and the
		// plural word "minutes".
		if(time == TIME_TO_SNOOZE)
		{
		Toast.makeText(this, getResources().getString(R.string.SnoozedFor20s), Toast.LENGTH_SHORT).show(); 
		}
		else
		{
		//first, assign the intent  //time is in milliseconds
		Toast.makeText(this, getResources().getString(R.string.SnoozedFor) + Integer.toString(timeToSnooze/1000/60) + 
				(timeToSnooze/1000/60 == 1? " " + getResources().getString(R.string.minute) + ".": " " + getResources().getString(R.string.minutes) + "."), Toast.LENGTH_SHORT).show(); 
		}
		
		Intent intent = new Intent();
		intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT");
		Bundle bundle = new Bundle();
		bundle.putSerializable("alarmInstance", alarm);
		bundle.putInt("level", lev + 1);
		bundle.putInt("notification_id", NOTIFICATION_ID);
		bundle.putInt("snooze_id", snooze_id);//this is real id, it stores proper preference settings
		bundle.putLong("time started", System.currentTimeMillis());

		
		
		// The broadcast carries the alarm, the next level, this notification's id, the snooze file
		// number and the original start time, which the next onCreate reads back.
		intent.putExtras(bundle);

	    //this is our alarm
	    PendingIntent snooze = PendingIntent.getBroadcast(Waking.this, PendingIntents.getHashForPIAtSnooze(this), 
	    		intent, PendingIntent.FLAG_CANCEL_CURRENT);//new pending intent (not updated)
		
		//second, set an alarm to new time
		//get alarm manager
		
		alarmM = (AlarmManager) getSystemService(Context.ALARM_SERVICE); //get access to alarm manager
		
		//set the snoozed alarm
		alarmM.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time , snooze);
		
		 //set notification when the alarm is snoozed
        mgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The notification's action cancels the snoozed alarm; the current time is passed as its
        // timestamp.
        Notification note=new Notification(R.drawable.alarm_snooze_icon,getResources().getString(R.string.AlarmSnoozedNotify),
                      System.currentTimeMillis());
        
        if (Build.VERSION.SDK_INT >= 16) 
        note.priority = Notification.PRIORITY_HIGH;
        
        // The cancel broadcast carries the same hash that was used as the snooze PendingIntent's
        // request code, so the receiver can find that alarm. The hash is only advanced after both
        // uses.
        Intent iForNote= new Intent().putExtra("hashForPI", PendingIntents.getHashForPIAtSnooze(this)).setAction("com.brilarel.alarm.CANCEL_SNOOZED_ALARM");
        PendingIntent pIForNote=PendingIntent.getBroadcast(Waking.this, NOTIFICATION_ID, iForNote, PendingIntent.FLAG_CANCEL_CURRENT); //get a intent for snooze notification
        
        //show time of snooze incident
		String[] showSnoozedTime;
		
		// A 20 s snooze moves the shown minute forward only when it crosses a minute: at 7:05:45
		// it shows 7:06, at 7:05:30 it shows 7:05.
		if(time == TIME_TO_SNOOZE)
		{
			Calendar c = Calendar.getInstance();
			if(c.get(Calendar.SECOND) >= 40)
			showSnoozedTime = Clock.getTimeWithDiff(is24format, 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			else
			showSnoozedTime = Clock.getTimeWithDiff(is24format, 0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}
		else//time differs > 0	
		{
			Calendar c = Calendar.getInstance();
			// A longer snooze adds whole minutes: 300000 ms becomes 5, so 7:05 shows 7:10.
			showSnoozedTime = Clock.getTimeWithDiff(is24format, (time/60/1000), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}
		
        note.setLatestEventInfo(Waking.this, getResources().getString(R.string.SnoozedAt) + showSnoozedTime[0] + " " + showSnoozedTime[1], getResources().getString(R.string.ClickToCancelSnoozedAlarm)  
                + (alarm.getName().equals("") ? "." : ": " + alarm.getName()), pIForNote);//description  
        // FLAG_NO_CLEAR keeps the notification from being swiped away, while FLAG_AUTO_CANCEL
        // removes it when it is tapped.
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        note.flags |= Notification.FLAG_NO_CLEAR;//not possible to clear
        mgr.notify(NOTIFICATION_ID, note);
        
        PendingIntents.incHashForPIAtSnooze(this);
        // Ids cycle through 2100000002..2100000221, 220 values, and are saved so they persist
        // across launches.
        NOTIFICATION_ID++;
        if(NOTIFICATION_ID >= 2100000222)
        	NOTIFICATION_ID = 2100000002;
        
        editWaking.putInt("notificationPrefsID", NOTIFICATION_ID);
		editWaking.commit();
		    
	}
	
	//the dialog which can make math to dissmiss
	public void showAlertDialog(){	
		
		//turn ringing off
		mediaPlayerPause();				
		
		// Shows the sum dialog and pauses ringing while it is open. A fresh Timer replaces the one
		// onPause or onStop may have cancelled, since a cancelled Timer cannot be reused.
		t = new Timer(); //timer for interval
	
		// FLAG_BLUR_BEHIND dims the alarm screen behind the dialog.
		dialog = new Dialog(this);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	
		dialog.setContentView(R.layout.dialog_example);
		dialog.setTitle(getResources().getString(R.string.SolveToDismiss));
		
		TextView text = (TextView) dialog.findViewById(R.id.equiView);
		// randomExample also stores the expected result in ans as a side effect.
		text.setText(randomExample(lev)); //get exam
				
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.btnExampleOK);
          
		final ProgressBar progressTime = (ProgressBar) dialog.findViewById(R.id.progressTime);
		
		final Chronometer chronom = (Chronometer) dialog.findViewById(R.id.chronometer1);
		final EditText edit = (EditText) dialog.findViewById(R.id.enterAns);
						
		
		chronom.setBase(SystemClock.elapsedRealtime());
		
		dialogButtonOK.setTextColor(Color.BLACK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {							
			public void onClick(View v) {		
				//if it is correct
				
				chronom.stop();
				dialog.dismiss();
				// An empty answer closes the dialog, restarts ringing and re-arms onStop, so
				// leaving the screen snoozes again.
				if(edit.getText().toString().equals(""))
				{
					onStop = true;
					showToast(getResources().getString(R.string.EnterAnswer));
					stopProgressThread = true;
					mediaPlayerPlay();
					seekDismiss.setProgress(50);
				}
				else
				{					
					String answer = edit.getText().toString();
					boolean ok;
					// Non-numeric input leaves enter at -10, which cannot equal ans because every
					// term of the sum is non-negative.
					int enter = -10;
					if(InputChecker.isInputNums(answer))
					{
						enter = Integer.parseInt(edit.getText().toString());
						ok = true;						
					}
					else
					{
						ok = false;
						showToast(getResources().getString(R.string.EnterNumber));
					}
					
					// A wrong or unreadable answer falls through to the else branch, which
					// restores ringing and the slider.
					if(enter == ans)
					{
						if(msg.equals("snooze"))
						{
							//set on snooze
		        			 setOnSnooze(timeToSnooze);
		        			
		        			onStop = false;	        			        				        				
		        			end = true;
		        			finish();
						}
						else
						{
						//dismiss
						dismissAlarm();
						}
					}
					else//not ok
					{
						seekDismiss.setProgress(50);//half
						onStop = true;
						stopProgressThread = true;
						if(ok)
						showToast(getResources().getString(R.string.WrongAnswer));
						mediaPlayerPlay();
					}
				}
			}
		});
		
		
		// The dialog cannot be cancelled with Back. Clearing onStop sends a stop during the dialog
		// to onStop's dialog branch, and clearing stopProgressThread arms the timeout.
		dialog.setCancelable(false);
		onStop = false;
		stopProgressThread = false;
	
		dialog.show();
		
		chronom.start();
		
	
		// The thread moves one step every 25 ms, so the limit is getMaxProgress() * 4 * 25 ms: 9 s
		// at level 1, 13 s at level 2 and 19 s later.
		progressTime.setMax(getMaxProgress() * 4);//max as a bri duration
		progressTime.setIndeterminate(false);
		
		Thread vlakno = new Thread(){
			int i = 0;
			
			public void run(){
				// The flag is read both before and after sleeping so an answer given mid-sleep
				// stops the bar without one more step.
				while(i < getMaxProgress() * 4 && !stopProgressThread)
				{
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(stopProgressThread)
						break;
					
					i++;
					progressTime.setProgress(i);				
				}
						
				// Checked on the UI thread, where an answer sets the flag, so an answer in time
				// always wins over the timeout.
				runOnUiThread(new Runnable() {
					public void run() {
						// On timeout the dialog closes and ringing resumes with the slider
						// centred; onStop is left as the dialog set it.
						if(!stopProgressThread)
						{
							dialog.dismiss();
							mediaPlayerPlay();
							seekDismiss.setProgress(50);//half
						}
					}
				});
				
			}
		};					
		vlakno.start();
		
	}
	
	//if snooze countdown dialog is shown
	public void showSnoozeCountdownDialog() 
	{	
		//turn ringing off
		mediaPlayerPause();
		
		// Opened after a flip: a 7 s countdown snoozes with the full snooze time unless the cancel
		// button is pressed.
		snoozingDialog = new Dialog(this);
		snoozingDialog.setContentView(R.layout.dialog_snoozecountdown);

		snoozingDialog.setTitle(getResources().getString(R.string.DeviceFlipped));
		
		//get an elements
		Button cancelSnooze = (Button) snoozingDialog.findViewById(R.id.button);	        
		countDown = (TextView) snoozingDialog.findViewById(R.id.textView);
		ProgressBar countDProgress = (ProgressBar) snoozingDialog.findViewById(R.id.progressBar);                    
		  
		cancelSnooze.setTextColor(Color.BLACK);		
		// Ticks come once per second and show the whole seconds left, truncated by the division by
		// 1000.
		final CountDownTimer timer = new CountDownTimer(7000, 1000) {
		     public void onTick(long millisUntilFinished) {
		    	// After cancel or onStop the flag is set, so a tick or finish that still arrives
		    	// changes nothing.
		    	if(!stopProgressThreadForCD)
		         countDown.setText(Long.toString(millisUntilFinished / 1000));
		     }
		  
		     
		    public void onFinish() {
		    	if(!stopProgressThreadForCD)
		    	{
		     countDown.setText("0");		        
		     
		     snoozingDialog.dismiss();
		     CDisShown = false;
		     setOnSnooze(timeToSnooze);
	        			
		     onStop = false;	        			        				        				
		     end = true;
		     finish();
		    	}
		    }  
		};

		
		
		//set OnClickListener
		cancelSnooze.setOnClickListener(new View.OnClickListener() {
			// Cancelling restores ringing and onStop, and registers the sensor listeners that the
			// flip callback removed.
			public void onClick(View v) {
				
					snoozingDialog.dismiss();
					mediaPlayerPlay();
					onStop = true;
					CDisShown = false;
					stopProgressThreadForCD = true;
					if(timer != null)
					timer.cancel();
					
					if(wakeType.equals("Shake device"))
					 mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);	  
					  
					if(snoozeAtFlip)
					{
					mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);   
					mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);   
					}
			}
		});
		
		snoozingDialog.setCancelable(false);
		snoozingDialog.show();
			
		// From here until finish or cancel, leaving the screen snoozes for the full snooze time.
		CDisShown = true;
		onStop = false;
		stopProgressThreadForCD = false;
		countDProgress.setMax(100);//100		
		
		timer.start();
		
	}
	
	
	
	//return random example
		public String randomExample(int level)
		{	
			// Builds an "a+b+c" sum and stores its value in ans. Level 1 uses terms near 1..9.
			// Levels 2 to 4 use the last branch with terms offset by 5 or 6, and any other level
			// uses the middle branch with b and c in 10..18.
			String example;
				// Example at level 1: randomN results summing to 11 give b = 11 % 9 + 1 = 3; each
				// of b and c ends up in 1..9.
				if(level == 1)
				{
					int a,b,c;					
					
					a = randomN(MAX_N_DIFF_1); //random number only a1
					b = (randomN(MAX_N_DIFF_1 + 1) + randomN(MAX_N_DIFF_1 - 1)) % MAX_N_DIFF_1+ 1;
					c = (randomN(MAX_N_DIFF_1 + 1) + randomN(MAX_N_DIFF_1 + 1) + randomN(MAX_N_DIFF_1 + 1)) % MAX_N_DIFF_1+ 1;
					ans = a  + b + c;
					
					example = a + "+" +  b + "+" + c;		
				}
				else if(level != 3 && level != 4 && level != 2)
				{
					int a,b,c;
					// Summing several randomN results and taking % 9 spreads the values before the
					// offset of 10 is added.
					a = randomN(MAX_N_DIFF_2 - 1) + MAX_N_DIFF_1;					
					b = (randomN((MAX_N_DIFF_2 << 1) - 1) + randomN((MAX_N_DIFF_2 << 1) - 1)) % MAX_N_DIFF_2 + MAX_N_DIFF_1 + 1;
					c = (randomN((MAX_N_DIFF_2 << 1) - 1) + randomN((MAX_N_DIFF_2 << 1) - 1) + randomN((MAX_N_DIFF_2 << 1) - 1)) % MAX_N_DIFF_2 + MAX_N_DIFF_1 + 1;
					ans = a + b + c;
					
					example = a + "+" + b + "+" + c;
					
				}
				else
				{
					int a,b,c;
					// b and c end up in 6..14, while a is randomN(9) shifted by 5.
					a = randomN(MAX_N_DIFF_3) + 5;
					b = (randomN(MAX_N_DIFF_3 + 5) + randomN(MAX_N_DIFF_3 + 5)) % MAX_N_DIFF_3 + 5 + 1;
					c = (randomN(MAX_N_DIFF_3 + 5) + randomN(MAX_N_DIFF_3 + 5) + randomN(MAX_N_DIFF_3 + 5)) % MAX_N_DIFF_3 + 5 + 1;
					ans = a + b + c;
					
					example = a + "+" + b + "+" + c;
				}
				return example;
		}		
		
		//generates a pseudo random number in [1, max] from the current time
		public int randomN(int max)
		{
			//first get more values
			int out = (int) System.currentTimeMillis() % max + 1;
			
			int t = (int)Math.random()*10000 - (int)Math.random()*1000; 

			t = t % max + 1;
			
			out = out * t % max + 1;//output    //needed * before %max
			
			// Each step folds in another field of the current time with % max + 1, so two calls in
			// the same minute can produce the same value.
			Calendar cal = Calendar.getInstance();
			
			out = (cal.get(Calendar.DAY_OF_YEAR) + out) % max + 1;
			out = (cal.get(Calendar.HOUR_OF_DAY) + out) % max + 1;
			
			
			
			// Math.abs keeps the result non-negative even when the earlier time-based steps went
			// negative.
			return  Math.abs ( (cal.get(Calendar.MINUTE) + out) % max + 1);
		}
		
		/**
		 * Resuming also registers the accelerometer in shake mode, because the dialogs and onPause
		 * may have removed the listener. Before the service connects, only that registration
		 * happens.
		 */
		private void mediaPlayerPlay()
		{
			if(wakeType.equals("Shake device"))
			mSensorManager.registerListener(mMotionListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			
			if(mBoundService != null)//service not null!
				mBoundService.mediaPlayerPlay();//will resume the song
		}
		
		private void mediaPlayerPause()
		{
			if(mBoundService != null)
			mBoundService.mediaPlayerPause();
		}
		
		private void showToast(String msg)
		{			
			Toast.makeText(Waking.this, msg, Toast.LENGTH_SHORT).show(); 
		}
		
		/**
		 * Time-limit base for the math dialog, in 100 ms units after the * 4 * 25 ms scaling: 90
		 * at level 1, 130 at level 2, 190 above.
		 */
		private int getMaxProgress()
		{
			return lev == 1? 90: (lev == 2? 130 : 190);
		}
		
		//------------------------------------------------------check if user is up
		public void checkMeAfterDissmis()
		{
			// Schedules a SET_WAKE_UP_CHECK broadcast 60 s after dismissal. It uses the snooze
			// hash as its request code and then advances it, so it does not replace a pending
			// snooze alarm.
			Intent intent = new Intent();
			intent.setAction("com.brilarel.alarm.SET_WAKE_UP_CHECK");
			PendingIntent checking = PendingIntent.getBroadcast(Waking.this, PendingIntents.getHashForPIAtSnooze(this), 
		    		intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			PendingIntents.incHashForPIAtSnooze(this);
			
			AlarmManager alarmMan = (AlarmManager) getSystemService(Context.ALARM_SERVICE); //get access to alarm manager
			alarmMan.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60*1000 , checking);//1 minute
		}
		
		//---------------------------------------------------------
		private void dismissAlarm()
		{
    		//finish alarm
			onStop = false;
    		// These flags stop onStop from snoozing and stop any running progress thread before
    		// the activity finishes.
    		stopProgressThread = true;
   			end = true;
   			    			    
   			
			// Elapsed time since the first ring, split into parts. Example: 3725 s gives 1 hour, 2
			// minutes and 5 seconds, and parts equal to zero are left out of the text.
			long timeNow = System.currentTimeMillis();
			long timeDiff = ((timeNow - timeStarted)/1000);
			int seconds = (int) (timeDiff % 60);
			timeDiff /= 60;
			int minutes = (int) (timeDiff % 60);
			timeDiff /= 60;
			int hours = (int) (timeDiff);
			
			String time = (hours == 0? "" : (Integer.toString(hours) + " " + getResources().getString(R.string.hour) + ", ")) +   
					(minutes == 0? "" : (Integer.toString(minutes) + " " + getResources().getString(R.string.minute) + ", ")) +
							(seconds == 0? "" : (Integer.toString(seconds) + " " + getResources().getString(R.string.seconds)));
			
	    	String special = getResources().getString(R.string.AlarmDismissedAfterENDSPECIAL);
	    	if(special == null)
	    		special = "";
			
			Toast.makeText(this, getSayHelloForTime() + ". " + getResources().getString(R.string.AlarmDismissedAfter) + " " + time + special, Toast.LENGTH_LONG).show();
			
			//setOnCheck
			if(wakeUpCheck)
			checkMeAfterDissmis();
			
			finish();
		}
		
		/**
		 * Reads the alarm's own settings, then the app-wide ones. With a gentle rise, volume is
		 * forced to 1 so the service can start quietly.
		 */
		private void loadBasicPreferences(String nameXML)
		{
			SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, MODE_PRIVATE); 
			 
			 //load song preferences, deafult song? or error
			 pathToSong = mySharedPreferences.getString("pathToSong","123/Default ringtone.mp3");  
			 timeToSnooze = mySharedPreferences.getInt("snoozeTime", 300000);
			 vibrate = mySharedPreferences.getBoolean("vibratePref", false);  
			 incVol = mySharedPreferences.getBoolean("voice", false);
			 volume = mySharedPreferences.getInt("settedVolume", setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
			 if(incVol)
				 volume = 1;
			 wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", false);
			 wakeType = mySharedPreferences.getString("wakeType", "Slide button");
			 
			  
			 //load app settings as well
			 SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE); 	
			 // The app-wide settings are read for every firing; they are never copied into snooze
			 // files.
			 ringInSilent = settings.getBoolean("ringInSilent", true);
			 snoozeAtFlip = settings.getBoolean("flipSnooze", false); 
			 show_image = settings.getBoolean("isImage", true);
			 pathToImage = settings.getString("imagePath", "default_image");
		}
		
		/**
		 * Same keys and defaults as loadBasicPreferences, read from the snooze file of a snoozed
		 * alarm.
		 */
		private void loadSnoozePreferences(String nameXML)
		{
			SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, MODE_PRIVATE); 
			 
			 //load song preferences, deafult song? or error
			 pathToSong = mySharedPreferences.getString("pathToSong","123/Default ringtone.mp3");  
			 timeToSnooze = mySharedPreferences.getInt("snoozeTime", 300000);
			 vibrate = mySharedPreferences.getBoolean("vibratePref", false);  
			 incVol = mySharedPreferences.getBoolean("voice", false);		
			 volume = mySharedPreferences.getInt("settedVolume", setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
			 if(incVol)
				 volume = 1;
			 wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", false);
			 wakeType = mySharedPreferences.getString("wakeType", "Slide button");
			//load also settings no matter if it is snooze or not
			 
			 SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE); 	
			 ringInSilent = settings.getBoolean("ringInSilent", true);
			 snoozeAtFlip = settings.getBoolean("flipSnooze", false); 
			 show_image = settings.getBoolean("isImage", true);
			 pathToImage = settings.getString("imagePath", "default_image");
		}
		
		/**
		 * Writes the per-alarm keys that loadSnoozePreferences reads back. commit() writes
		 * synchronously, so the file is complete before the snooze broadcast is scheduled.
		 */
		private void saveAsSnoozePreferences(String nameXML)
		{
			SharedPreferences mySharedPreferences = getSharedPreferences(nameXML, MODE_PRIVATE); 		
			SharedPreferences.Editor editor = mySharedPreferences.edit();  

			 editor.putString("pathToSong", pathToSong);
			 editor.putBoolean("vibratePref", vibrate);  
			 editor.putInt("snoozeTime", timeToSnooze); 
			 // The saved volume is the value after the gentle-rise override, so a gentle alarm
			 // starts again at 1 after snoozing.
			 editor.putInt("settedVolume", volume);
			 editor.putBoolean("voice", incVol);	
			 editor.putBoolean("wakeUpChecker", wakeUpCheck);
			 editor.putString("wakeType", wakeType);
	         editor.commit();  
		}
		
		/**
		 * Days from the alarm are coloured using index 0 for Monday through 6 for Sunday; today's
		 * label is then replaced by its full name and coloured even if the alarm is not set for
		 * it.
		 */
		private void initDays()
		{
			 mo = (TextView) findViewById(R.id.wakingMo);
			 tu = (TextView) findViewById(R.id.wakingTu);
			 we = (TextView) findViewById(R.id.wakingWe);
			 th = (TextView) findViewById(R.id.wakingTh);
			 fr = (TextView) findViewById(R.id.wakingFr);
		     sa = (TextView) findViewById(R.id.wakingSa);
			 su = (TextView) findViewById(R.id.wakingSu);
			  
			 if(alarm.days[0])
				 mo.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[1])
				 tu.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[2])
				 we.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[3])
				 th.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[4])
				 fr.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[5])
				 sa.setTextColor(Color.parseColor(colorSettedDay));
			 if(alarm.days[6])
				 su.setTextColor(Color.parseColor(colorSettedDay));
			 
			// Calendar numbers Sunday as 1 and Saturday as 7, so day 2 maps to index 0 (Monday)
			// and day 1 to index 6 (Sunday).
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			
			if(day == 2)
			{
				mo.setText(getResources().getString(R.string.Monday));
				if(!alarm.days[0])
					mo.setTextColor(Color.parseColor(colorSettedDay));
			}
			if(day == 3)
			{
				tu.setText(getResources().getString(R.string.Tuesday));
				if(!alarm.days[1])
					tu.setTextColor(Color.parseColor(colorSettedDay));
			}
			if(day == 4)
			{
				we.setText(getResources().getString(R.string.Wednesday));
				if(!alarm.days[2])
					we.setTextColor(Color.parseColor(colorSettedDay));
			}
			if(day == 5)
			{
				th.setText(getResources().getString(R.string.Thursday));
				if(!alarm.days[3])
					th.setTextColor(Color.parseColor(colorSettedDay));
			}
			if(day == 6)
			{
				fr.setText(getResources().getString(R.string.Friday));
				if(!alarm.days[4])
					fr.setTextColor(Color.parseColor(colorSettedDay));
			}
			if (day == 7)
			{
				sa.setText(getResources().getString(R.string.Saturnday));
				if(!alarm.days[5])
					sa.setTextColor(Color.parseColor(colorSettedDay));
			}
			if (day == 1)
			{
				su.setText(getResources().getString(R.string.Sunday));
				if(!alarm.days[6])
					su.setTextColor(Color.parseColor(colorSettedDay));
			}
		}
		
		/**
		 * Only the "Solve equation" type goes through the math dialog; both branches of the else
		 * dismiss at once.
		 */
		private void onClickDismissAlarm()
		{
			
			//check if wake UP type is surve a equation
			msg = "dismiss";
			//std
        	if(math)
        	{
        		//showDialog
        	    showAlertDialog();
        	}
        	else
        	{
        		if(wakeType.equals("Slide button"))//default
        		{
          		  dismissAlarm();
        		}
        		else
        		{

         		  dismissAlarm();
        		}
        	}
		}
		
		private String getSayHelloForTime()
		{			
			Calendar cal = Calendar.getInstance();
			int h = cal.get(Calendar.HOUR_OF_DAY);
			
			// Before 12:00 it greets with good morning, from 12:00 to 18:59 with good afternoon,
			// and from 19:00 with good evening.
			return h < 12? 
					getResources().getString(R.string.GoodMorning) :  (h < 19 ? getResources().getString(R.string.GoodAfternoon) :
						getResources().getString(R.string.GoodEvening));
			
		}
		
		/**
		 * Only the AM/PM label is written to a view here; the clock digits are shown by the
		 * actualTime view.
		 */
		private void showMeTime()
		{				
			Calendar cal = Calendar.getInstance();
			//check for format
			int h_show = cal.get(Calendar.HOUR_OF_DAY);
			int m_show = cal.get(Calendar.MINUTE);
			String am_pm = "";
			
			if(!is24format)
			{
				am_pm = Clock.isAM_PM(h_show, m_show, is24format);
				h_show = cal.get(Calendar.HOUR);
				// In 12-hour mode Calendar.HOUR gives 0 for midnight and noon, which is shown as
				// 12.
				if(h_show == 0)
					h_show = 12;	
				m_show = cal.get(Calendar.MINUTE);//second format				
			}
			
			String h_show_str = Integer.toString(h_show);
			String m_show_str = Integer.toString(m_show);
			if(h_show < 10) h_show_str = "0" + h_show_str;
			if(m_show < 10) m_show_str = "0" + m_show_str;
			
			showAM_PM_format.setText(am_pm);
		
		}
		
		//check if the day, when the alarm was set, is compatible with today's date
		public static boolean dayIncosistant(int dayOfWeek, Clock alarmFired)
		{
			// Maps the Calendar weekday to the alarm's days index; MONDAY matches none of the
			// tests and keeps 0. Returns true only when today is not set and some other day is, so
			// a one-shot alarm is never inconsistent. Example: an alarm set for Monday and
			// Wednesday that fires on Tuesday gives index 1, which is not set, so it returns true.
			int today = 0;
			
			if(dayOfWeek == Calendar.TUESDAY)
				today = 1;
			if(dayOfWeek == Calendar.WEDNESDAY)
			{
				today = 2;
			}
			if(dayOfWeek == Calendar.THURSDAY)
			{
				today = 3;
			}
			if(dayOfWeek == Calendar.FRIDAY)
			{
				today = 4;
			}
			if(dayOfWeek == Calendar.SATURDAY)
			{
				today = 5;
			}
			if(dayOfWeek == Calendar.SUNDAY)
			{
				today = 6;
			}
			
			if(!alarmFired.days[today])
			{
				//check oneShot
				boolean isOneShotAlarm = true;
				for(int i = 0; i < 7; i++)
				if(alarmFired.days[i])
					isOneShotAlarm = false;
				
				return isOneShotAlarm? false : true;
			}
			else
			{
				return false;
			}
		}		
		
		
		//for images
		
		//Compute resize factor
				public static int computeResizeFactor(int height, int width)
				{
					//Max images is 2mb
					int max_points = MAX_IMAGE_SIZE_MB << 20;
					// The byte budget is divided by 4 bytes per pixel. Example: a 3000 x 4000
					// image has 12,000,000 pixels, and 12,000,000 / 524288 gives a factor of 22.
					max_points /= 4;					
					// Images under the budget give 0 or 1, which BitmapFactory treats as no
					// subsampling.
					int factor = (height*width) / max_points;
					
					return factor;
				}
				
				public Bitmap decodeSampledBitmapFromUri(Uri uri) throws FileNotFoundException {
					  try
					  {
					    // Decode image size
					    BitmapFactory.Options o = new BitmapFactory.Options();
					    // The first pass reads only the dimensions. The stream is then opened
					    // again because the first read has consumed it.
					    o.inJustDecodeBounds = true;
					    InputStream in = getContentResolver().openInputStream(uri);
					    BitmapFactory.decodeStream(in, null, o);
					    in.close();

					    // Calculate the correct factor to decode based on the max of 2mb image
					    o.inSampleSize = computeResizeFactor(o.outHeight, o.outWidth);

					    // Decode with inSampleSize and return
					    o.inJustDecodeBounds = false;
					    in = getContentResolver().openInputStream(uri);
					    // The second pass decodes with inSampleSize set from the measured
					    // dimensions, which keeps the bitmap close to the memory budget.
					    Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
					    in.close();
					    return bitmap;
					  }
					  catch (IOException e) {
					    // Any I/O error is turned into FileNotFoundException so the caller in
					    // onCreate falls back to the default image.
					    throw new FileNotFoundException("Image not found");
					  }
				}
				
				/**
				 * Playback settings travel to the service as bind-intent extras. BIND_AUTO_CREATE
				 * creates the service if needed, and onServiceConnected starts playing.
				 */
				void doBindService() {
			        // Establish a connection with the playing service.
			        Intent i = new Intent();
			        i.setAction("com.brilarel.alarm.PlayAlarmService.BIND_PLAYING_SERVICE");
		        // Setting the package limits the action to this app's own service.
		        i.setPackage(getPackageName());
			        
			        Bundle b = new Bundle();
			        b.putInt("volume", volume);
			        b.putString("pathToSong", pathToSong);
			        b.putBoolean("vibrate", vibrate);
			        b.putBoolean("isGentleWakeUp", incVol);
			        
			        i.putExtras(b);
			        
			        bindService(i, mConnection, Context.BIND_AUTO_CREATE);
			        mIsBound = true;
			        
			        
			    }

			    /**
			     * mIsBound makes repeated calls from onStop and onDestroy unbind only once.
			     */
			    void doUnbindService() {
			        if (mIsBound) {
			            // Detach our existing connection.
			            unbindService(mConnection);
			            mIsBound = false;
			        }
			    }
			    

}
