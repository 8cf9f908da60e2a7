package com.brilarel.alarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help texts in the chosen language.
 */
public class DialogHelp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so the layout is inflated after it.
		LanguageMapper.applySavedLanguage(getBaseContext());

		setContentView(R.layout.dialog_help);
	}
}
