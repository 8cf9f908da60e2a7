package com.brilarel.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.IOException;

public class PlayAlarmService extends Service{

	// Binder given to clients
    private final IBinder mBinder = new PlayAlarmBinder();
    
    Thread t1;
    //path to selected song of the user
    String pathToSong;
    
    
    
    //if the ringer mode is not silent or vibration being said by user play sound
    boolean ring = true;
    
    //aux_var for song volume
    int volume;
    
    int volumeOnBeginn = 0;
    
    //is the gentle wake up on?
    boolean incVolume = false;
    
    //vibrate
    boolean vibrate = true;
    
	//how long is the vibrate_gap
	int vibrateGap_thread = Waking.VIBRATE_BEGIN_GAP;
	//time that the thread should sleep for
	int sleep1_thread = 0;
	//time that the thread should sleep for
	int sleep2_thread = 0;
	//flag to stop the thread
	boolean stopThread = false;
	//flag to tell that the vibration has started
	boolean vibrating_thread = false;
	
	boolean vibrating2_thread = false;
    
    //to change the volume on mediaPlayer
    AudioManager setVol;
    //to to the vibration
	Vibrator vibrator;
	
	//length in milli sec.
	long[] pattern = {
			0,
			500,
			1000
			};
	
	Clock alarm;
	
	private MediaPlayer mediaPlayer;
	
	boolean isMediaPlayerCreated = false;
	
	/**
	 * Gets the system services and remembers the music volume at the start.
	 */
	@Override
	public void onCreate(){
		setVol = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		volumeOnBeginn = setVol.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startID){
		if(setVol == null)
			setVol = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(vibrator ==null)
			vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Must run before the ringer check, since it resets volume from the intent.
		getDataFromIntent(intent);
    	
		ring = true;
    	//check if ringer on silent mode
        if(setVol.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || setVol.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        	ring = getSharedPreferences("settings",MODE_PRIVATE).getBoolean("ringInSilent", 
        			true);
        if(!ring)
        	volume = 0;
        
        //if the mediaPlayer is not created create it.
        if(!isMediaPlayerCreated)
        	createAndPrepareMediaPlayer();
    	 
        //play
        mediaPlayerPlay();
		// We wan't the service to continue running until it is explicitly
		// stopped, so a restart after the system kills it gets this intent again.
		return START_REDELIVER_INTENT;
	}
	
	

	@Override
	public void onDestroy() {
		// Assumes a player was created by onStartCommand or onBind before destroy.
		mediaPlayer.release();
		if(vibrator!=null)
			vibrator.cancel();
		// Ends the ramp thread at its next check; it may still be sleeping.
		this.stopThread = true;
		setVol.setStreamVolume(AudioManager.STREAM_MUSIC, volumeOnBeginn, 0);
	}
	
	@Override
    public IBinder onBind(Intent intent) {
		getDataFromIntent(intent);
		//if the mediaPlayer is not created create it.
		if(!isMediaPlayerCreated){
			if(setVol == null)
				setVol = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if(vibrator ==null)
				vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        createAndPrepareMediaPlayer();
		}
        return mBinder;
    }
	
	/**
	 * creates MediaPlayer from the "pathToSong" and if it failes use the default ringtones.
	 */
	private void createAndPrepareMediaPlayer(){
		// Set before creation so a failed fallback chain is not retried on the next start.
		isMediaPlayerCreated = true;
		//clean  if a mediaPlayer has already used it.
        if(mediaPlayer != null)
        	mediaPlayer.release();

        //if we have non selected ringtone.
		if(pathToSong.equals("123/Default ringtone.mp3")){
	        mediaPlayer = new MediaPlayer();
	    	try {
	    		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	    		if(alert!=null)
	    			mediaPlayer.setDataSource(this, alert);
	    		else
	    			setDataSourceFromResource(getResources(), mediaPlayer, R.raw.in_call_alarm);
	    	} catch (IOException e) {//error on setting selected ringtone
	    		//clean 
	    		if(mediaPlayer!=null){
		    		mediaPlayer.reset();
		    		mediaPlayer.release();
	    		}
	    		mediaPlayer = null ;
	    		
	    		//set default ringtone.
	    		mediaPlayer = new MediaPlayer();
	    		try {
					setDataSourceFromResource(getResources(), mediaPlayer, R.raw.in_call_alarm);	
	    		} catch (IOException e2) {
						e2.printStackTrace();
				}
				e.printStackTrace();
	    	} 
		} 
		else{
	    	
	    	//set the pathToSong as ringtone.
	    	mediaPlayer = new MediaPlayer();
	    	try {
	    		// On IOException the chain falls back to the default ringtone, then the default
	    		// alarm, then the bundled raw sound.
	    		mediaPlayer.setDataSource(pathToSong.toString());
	    	} catch (IllegalArgumentException e1) {
	    		e1.printStackTrace();
	    	} catch (IOException e1) {
				//set default ringtone.
				try {
					//clean
					if(mediaPlayer!=null){
			    		mediaPlayer.reset();
			    		mediaPlayer.release();
		    		}
					mediaPlayer = null ;
					
					//set default
		    		mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);	
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					handleExceptionOnMediaPlayerCreate();
				e.printStackTrace();
				} catch (IllegalStateException e) {
					handleExceptionOnMediaPlayerCreate();	
					e.printStackTrace();
				} catch (IOException e) {
					//set default ringtone.
					try {
						//clean 
						if(mediaPlayer!=null){
				    		mediaPlayer.reset();
				    		mediaPlayer.release();
			    		}
			    		mediaPlayer = null ;
			    		
			    		//set default
			    		mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(this, Settings.System.DEFAULT_ALARM_ALERT_URI);	
					} catch (IllegalArgumentException e2) {
						e2.printStackTrace();
					} catch (SecurityException e2) {
						handleExceptionOnMediaPlayerCreate();
					e2.printStackTrace();
					} catch (IllegalStateException e2) {
						handleExceptionOnMediaPlayerCreate();
						e2.printStackTrace();
					} catch (IOException e2) {
						handleExceptionOnMediaPlayerCreate();
						e2.printStackTrace();
					}
					e1.printStackTrace();
				}
			}   
		}
	    //prepare the mediaPlayer
        try {
			// If prepare fails, the same fallback order is tried again, each with its own prepare.
			mediaPlayer.prepare();
		} catch (IOException e) {
	    	try {
	    		if(mediaPlayer!=null){
		    		mediaPlayer.reset();
		    		mediaPlayer.release();
		    		}
					mediaPlayer =null;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
					mediaPlayer.prepare();
			} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
			} catch (SecurityException e1) {
						handleExceptionOnMediaPlayerPrepare();
						
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				handleExceptionOnMediaPlayerPrepare();
				e1.printStackTrace();
			} catch (IOException e1) {
				try {
					if(mediaPlayer!=null){
			    		mediaPlayer.reset();
			    		mediaPlayer.release();
					}
					mediaPlayer = null ;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(this, Settings.System.DEFAULT_ALARM_ALERT_URI);	
					mediaPlayer.prepare();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				} catch (SecurityException e2) {
					handleExceptionOnMediaPlayerPrepare();
					e2.printStackTrace();
				} catch (IllegalStateException e2) {
					handleExceptionOnMediaPlayerPrepare();
					e2.printStackTrace();
				} catch (IOException e2) {
					handleExceptionOnMediaPlayerPrepare();
					e2.printStackTrace();
				}
				e1.printStackTrace();
			}
		} catch (IllegalStateException e) {
			handleExceptionOnMediaPlayerPrepare();
		}
	}
	
	/**
	 * This method plays the media player and start the thread if "incVolume" on
	 */
	public void mediaPlayerPlay(){
		//if its playing from the begin yet we started the vibrations than finish it and start it again 
        //in order to have it from the begin.
        if(incVolume && vibrating_thread && vibrate){
	        	vibrator.cancel();
	        	vibrator.vibrate(pattern,0);
		}
        
        //set the volume by the aux_var volume
        if(!ring)
        	volume = 0;

        // The shared music stream volume is changed here; onDestroy puts back the value saved in
        // onCreate.
        setVol.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		
		//start playing
    	this.mediaPlayer.start();
    	// Looping is set after start so the alarm repeats until it is paused or the service is
    	// destroyed.
    	this.mediaPlayer.setLooping(true);
    	
    	//start vibrating if chosen so
        if(vibrate && !incVolume)
    		vibrator.vibrate(pattern,0);
        //start a thread which will gently wake-up the user
    	if(incVolume){
    		stopThread = false;
    		runNewThread();
    	}
    	
	}
	
	private void runNewThread(){
			// The counters are reset so a restarted gentle wake-up begins its ramp from the first
			// step.
			sleep1_thread = 0;
			sleep2_thread =0;
			vibrating_thread = false;
			vibrating2_thread = false;
			vibrateGap_thread = Waking.VIBRATE_BEGIN_GAP;
			// Fields shared with this thread are plain fields, and stopThread is the only way to
			// end it early.
			t1 = new Thread() {
				@Override
	        	public void run() {
	        		int max = setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        		//if its vibrating and when when should it start so it would add to that second
	        		if(vibrate && !vibrating_thread){
		        		vibrator.vibrate(Waking.VIBRATE_ONE_SHOT);
		        		try {
							Thread.sleep(Waking.VIBRATE_ONE_SHOT);
						} catch (InterruptedException | IllegalArgumentException e) {
						} 
	        		}
	        		// Raises the music volume one step per loop until it reaches the stream
	        		// maximum or stopThread is set; volume starts from the intent value, or 0 when
	        		// ring is false.
	        		while(volume<max){
	        			if(stopThread){
	        				break;
	        			}
	        			if(!vibrating_thread && !vibrating2_thread){
	        				// The vibrate gap starts at 6000 and shrinks by 1000 per loop, so the
	        				// second sleep shortens, e.g. first loop sleep1 4000, sleep2 2000.
	        				sleep1_thread = Waking.INC_VOLUME_TIME - sleep2_thread;
	        				sleep2_thread = vibrateGap_thread - sleep1_thread;
	        			}
	        			if(!vibrate){
	        				sleep1_thread = Waking.INC_VOLUME_TIME;
		        			sleep2_thread = 0;
	        			}
	        			// Once the steady pattern runs, only the rest of the 4000 ms step is slept
	        			// and the second sleep is dropped.
	        			if(vibrating_thread){
	        				sleep1_thread = Waking.INC_VOLUME_TIME - sleep2_thread;
	        				sleep2_thread = 0;
	        				vibrating2_thread = true;
	        			}
	        			// sleep2 can exceed 4000 in early loops, which would make sleep1 negative;
	        			// Thread.sleep rejects negative values.
	        			if(sleep1_thread<0){
	        				sleep1_thread = 0;
	        			}
	        			try {
							Thread.sleep(sleep1_thread);
						} catch (InterruptedException | IllegalArgumentException e) {
						}
	        			// Volume is only raised while ring is on, but the loop still ends because
	        			// volume is read back each time.
	        			if(ring && !stopThread){
	        				incVolumeMediaPlayer();
	        			}
	        			volume = getMediaPlayerVolume();
	        			try{
	        				if(vibrate && !vibrating_thread)
	        					Thread.sleep((sleep2_thread - Waking.VIBRATE_ONE_SHOT)<0? 0 : sleep2_thread-Waking.VIBRATE_ONE_SHOT);
	        			} catch (InterruptedException | IllegalArgumentException e) {
	        			   
	        			}
	        			// After four loops the gap is 2000 or less and the short buzzes change
	        			// into the repeating pattern.
	        			vibrateGap_thread-=Waking.VIBRATE_DEC_GAP;
	        			if(vibrateGap_thread<=Waking.VIBRATE_END_GAP && !vibrating_thread && vibrate){
	        			  vibrating_thread = true;
			        	  vibrator.cancel();
			        	  if(!stopThread)
			        		  vibrator.vibrate(pattern,0);
	        			}
	        			else{
	        				if(vibrateGap_thread>Waking.VIBRATE_END_GAP && vibrate && !stopThread && !vibrating_thread){
			        		  vibrator.cancel();
			        		  vibrator.vibrate(Waking.VIBRATE_ONE_SHOT);
					          try {
								Thread.sleep(Waking.VIBRATE_ONE_SHOT);
							} catch (InterruptedException | IllegalArgumentException e) {
							} 
	        				}
	        			}
	        			
	        			// If full volume comes before the gap runs out, the steady pattern is
	        			// started here so vibration does not end with the loop.
	        			if(volume>=max && !vibrating_thread && vibrate){
	        				vibrator.cancel();
	        				if(!stopThread)
	        					vibrator.vibrate(pattern,0);
	        				vibrating_thread = true;
	        			}
	        		}
	        	}
			};
			t1.start();
			
	}
	
	private void incVolumeMediaPlayer(){
		setVol.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
		volume = setVol.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	private int getMediaPlayerVolume(){
		return volume;
	}
	
	public void mediaPlayerPause(){
    	// stopThread ends the ramp thread, so a later play call starts a new one.
    	this.mediaPlayer.pause();
    	if(vibrate)
    		vibrator.cancel();
    	this.stopThread = true;
	}
	
	/**
	 * Set the source of a MediaPlayer object to a resource in your application
	 */
	private void setDataSourceFromResource(Resources resources, MediaPlayer player, int res) throws IOException {
		  // Can return null, for instance for a compressed resource, and then the player gets no
		  // data source.
		  AssetFileDescriptor afd = resources.openRawResourceFd(res);
		  if (afd != null) {
		    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    afd.close();
		  }
		}
	
	private void handleExceptionOnMediaPlayerPrepare(){
		if(mediaPlayer!=null){
    		mediaPlayer.reset();
    		mediaPlayer.release();
		}
		mediaPlayer = null ;
		mediaPlayer = new MediaPlayer();
		try {
			setDataSourceFromResource(getResources(), mediaPlayer, R.raw.in_call_alarm);
			mediaPlayer.prepare();	
		} catch (IOException e3) {
			e3.printStackTrace();
		}	
	}
	
	private void handleExceptionOnMediaPlayerCreate(){
		//clean
		if(mediaPlayer!=null){
    		mediaPlayer.reset();
    		mediaPlayer.release();
    		}
			mediaPlayer =null;
			mediaPlayer = new MediaPlayer();
		  try {
			  setDataSourceFromResource(getResources(), mediaPlayer, R.raw.in_call_alarm);
		  } catch (IOException e3) {
			  e3.printStackTrace();
		  }	
	}
	
	/**
     * Class used for the client Binder.
     */
    public class PlayAlarmBinder extends Binder {
        /**
         * Clients use this to call mediaPlayerPlay and mediaPlayerPause on the running service.
         */
        PlayAlarmService getPlayAlarmService() {
            // Return this instance so clients can call public methods
            return PlayAlarmService.this;
        }
    }
    /**
     * get all exists data from the given intent.
     */
    private void getDataFromIntent(Intent intent){
    	// The default is half the stream maximum when the intent has no volume.
    	volume = intent.getIntExtra("volume", setVol.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
    	pathToSong = intent.getStringExtra("pathToSong");
    	incVolume = intent.getBooleanExtra("isGentleWakeUp", false);
    	vibrate = intent.getBooleanExtra("vibrate", false);
    }
	
}
