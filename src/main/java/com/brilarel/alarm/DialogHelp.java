package com.brilarel.alarm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Locale;

/**
 * Shows the help texts in the chosen language.
 */
public class DialogHelp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String myLanguage = settings.getString("languagePref", getResources().getString(R.string.english));
		Locale locale = new Locale(LanguageMapper.getLanguageCode(myLanguage, this));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.dialog_help);
	}
}
