/*
 * Lets the user switch the alarm between a system ringtone and an audio file, starting the
 * matching picker on each radio tap. A picked sound becomes a file path and is checked by its
 * extension; only then does it replace the current choice. showChoice redraws the radios and the
 * shown name from the two fields after every result. Done returns the fields as they stand, so the
 * values passed in come back unchanged when no valid pick was made.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Chooses the alarm's tone type ("Ringtone" or "Song") and its sound. Started with the extras
 * "pathToSong" and "toneType"; Done returns both, back returns nothing.
 */
public class DialogRingtone extends Activity {
	/**
	 * Request codes that tell the two pickers' results apart in onActivityResult.
	 */
	private static final int PICK_RINGTONE = 1;
	private static final int PICK_SONG = 2;

	String pathToSong;
	String toneType;
	RadioButton ringtoneRadio;
	RadioButton songRadio;
	TextView songName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageMapper.applySavedLanguage(getBaseContext());

		setContentView(R.layout.dialog_ringtoneselect);
		pathToSong = getIntent().getStringExtra("pathToSong");
		toneType = getIntent().getStringExtra("toneType");
		// Missing extras fall back to the default sound as a ringtone, so showChoice always has
		// non-null values to compare.
		if (pathToSong == null) pathToSong = ClockPreferences.DEF_SONG;
		if (toneType == null) toneType = "Ringtone";

		ringtoneRadio = (RadioButton) findViewById(R.id.radio0);
		songRadio = (RadioButton) findViewById(R.id.radio1);
		songName = (TextView) findViewById(R.id.PathToMusicView);
		showChoice();

		ringtoneRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
				// Hiding the default and silent entries keeps the returned Uri a concrete sound.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				startActivityForResult(intent, PICK_RINGTONE);
			}
		});
		songRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				startActivityForResult(Intent.createChooser(intent,
						getResources().getString(R.string.settings_selectMusicFile)), PICK_SONG);
			}
		});
		Button done = (Button) findViewById(R.id.button1);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returning = new Intent();
				returning.putExtra("toneType", toneType);
				returning.putExtra("pathToSong", pathToSong);
				setResult(RESULT_OK, returning);
				finish();
			}
		});
	}

	private void showChoice() {
		// Both radios are set from toneType, which undoes the check a tap left behind when that
		// pick was cancelled or refused.
		ringtoneRadio.setChecked(toneType.equals("Ringtone"));
		songRadio.setChecked(toneType.equals("Song"));
		try {
			songName.setText(RingtoneSong.getSongName(pathToSong, this));
		} catch (InvalidSoundLoadException e) {
			songName.setText(e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null
				&& (requestCode == PICK_RINGTONE || requestCode == PICK_SONG)) {
			// The ringtone picker returns its Uri in an extra; the content chooser returns it as
			// the intent's data.
			Uri uri = requestCode == PICK_RINGTONE
					? (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
					: data.getData();
			String path = RingtoneSong.getPath(this, uri);
			if (path == null) {
				Toast.makeText(this, getResources().getString(R.string.settings_invalidSongSelectedException),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Only the extension is checked, so "wake.mp3" is accepted and both fields
					// change together, while "notes.txt" throws before either field is touched.
					RingtoneSong.isSongFormatValid(RingtoneSong.getSongName(path, this), this);
					pathToSong = path;
					toneType = requestCode == PICK_RINGTONE ? "Ringtone" : "Song";
				} catch (InvalidSoundLoadException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// A cancelled or refused pick keeps the previous choice.
		showChoice();
	}
}
