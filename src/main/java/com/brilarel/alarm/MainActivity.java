/*
 * Main tab screen, which on first launch also seeds the app's stored data. When the alarm database
 * file is missing, it creates the database, saves one starter alarm and writes its settings to a
 * preferences file named "0". It copies the same settings into "default" and stores a language
 * name taken from the system locale. Every launch then maps the saved language name to a locale
 * through LanguageMapper, applies it before inflating the layout, and builds two tabs hosting
 * AlarmsTabs and SettingsTab.
 */
package com.brilarel.alarm;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class MainActivity extends TabActivity {
   TabHost tabHost;
   TextView timeToShow;
   ListView lv;
   TextView tw;
   CheckBox alarmSetted;
   Button problems;
  
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The absence of the database file is the only first-run test; once the file exists, none
    	// of this seeding runs again.
    	File myDB=getDatabasePath(AlarmsDatabase.ALARM_DB_NAME);
    	if(!myDB.exists()){
    		 AlarmsDatabase.createOrOpenAlarmDatabase(this);
    		 // Seven flags, with the first five on and the last two off.
    		 boolean workdays[] = { true,true,true,true,true,false,false};
        	 Clock alarm1=new Clock(8,00,false,workdays,getResources().getString(R.string.GoodMorning),"0");
        	 // The preferences file name matches the last argument given to Clock above, "0".
        	 SharedPreferences prefe=getSharedPreferences("0", MODE_PRIVATE);
    	    	SharedPreferences.Editor edit=prefe.edit();
    	    	AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Half of the music stream maximum, rounded down by integer division: a maximum of
				// 15 gives 7.
				int settedVolume=maxVolume/2;
				
				int snoozeTime=300000;
				String pathToSong="123/Default ringtone.mp3";
				boolean vibrate=true;
				boolean hlas=false;
				
				boolean inTichy=true;
				String ringtoneType="Ringtone";
				boolean wakeUpChecker=true;
				String wakeType="Slide button";
				edit.putString("pathToSong", pathToSong);
				edit.putBoolean("vibratePref", vibrate);
				edit.putInt("snoozeTime", snoozeTime);
				edit.putInt("settedVolume", settedVolume);
				edit.putString("ringtoneType", ringtoneType);
				edit.putBoolean("voice", hlas);
				
				edit.putBoolean("inTichy", inTichy);
				edit.putBoolean("wakeUpChecker", wakeUpChecker);
				edit.putString("wakeType", wakeType);
				
    	    	
				edit.commit();
    	    	 AlarmsDatabase.addAlarmToDatabase(alarm1, getApplicationContext());//ulozenie prveho alarmu
    	    	 
    	    	 // The "default" file receives exactly the same keys and values as file "0".
    	    	 SharedPreferences defaultPrefe=getSharedPreferences("default", MODE_PRIVATE);
     	    	SharedPreferences.Editor defaultedit=defaultPrefe.edit();
				defaultedit.putString("pathToSong", pathToSong);
				defaultedit.putBoolean("vibratePref", vibrate);
				defaultedit.putInt("snoozeTime", snoozeTime);
				defaultedit.putInt("settedVolume", settedVolume);
				defaultedit.putString("ringtoneType", ringtoneType);
				defaultedit.putBoolean("voice", hlas);
				
				defaultedit.putBoolean("inTichy", inTichy);
				defaultedit.putBoolean("wakeUpChecker", wakeUpChecker);
				defaultedit.putString("wakeType", wakeType);
				
	    	    	
				defaultedit.commit();
				SharedPreferences settings =  getSharedPreferences("settings", MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        String preferedLanguage="English";
		        // The system language picks the stored name: sk, cs and de map to Slovak, Czech
		        // and Deutsch, and anything else maps to English. These are the names
		        // LanguageMapper.getLanguageCode understands.
		        String languageCode=Locale.getDefault().getLanguage();
		        if(languageCode.equals("sk"))
		        	preferedLanguage="Slovak";
		        else if(languageCode.equals("cs"))
		        	preferedLanguage="Czech";
		        else if(languageCode.equals("de"))
		        	preferedLanguage="Deutsch";
		        editor.putString("languagePref", preferedLanguage);
		        
		        editor.commit();
	    	 }
        SharedPreferences settings =  getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Repeats the locale-based choice when settings has no languagePref even though the
        // database exists, so a name is always stored before it is mapped below.
        String myLanguage=settings.getString("languagePref", "not found");
        if (myLanguage.equals("not found")){
        	String languageCode=Locale.getDefault().getLanguage();
        	 myLanguage="English";
 	        if(languageCode.equals("sk"))
 	        	myLanguage="Slovak";
 	        else if(languageCode.equals("cs"))
 	        	myLanguage="Czech";
 	        else if(languageCode.equals("de"))
 	        	myLanguage="Deutsch";
 	        editor.putString("languagePref", myLanguage);
 	        
 	        editor.commit();
        }
        myLanguage=LanguageMapper.getLanguageCode(myLanguage, this);
        Locale locale = new Locale(myLanguage); 
          Locale.setDefault(locale);
          Configuration config = new Configuration();
          config.locale = locale;
          // Must run before setContentView so the layout and tab labels load strings for the
          // chosen language.
          getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	
        setContentView(R.layout.activity_main);
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        TextView titlestab1 = new TextView(this);
        TextView titlestab2 = new TextView(this);
        Intent alarmsIntent = new Intent(this, AlarmsTabs.class);
        Intent settingsIntent=new Intent(this, SettingsTab.class);
        
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        // The tags "ALARMS" and "SETTINGS" must match the strings createTabView compares against;
        // any other tag gets an empty label and no icon.
        setupTab(titlestab1, "ALARMS", alarmsIntent);
        setupTab(titlestab2, "SETTINGS", settingsIntent);
        
    }
    private void setupTab(final View view, final String tag, Intent intent) 
    {
       // Each tab gets a custom inflated indicator view instead of a plain text label, and hosts a
       // whole activity given by the intent.
       View tabview = createTabView(tabHost.getContext(), tag);
       TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
       tabHost.addTab(setContent);
    } 
    private static View createTabView( Context context, final String text) 
    {
       View view = LayoutInflater.from(context).inflate(R.layout.tab_custom_tabs, null);
       ImageView i=(ImageView)view.findViewById(R.id.imageViewTabs);
       TextView tv = (TextView) view.findViewById(R.id.tabsText);
       String textToShow="";
       if(text.equals("ALARMS")){
    	   textToShow=context.getResources().getString(R.string.alarmsUPPERCASE);
    	  
    	   i.setImageResource(R.drawable.device_access_alarms_tab);
       }
       else if (text.equals("SETTINGS")){
    	  
    	   textToShow=context.getResources().getString(R.string.settingsUPPERCASE);
    	   i.setImageResource(R.drawable.action_settings);
       }   
       tv.setText(textToShow);
       return view;
    }
    
}
