/*
 * Builds a feedback e-mail from the checked kind and the typed message when Send is pressed, and
 * offers it through a chooser of mail apps. The activity finishes once the chooser starts; when no
 * app can take the message, a toast is shown and the screen stays open with the text kept.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Writes feedback: its kind and a message, sent through the user's e-mail app.
 */
public class DialogEmail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageMapper.applySavedLanguage(getBaseContext());

		setContentView(R.layout.dialog_email);
		final RadioGroup kinds = (RadioGroup) findViewById(R.id.radioGroup1);
		final EditText message = (EditText) findViewById(R.id.editText1);
		Button send = (Button) findViewById(R.id.button1);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subject is the localized prefix, a space, then the checked button's label.
				RadioButton kind = (RadioButton) findViewById(kinds.getCheckedRadioButtonId());
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.SubjectEmail)
						+ " " + kind.getText());
				email.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
				try {
					// Checking resolution first sends "no handler" down the same path as a failed
					// start, so both reach the toast.
					if (email.resolveActivity(getPackageManager()) == null) {
						throw new ActivityNotFoundException();
					}
					startActivity(Intent.createChooser(email,
							getResources().getString(R.string.ProceedToSendEmail)));
					finish();
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(DialogEmail.this, getResources().getString(R.string.EmailClientsException),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
