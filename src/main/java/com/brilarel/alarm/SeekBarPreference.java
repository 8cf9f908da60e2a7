/*
 * A dialog preference that edits either the music volume level or the snooze time in minutes,
 * chosen by the usedFor string given to the constructor. The constructor sets the starting value,
 * title, summary and range. The dialog maps that value onto a seek bar offset by MIN_VALUE, and
 * each move updates the value and the summary. Closing with OK persists the value; any other close
 * restores the value held when the dialog opened.
 */
package com.brilarel.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final static int MIN_VALUE = 1;
	private int mMaxValue;
	private int mDefaultValue;
	private int mCurrentValue;
	private int mValueOnOpen;
	private SeekBar mSeekBar;
	private TextView mValueText;
	private Context ctx;
	private String title;
	private String usedFor;
	private String summary;
	
	public SeekBarPreference(Context context, String usedFor, int val) {
		super(context, null);

		ctx = context;
		this.usedFor = usedFor;
		// For "setVolume", val is taken as a stream level; the range tops out at the music stream
		// maximum, with half of it as default.
		if(usedFor.equals("setVolume")) {
			mCurrentValue = val;
			title = context.getResources().getString(R.string.SetVolume);
			summary = context.getResources().getString(R.string.Volume)+": "+mCurrentValue;
			mMaxValue = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mDefaultValue = mMaxValue/2;
		}
		if(usedFor.equals("setSnooze")) {
			// For "setSnooze", val is milliseconds: 300000 / 60 / 1000 gives 5; integer division
			// drops seconds, so 90000 gives 1.
			mCurrentValue = (val/60)/1000;//(minutes)
			title = context.getResources().getString(R.string.SetSnoozeTime);
			summary = context.getResources().getString(R.string.SnoozeTime)+": "+mCurrentValue;
			mMaxValue = 15;
			mDefaultValue = 5;
		}
	}
	
	@Override 
	protected View onCreateDialogView() {
		
		final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View assembled = li.inflate(R.layout.dialog_seekbar, null);
		
		TextView minValue = (TextView) assembled.findViewById(R.id.minValue);
		minValue.setText(Integer.toString(MIN_VALUE));
		TextView maxValue = (TextView) assembled.findViewById(R.id.maxValue);
		maxValue.setText(Integer.toString(mMaxValue));
		TextView setToShow = (TextView) assembled.findViewById(R.id.setToShow);
		setToShow.setText(this.title);
		
		// Kept so a dialog closed without OK can put the value back.
		mValueOnOpen = mCurrentValue;
		mSeekBar = (SeekBar) assembled.findViewById(R.id.seekBar1);
		// Seek bar progress starts at 0, so both ends shift down by MIN_VALUE: max 15 gives a bar
		// max of 14, and value 5 sits at progress 4.
		mSeekBar.setMax(mMaxValue - MIN_VALUE);
		mSeekBar.setProgress(mCurrentValue - MIN_VALUE);
		mSeekBar.setOnSeekBarChangeListener(this);
		
		mValueText = (TextView) assembled.findViewById(R.id.curValue);
		mValueText.setText(Integer.toString(mCurrentValue));
		
		return assembled;
	}
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			if (shouldPersist()) {
				// Stores the level or the minutes as shown, not milliseconds.
				persistInt(mCurrentValue);
			}

			notifyChanged();
		}
		else {
			// Back or a touch outside keeps nothing of the drag.
			onProgressChanged(mSeekBar, mValueOnOpen - MIN_VALUE, false);
		}
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// Clearing the negative button leaves OK, Back or an outside touch as the only ways to
		// close.
		builder.setNegativeButton(null, null);
	}
	
	@Override 
	  public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) { 
	    // Undoes the MIN_VALUE shift: progress 4 becomes 5.
	    mCurrentValue = MIN_VALUE + value; 
	      
	    mValueText.setText(Integer.toString(mCurrentValue)); 
      
	    if(usedFor.equals("setSnooze"))
	    this.setSummary(ctx.getResources().getString(R.string.SnoozeTime)+": "+mCurrentValue + " "+ctx.getResources().getString(R.string.MinutesShort)+".");
	    if(usedFor.equals("setVolume"))
		this.setSummary(ctx.getResources().getString(R.string.Volume)+": "+mCurrentValue);
	  }
	
	  public int getVolume() {
	    return mCurrentValue;
	  }
	  
	  public void setVolume(int vol) {
	    mCurrentValue = vol;
	  }
	  
	  public int getSnoozeTime() {
		    // Minutes back to milliseconds: 5 becomes 300000.
		    return mCurrentValue*60*1000;
	  }
		  
	  public void setSnoozeTime(int time) {
		    mCurrentValue = (time/60)/1000;//minutes	
	  }
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
