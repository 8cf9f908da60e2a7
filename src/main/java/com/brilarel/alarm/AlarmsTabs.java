/*
 * Shows the user's alarms as a swipeable list and keeps four copies of them in step: the static
 * alarms array, the adapter list, the SQLite table reached through AlarmsDatabase, and the
 * schedules made through PendingIntents. Adding and editing go through NewAlarm1 and EditAlarm1 as
 * activities for result, with codes 10 and 20. Toggling, the context menu and swipe-dismiss change
 * the array and the adapter at once and post the database write to a Handler. After each change,
 * show_closestAlarmNotificationUpdateWidget reloads the alarms from the database and finds the
 * soonest one from its days/hours/minutes countdown. It then updates a persistent notification, a
 * nightly refresh broadcast and the home-screen widgets.
 */
package com.brilarel.alarm;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmsTabs extends ListActivity {
	SQLiteDatabase alarmDB = null;
	/**
	 * Shared with other classes and kept across activity instances. Element i must match row i of
	 * alarmsList, because clicks, toggles and deletes use a list position directly as an index
	 * here. The array grows and shrinks by copying into a new array one longer or one shorter.
	 */
	public static Clock alarms[] = new Clock[0]; // We will keep info about each
													// alarm here
	public static AlarmsTabs instance;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean APP_RUNNING = false;
	/**
	 * True between onStop and the next onStart.
	 */
	public static boolean APP_STOPPED = false;
	/**
	 * Application context saved in onCreate and returned by getActivityContext; it is null until
	 * the first onCreate runs.
	 */
	private static Context context;
	/**
	 * Whether the alarm was on when its edit screen opened; onActivityResult compares it with the
	 * edited state to decide on the turned-off toast.
	 */
	boolean turnedOnBeforeEdit = false;
	public static final int ALARM_ON_COLOR = Color.parseColor("#99cc00");
	public static final int ALARM_OFF_COLOR = Color.GRAY;
	/**
	 * Shared by showClosestAlarmNotification and hide_alarmNotification, and fetched again from
	 * the context each time either one runs.
	 */
	static NotificationManager mgr;
	AlarmAdapter alarmsList;
	CheckBox alarmSetted;
	SwipeDismissAdapter swipeDismissAdapter;
	static final String ALARM_DB_NAME = "AlarmsDB";
	static final String ALARM_DB_TABLE = "AlarmsInstances";
	/**
	 * Aliases for the menu ids; applyMenuChoice switches on the R.id values themselves.
	 */
	public static final int EDIT_ID = R.id.menu_edit;
	public static final int ONE_ID = R.id.menu_add;
	public static final int REMOVE_ID = R.id.menu_remove;
	static final int ANIMATION_DURATION = 400;
	/**
	 * When true, onCreate and onResume empty the alarms array so the list is rebuilt from the
	 * database, and onResume also restarts through MainActivity.
	 */
	public static boolean ONESHOT_ALARM_WAS_TURNED_OFF = false;
	public static String trying;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// --LANGUAGE UPDATE--//
		SharedPreferences settings = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Turns the saved language name, defaulting to the English string, into a locale. The
		// locale is made the process default and applied to the base context's resources before
		// the layout is inflated, so later string lookups use that language.
		String myLanguage = settings.getString("languagePref", this
				.getResources().getString(R.string.english));
		String langCode = LanguageMapper.getLanguageCode(myLanguage, this);
		Locale locale = new Locale(langCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
		// --------------------//

		if (ONESHOT_ALARM_WAS_TURNED_OFF) {
			// Emptying the static array makes loadAlarmsFromDB rebuild the list from the database,
			// instead of skipping rows that equal entries an earlier instance left in the array.
			alarms = new Clock[0];
			ONESHOT_ALARM_WAS_TURNED_OFF = false;
		}
		setContentView(R.layout.activity_alarms_tabs);

		instance = this;
		APP_RUNNING = true;
		Button addAlarmButton = (Button) findViewById(R.id.addAlarmButton);
		// Clears both settings-change flags, since the list built here already uses the current
		// time format and row design.
		SettingsTab.timeFormatChanged = false;
		SettingsTab.alarmDesignChanged = false;
		AlarmsDatabase.createOrOpenAlarmDatabase(this);
		context = getApplicationContext();
		// The adapter starts from whatever the static array still holds, so the adapter list and
		// the array begin in the same order.
		List<Clock> clocks = new ArrayList<Clock>();
		for (int i = 0; i < alarms.length; i++) {
			clocks.add(alarms[i]);
		}

		alarmsList = new AlarmAdapter(getApplicationContext(), clocks);
		// The dismiss callback removes swiped rows from the database, the adapter and the array.
		swipeDismissAdapter = new SwipeDismissAdapter(alarmsList,
				new MyOnDismissCallback(alarmsList));
		swipeDismissAdapter.setAbsListView(getListView());
		getListView().setAdapter(swipeDismissAdapter);
		// The dismiss wrapper drives the ListView; setListAdapter sets the list view's adapter
		// too, so it is given the wrapper as well.
		setListAdapter(swipeDismissAdapter);

		ListView lv = getListView();
		registerForContextMenu(lv);
		// Runs after the adapter exists, because addAlarm appends each loaded row to alarmsList.
		loadAlarmsFromDB();

		addAlarmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addButtonClicked();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		APP_RUNNING = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		APP_STOPPED = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
		APP_STOPPED = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		AlarmsDatabase.createOrOpenAlarmDatabase(this);

		// Empties the array and restarts through MainActivity, so a fresh instance rebuilds the
		// list from the database.
		if (ONESHOT_ALARM_WAS_TURNED_OFF) {
			alarms = new Clock[0];
			ONESHOT_ALARM_WAS_TURNED_OFF = false;
			finish();
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}

		// Setting the same adapter again makes the list rebuild its rows, so getView applies the
		// new time format or row design.
		if (SettingsTab.timeFormatChanged || SettingsTab.alarmDesignChanged) {
			SettingsTab.timeFormatChanged = false;
			SettingsTab.alarmDesignChanged = false;
			setListAdapter(swipeDismissAdapter);
		}

		// Runs on every return to the screen, so the notification and widgets reflect changes made
		// elsewhere.
		show_closestAlarmNotificationUpdateWidget(context);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// A tap on a row opens the edit screen for that position.
		onEditAlarmClicked(position);
	}

	/**
	 * Appends a copy of c to the array and that same array element to the adapter, unless an alarm
	 * equal under Clock.equals is already present. With toDB false (the load path) nothing is
	 * written or scheduled, and duplicates are skipped silently. With toDB true it also posts a
	 * database insert and schedules the alarm, or shows a toast when the alarm is a duplicate.
	 */
	public void addAlarm(Clock c, boolean toDB) {
		if (!findAlarm(c)) {
			Clock[] newAlarms = new Clock[0];
			if (!toDB) {
				newAlarms = new Clock[alarms.length + 1];
				for (int i = 0; i < alarms.length; i++) {
					newAlarms[i] = alarms[i];
				}
				alarms = newAlarms;
				alarms[alarms.length - 1] = new Clock(c);

				// The adapter gets the very object stored in the array, so later changes to
				// alarms[i].setted show up in that row.
				alarmsList.add(alarms[alarms.length - 1]);
				alarmsList.notifyDataSetChanged();

				ListView lv = getListView();
				registerForContextMenu(lv);

			}
			if (toDB) {
				newAlarms = new Clock[alarms.length + 1];
				for (int i = 0; i < alarms.length; i++) {
					newAlarms[i] = alarms[i];
				}
				alarms = newAlarms;
				alarms[alarms.length - 1] = new Clock(c);
				// A separate copy for the posted insert, so the row written is the alarm as it was
				// added, even though the runnable runs later.
				final Clock alarmTODB = new Clock(
						alarms[alarms.length - 1]);
				Handler handler = new Handler();
				Runnable r = new Runnable() {

					@Override
					public void run() {
						AlarmsDatabase.addAlarmToDatabase(
								alarmTODB, getApplicationContext());

					}
				};
				// A Handler built without arguments uses this thread's looper, so the insert runs
				// after this method and the current message finish.
				handler.post(r);

				alarmsList.add(alarms[alarms.length - 1]);
				alarmsList.notifyDataSetChanged();

				ListView lv = getListView();
				registerForContextMenu(lv);
				// The new alarm is scheduled right away, at the end of the array.
				PendingIntents
						.createNewPendingIntentForAlarm(
								alarms[alarms.length - 1],
								AlarmsTabs.this);
			}
		} else {
			if (toDB) {
				String infoToShow = getResources()
						.getString(R.string.toast_alarms_tabs_same_alarm_alreade_added);
				Toast.makeText(this, infoToShow, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Toggles the alarm at a list position; v is the clicked switcher, and the row's line1 view is
	 * looked up inside it. Each branch posts a database update carrying a copy of the alarm from
	 * before the toggle and a copy with the new state. It then flips setted in the array, updates
	 * the adapter, recolors the line, turns the scheduled intent on or off, and refreshes the
	 * notification and widgets.
	 */
	public void turnAlarmOnOff(int position, View v) {
		// An alarm that is off is handled by whether any weekday is set; both of those branches
		// leave it on.
		if (!alarms[position].setted) {
			boolean min1DaySetted = false;
			// Scans all seven weekday flags; any true flag makes it a repeating alarm.
			for (int day = 0; day < 7; day++) {
				if (alarms[position].days[day]) {
					min1DaySetted = true;
				}
			}
			if (min1DaySetted) {
				Clock c = new Clock(alarms[position]);
				c.setted = !c.setted;
				// Copied before setted is flipped below, so the posted update still carries the
				// old state when it runs.
				final Clock alarmTODB = new Clock(
						alarms[position]);
				Handler handler = new Handler();
				Runnable r = new Runnable() {

					@Override
					public void run() {
						AlarmsDatabase.updateAlarmInDB(
								alarmTODB, c,
								getApplicationContext());

					}
				};
				handler.post(r);
				alarms[position].setted = !alarms[position].setted;
				alarmsList.modify(position, alarms[position]);

				View line = v.findViewById(R.id.line1);

				if (alarms[position].setted) {
					line.setBackgroundResource(R.xml.turnon_drawable);
					PendingIntents.turnOnPendingIntentForAlarm(
							alarms[position], this);

					showAlarmIsSetForToast(alarms[position]);
				} else {
					line.setBackgroundResource(R.xml.turnoff_drawable);
					PendingIntents
							.turnOffPendingIntentForAlarm(alarms[position], this);
				}
				show_closestAlarmNotificationUpdateWidget(context);
			} else {

				// No weekday is set, so this is a one-shot alarm, and this branch always switches
				// it on.
				Clock c = new Clock(alarms[position]);
				c.setted = true;
				View line = v.findViewById(R.id.line1);
				line.setBackgroundResource(R.xml.turnon_drawable);
				final Clock alarmTODB = new Clock(
						alarms[position]);
				Handler handler = new Handler();
				Runnable r = new Runnable() {

					@Override
					public void run() {
						AlarmsDatabase.updateAlarmInDB(
								alarmTODB, c,
								getApplicationContext());

					}
				};
				handler.post(r);
				alarms[position].setted = !alarms[position].setted;
				PendingIntents.turnOnPendingIntentForAlarm(alarms[position],
						this);
				showAlarmIsSetForToast(alarms[position]);
				alarmsList.modify(position, alarms[position]);
				alarmsList.notifyDataSetChanged();

				show_closestAlarmNotificationUpdateWidget(context);

			}

		} else {
			// The alarm is on; c carries setted false, and the flip below turns the array entry
			// off.
			final Clock alarmTODB = new Clock(
					alarms[position]);
			Clock c = new Clock(alarms[position]);
			c.setted = false;
			Handler handler = new Handler();
			Runnable r = new Runnable() {

				@Override
				public void run() {
					AlarmsDatabase.updateAlarmInDB(alarmTODB,
							c, getApplicationContext());

				}
			};
			handler.post(r);
			alarms[position].setted = !alarms[position].setted;
			alarmsList.modify(position, alarms[position]);

			View line = v.findViewById(R.id.line1);

			if (alarms[position].setted) {
				line.setBackgroundResource(R.xml.turnon_drawable);
				PendingIntents.turnOnPendingIntentForAlarm(alarms[position],
						this);

				showAlarmIsSetForToast(alarms[position]);
			} else {
				line.setBackgroundResource(R.xml.turnoff_drawable);
				PendingIntents.turnOffPendingIntentForAlarm(alarms[position], this);
			}
			show_closestAlarmNotificationUpdateWidget(context);
		}
	}

	/**
	 * Clears the preferences file named by the alarm's pref code, cancels its scheduled intent,
	 * then drops it from the array. The adapter and database are left alone; callers remove the
	 * adapter row first so both drop the same index.
	 */
	public void deleteAlarm(int position) {
		String prefs = alarms[position].pref;
		SharedPreferences myPrefs = this.getSharedPreferences(prefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.clear();
		editor.commit();

		PendingIntents.turnOffPendingIntentForAlarm(alarms[position], this);

		// Example: length 3 and position 1 give new[0] = old[0] and new[1] = old[2].
		Clock[] newAlarms = new Clock[alarms.length - 1];
		for (int i = 0; i < position; i++) {
			newAlarms[i] = alarms[i];
		}
		for (int y = position + 1; y < alarms.length; y++) {
			newAlarms[y - 1] = alarms[y];
		}
		alarms = newAlarms;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_alarms_tabs, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.activity_alarms_tabs_context_menu,
				menu);
	}

	/**
	 * Shared by the options menu and the row context menu, and returns true when it handled the
	 * item. info describes the long-pressed row; only the edit and remove cases read it.
	 */
	private boolean applyMenuChoice(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.menu_add:

			// Caps the list at 20 alarms, which is the range getCodeForPref hands out codes from.
			if (alarms.length < 20) {
				// Empties the preferences file under the first free code before NewAlarm1 opens.
				String prefs = getCodeForPref();
				SharedPreferences myPrefs = this.getSharedPreferences(prefs,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPrefs.edit();
				editor.clear();
				editor.commit();

				Intent intent = new Intent(this,
						com.brilarel.alarm.NewAlarm1.class);
				// The result comes back to onActivityResult with request code 10.
				startActivityForResult(intent, 10);
				overridePendingTransition(R.anim.bottom_in, R.anim.activity_out);

			} else {
				String infoToShow = getResources()
						.getString(
								R.string.toast_alarms_tabs_maximal20Alarms);
				Toast.makeText(this, infoToShow, Toast.LENGTH_SHORT).show();
			}

			return true;

		case R.id.menu_edit:
			onEditAlarmClicked(info.position);

			return true;

		case R.id.menu_remove:
			int index = info.position;
			// Copied before the array shrinks, for the posted delete.
			final Clock alarmInDB = new Clock(
					alarms[index]);
			Handler handler = new Handler();
			Runnable r = new Runnable() {

				@Override
				public void run() {
					AlarmsDatabase.deleteAlarmFromDB(alarmInDB,
							getApplicationContext());

				}
			};
			handler.post(r);
			// The adapter row goes before deleteAlarm, so both collections drop the same index.
			alarmsList.remove(index);
			alarmsList.notifyDataSetChanged();
			deleteAlarm(index);
			show_closestAlarmNotificationUpdateWidget(context);

			return true;

		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass is asked only about items that applyMenuChoice did not handle.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onContextItemSelected(item);
	}

	/**
	 * Request 10 is a new alarm and request 20 is an edit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				// Missing extras fall back to hour 0, minute 0 and on.
				boolean[] settedDays = data.getBooleanArrayExtra("days");
				int hour = data.getIntExtra("hour", 0);
				int minute = data.getIntExtra("minute", 0);
				String name = data.getStringExtra("name");
				boolean turned_on = data.getBooleanExtra("turned_on", true);
				String prefNr = data.getStringExtra("prefNr");
				Clock c = new Clock(hour, minute, turned_on, settedDays,
						name, prefNr);
				// Checked before addAlarm, because after addAlarm the new alarm would find itself.
				boolean duplicate = findAlarm(c);
				addAlarm(c, true);
				if (duplicate) {
					// addAlarm has shown its warning, and nothing was added
				} else if (c.setted) {
					showAlarmIsSetForToast(c);
				} else {
					String infoToShow = getResources()
							.getString(
									R.string.toast_alarms_tabs_alarmAddedButItIsTurnedOff);
					Toast.makeText(this, infoToShow, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				boolean[] settedDays = data.getBooleanArrayExtra("days");
				int hour = data.getIntExtra("hour", 0);
				int minute = data.getIntExtra("minute", 0);
				// Falls back to position 0 when the extra is missing.
				int index = data.getIntExtra("position", 0);
				String name = data.getStringExtra("name");
				boolean turned_on = data.getBooleanExtra("turned_on", true);
				String prefNr = data.getStringExtra("prefNr");
				final Clock c = new Clock(hour, minute, turned_on,
						settedDays, name, prefNr);
				// An equal alarm already in the array, which includes the unchanged alarm itself,
				// means nothing is saved.
				if (!findAlarm(c)) {
					// The adapter gets c, while the array gets a separate new Clock below, so the
					// two hold different objects with equal values.
					alarmsList.modify(index, c);
					alarmsList.notifyDataSetChanged();
					// Copy of the alarm from before the edit, posted together with the edited
					// values.
					final Clock alarmTODB = new Clock(
							alarms[index]);

					Handler handler = new Handler();
					Runnable r = new Runnable() {

						@Override
						public void run() {
							AlarmsDatabase.updateAlarmInDB(
									alarmTODB, c,
									getApplicationContext());

						}
					};

					handler.post(r);
					// The old schedule is cancelled while alarms[index] still holds the old
					// values, and only then are the new values stored and scheduled.
					PendingIntents.turnOffPendingIntentForAlarm(alarms[index], this);

					alarms[index] = new Clock(hour, minute, turned_on,
							settedDays, name, prefNr);

					PendingIntents.createNewPendingIntentForAlarm(
							alarms[index], this);

					ListView lv = getListView();
					registerForContextMenu(lv);

					if (alarms[index].setted) {
						showAlarmIsSetForToast(alarms[index]);
					} else {
						// Shown only when the alarm was on before the edit and is off now.
						if (alarms[index].setted != turnedOnBeforeEdit) {
							String infoToShow = getResources()
									.getString(
											R.string.toast_alarms_tabs_AlarmWasTurnedOff);
							Toast.makeText(this, infoToShow,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!EditAlarm1.ALARM_EDIT) {
						String infoToShow = getResources()
								.getString(
										R.string.toast_alarms_tabs_AlarmWasntEdited);
						Toast.makeText(this, infoToShow, Toast.LENGTH_SHORT)
								.show();
					}
				}


			}
			// Both flags are reset after any edit result, including a cancelled one.
			ClockPreferences.settingsChanged = false;
			EditAlarm1.ALARM_EDIT = false;
		}

	}


	/**
	 * Returns the next moment at hour:minute on weekday daySet, counting 0 as Monday through 6 as
	 * Sunday, with seconds and milliseconds zeroed. A target earlier in the week, or on the same
	 * day at or before the current minute, lands the following week.
	 */
	public static Calendar calculateAlarm(int hour, int minute, int daySet) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		// Calendar numbers Sunday 1 and Monday 2, so subtracting 2 gives Monday 0 through Saturday
		// 5 and Sunday -1, which is moved to 6 below.
		int today = c.get(Calendar.DAY_OF_WEEK) - 2;
		if (today == -1) {
			today = 6;
		}

		int difDays = 0;

		// Calculating difference in days
		if ((today > daySet)
				|| ((today == daySet) && hour < nowHour)
				|| ((today == daySet) && hour == nowHour && minute <= nowMinute)) {
			// Example: today Wednesday (2) and daySet Monday (0) give 7 - (2 - 0) = 5 days ahead;
			// the same day with the time already reached gives 7.
			difDays = 7 - (today - daySet);
		} else if (today <= daySet) {
			// Example: today Monday (0) and daySet Thursday (3) give 3 days ahead.
			difDays = daySet - today;
		}

		// Adding this difference
		c.add(Calendar.DAY_OF_YEAR, difDays);

		// Setting new (correct) hour and minute
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c;
	}

	/**
	 * Returns the days, hours and minutes until the alarm next fires. A one-shot alarm with no
	 * weekday set takes its single day from Clock.dayForOneShotAlarm. Seconds are ignored, so the
	 * count runs in whole minutes from the start of the current minute.
	 */
	public static int[] getTimeToSetFromNow(Clock cl, Context ctx) {
		// array[0] - days
		// array[1] - hours
		// array[2] - minutes

		int[] params = new int[3];

		// An alarm that is off skips everything and gets 0, 0, 0.
		if (cl.setted) {

			boolean minOneDay = false;

			for (int i = 0; i < 7; i++) {
				if (cl.days[i]) {
					minOneDay = true;
				}
			}

			boolean[] alarmDays = new boolean[7];

			if (!minOneDay) {
				int d = Clock.dayForOneShotAlarm(cl.hour, cl.minute);
				alarmDays[d] = true;
			} else {
				// Shares the alarm's own array, which is only read here.
				alarmDays = cl.days;
			}

			int alarmHour = cl.hour;
			int alarmMinute = cl.minute;

			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(System.currentTimeMillis());

			int today = cal.get(Calendar.DAY_OF_WEEK) - 2;

			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			if (today == -1) {
				today = 6;
			}

			int day = today;

			int diffDays = 0;

			// The alarm time has already passed today, either in the same hour with the minute
			// reached or at an earlier hour. The weekday search therefore starts tomorrow, with
			// one day counted.
			if (alarmHour == hour && alarmMinute <= minute) {
				diffDays++;
				day++;
				day %= 7;
			}

			if (alarmHour < hour) {
				diffDays++;
				day++;
				day %= 7;
			}

			// Steps forward until a day the alarm fires. This needs at least one true entry in
			// alarmDays, which the one-shot branch above supplies.
			while (true) {
				if (alarmDays[day] == true) {
					break;
				} else {
					diffDays++;
					day++;
					day = day % 7;
				}
			}

			// Getting hours difference
			int diffHours;

			// An earlier alarm hour borrows a day: the last counted day turns into 24 extra hours.
			if (alarmHour >= hour) {

				diffHours = alarmHour - hour;
			} else {
				diffDays--;
				if (diffDays == -1) {
					diffDays = 6;
				}
				diffHours = alarmHour + 24 - hour;
			}

			// Getting minutes difference
			int diffMinutes;

			// Example: now Monday 10:30, alarm 9:15 on Mondays only. The search counts 7 days, the
			// hour borrow gives 6 days and 23 hours, and the minute borrow gives 22 hours and 45
			// minutes, so the result is 6, 22, 45.
			if (alarmMinute >= minute) {
				diffMinutes = alarmMinute - minute;
			} else {
				diffHours--;
				// Borrowing an hour below zero takes a day instead
				if (diffHours == -1) {
					diffDays--;
					if (diffDays == -1) {
						diffDays = 6;
					}
					diffHours = 23;
				}
				diffMinutes = 60 - minute + alarmMinute;
			}

			params[0] = diffDays;
			params[1] = diffHours;
			params[2] = diffMinutes;

			return params;
		}

		return params;

	}

	/**
	 * Reads every row of AlarmsInstances into a Clock, in query order. Each one is scheduled and
	 * then appended through addAlarm with toDB false, which skips rows equal to an alarm already
	 * in the array.
	 */
	private void loadAlarmsFromDB() {
		if (AlarmsDatabase.alarmDB == null) {
			AlarmsDatabase.createOrOpenAlarmDatabase(this
					.getApplicationContext());
		}

		Cursor result = AlarmsDatabase.alarmDB
				.rawQuery(
						"SELECT hour, minute, setted, monday, tuesday, wednesday, thursday, friday, saturnday, sunday, name, prefNr FROM AlarmsInstances",
						null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			Clock c; // New Clock that we add
			int h = result.getInt(0); // hour
			int minute = result.getInt(1); // min
			boolean setted = intToBool(result.getInt(2));
			boolean d[] = new boolean[7];
			for (int i = 0; i < d.length; i++) {
				// Columns 3 to 9 hold Monday to Sunday and map to days[0] to days[6].
				d[i] = intToBool(result.getInt(3 + i));
			}

			String name = result.getString(10); // name

			String prefNr = result.getString(11);

			// Name of alarm can be edited later
			c = new Clock(h, minute, setted, d, name, prefNr);

			// Scheduled before addAlarm runs, so this happens even for a row that addAlarm then
			// skips as a duplicate.
			PendingIntents.createNewPendingIntentForAlarm(c, this);
			addAlarm(c, false);
			result.moveToNext();
		}
		result.close();
	}

	/**
	 * Linear scan using Clock.equals; an empty array gives false.
	 */
	private boolean findAlarm(Clock c) {
		for (int i = 0; i < alarms.length; i++) {
			if (alarms[i].equals(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only 1 counts as true; 0 and any other stored value give false.
	 */
	private boolean intToBool(int value) {
		return (value == 1) ? true : false;
	}

	public static Context getActivityContext() {
		return context;
	}

	/**
	 * Uses the saved hourFormat setting, or the device's 24-hour setting when none is saved.
	 */
	public static boolean is24AlarmFormat(Context ctx) {
		SharedPreferences myPrefs = ctx.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		boolean is24Format = myPrefs.getBoolean("hourFormat",
				DateFormat.is24HourFormat(ctx));
		return is24Format;
	}

	/**
	 * Returns, as a string, the smallest number from 0 to 19 that no alarm uses as its pref code;
	 * for example, codes 0, 1 and 3 in use give 2. With all 20 in use it returns the empty string,
	 * so callers check for fewer than 20 alarms first.
	 */
	public static String getCodeForPref() {
		String code = "";
		for (int i = 0; i < 20; i++) {
			boolean found = false;
			for (int y = 0; y < alarms.length; y++) {
				if (Integer.parseInt(alarms[y].pref) == i) {
					found = true;
					// Setting the loop variable to its bound ends the loop early; i = 20 below
					// does the same for the outer loop.
					y = alarms.length;
				}
			}
			if (!found) {
				code = Integer.toString(i);
				i = 20;
			}
		}
		return code;
	}

	/**
	 * Same steps as the add case in applyMenuChoice, except that the limit toast is long.
	 */
	private void addButtonClicked() {
		if (alarms.length < 20) {
			String prefs = getCodeForPref();
			SharedPreferences myPrefs = this.getSharedPreferences(prefs,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.clear();
			editor.commit();

			Intent intent = new Intent(this, com.brilarel.alarm.NewAlarm1.class);
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.bottom_in, R.anim.activity_out);

		} else {
			String infoToShow = getResources().getString(
					R.string.toast_alarms_tabs_maximal20Alarms);
			Toast.makeText(this, infoToShow, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Loads the alarms fresh from the database, not from the static array, turns each enabled
	 * alarm's countdown into seconds and keeps the smallest. On a tie the earlier alarm wins, and
	 * with no alarm enabled it returns null.
	 */
	public static Clock theClosestAlarm(Context ctx) {
		Clock[] myAlarms = AlarmsDatabase.loadAlarmsFromDB(ctx);
		// Two weeks, which is above any countdown getTimeToSetFromNow returns, since that stays
		// within seven days.
		int minSeconds = 60 * 60 * 24 * 7 * 2;
		int minIndex = -1;

		for (int i = 0; i < myAlarms.length; i++) {
			if (myAlarms[i].setted) {
				int[] time = getTimeToSetFromNow(myAlarms[i], ctx);
				int seconds = time[0] * 24 * 60 * 60 + time[1] * 60 * 60
						+ time[2] * 60;
				if (minSeconds > seconds) {
					minSeconds = seconds;
					minIndex = i;
				}
			}
		}
		return minIndex == -1 ? null : myAlarms[minIndex];
	}

	/**
	 * Runs on the caller's thread. It posts a persistent notification for the closest alarm, or
	 * removes it when none is on. It also schedules a daily refresh broadcast at the next midnight
	 * so that labels like "Today" and "Tomorrow" stay correct.
	 */
	public static void showClosestAlarmNotification(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// With this setting off, nothing is posted or removed here.
		boolean showNotif = settings.getBoolean("showNotification", true);
		if (showNotif) {
			Clock closestAlarm = theClosestAlarm(ctx);
			if (closestAlarm != null) {
				mgr = (NotificationManager) ctx
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// hide_alarmNotification cancels this same id.
				int mNotificationId = 2100000223;
				Intent notificationIntent = new Intent();
				notificationIntent
						.setAction("com.brilarel.alarm.NOTIFICATION_CLICK");
				// Tapping the notification sends a broadcast with this action rather than opening
				// an activity.
				PendingIntent contentIntent = PendingIntent.getBroadcast(ctx,
						2100000223, notificationIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				Notification notification = new Notification(
						R.drawable.alarm_icon, "", System.currentTimeMillis());

				Calendar cale = Calendar.getInstance();
				int hour = cale.get(Calendar.HOUR_OF_DAY);
				int minute = cale.get(Calendar.MINUTE);
				// Weekday index with Monday as 0, as in calculateAlarm.
				int today = cale.get(Calendar.DAY_OF_WEEK) - 2;
				if (today == -1) {
					today = 6;
				}

				AlarmManager am = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				Intent refreshing = new Intent();
				refreshing
						.setAction("com.brilarel.alarm.REFRESH_NOTIFICATION");
				// The request code and action match hide_alarmNotification, which builds an equal
				// PendingIntent to cancel this one.
				PendingIntent refreshAtNight = PendingIntent.getBroadcast(ctx,
						2100000224, refreshing,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// calculateAlarm at 00:00 on tomorrow's index is always one day ahead. On Friday
				// (4) it targets Saturday (5); on Sunday (6) it targets Monday (0), and 7 - (6 -
				// 0) = 1.
				Calendar kal = calculateAlarm(0, 0, (today + 1) % 7);
				am.set(AlarmManager.RTC, kal.getTimeInMillis(), refreshAtNight);
				// Scheduling the same PendingIntent again replaces the one-time alarm above, so it
				// fires at that midnight and then daily.
				am.setRepeating(AlarmManager.RTC, kal.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY, refreshAtNight);

				boolean is24for = is24AlarmFormat(ctx);

				String day = "";
				int times[] = getTimeToSetFromNow(closestAlarm, ctx);
				int alarmHour = closestAlarm.hour;
				int alarmMinute = closestAlarm.minute;

				boolean alarmDays[] = new boolean[7];
				boolean minOneDay = false;
				for (int i = 0; i < 7; i++) {
					if (closestAlarm.days[i]) {
						minOneDay = true;
					}
				}

				// A one-shot alarm's firing day comes from Clock.dayForOneShotAlarm, as in
				// getTimeToSetFromNow.
				if (!minOneDay) {
					int d = Clock.dayForOneShotAlarm(closestAlarm.hour,
							closestAlarm.minute);
					alarmDays[d] = true;
				} else {
					alarmDays = closestAlarm.days;
				}

				// Under one day away, the label is Today or Tomorrow by comparing clock times. One
				// to two days away, it is Tomorrow while the alarm time is still ahead of now plus
				// the counted hours, and otherwise a weekday name. Further away, it is always a
				// weekday name.
				if ((times[0]) == 0 || times[0] == 1) {
					if (times[0] == 0) {
						// Example: now 22:00 and alarm 06:00, eight hours away; 22 is not below 6,
						// so the label is Tomorrow.
						if (hour < alarmHour) {
							day = ctx
									.getResources()
									.getString(
											R.string.Today);
						} else {
							if (hour == alarmHour && minute <= alarmMinute) {
								day = ctx
										.getResources()
										.getString(
												R.string.Today);
							} else {
								day = ctx
										.getResources()
										.getString(
												R.string.Tomorrow);
							}
						}
					} else if (times[0] == 1) {
						// Example: now Monday 07:00 and alarm Tuesday 09:00 give 1 day 2 hours; 2
						// + 7 equals 9 and the minutes check passes, so the label is Tomorrow.
						if (((times[1] + hour) < alarmHour)) {
							day = ctx
									.getResources()
									.getString(
											R.string.Tomorrow);
						} else {
							if (times[1] + hour == alarmHour
									&& times[2] + minute <= alarmMinute) {
								day = ctx
										.getResources()
										.getString(
												R.string.Tomorrow);
							} else {
								// Example: now Monday 10:00 and alarm Wednesday 09:00 give 1 day
								// 23 hours; the search starts at Tuesday (1) and stops at
								// Wednesday (2).
								today = (times[0] + today) % 7;
								while (true) {
									if (alarmDays[today] == true) {
										break;
									} else {
										today++;
										today = today % 7;
									}
								}
								// Indexes 0 to 6 map to Monday through Sunday.
								if (today == 0) {
									day = ctx
											.getResources()
											.getString(
													R.string.Monday);
								}
								if (today == 1) {
									day = ctx
											.getResources()
											.getString(
													R.string.Tuesday);
								}
								if (today == 2) {
									day = ctx
											.getResources()
											.getString(
													R.string.Wednesday);
								}
								if (today == 3) {
									day = ctx
											.getResources()
											.getString(
													R.string.Thursday);
								}
								if (today == 4) {
									day = ctx
											.getResources()
											.getString(
													R.string.Friday);
								}
								if (today == 5) {
									day = ctx
											.getResources()
											.getString(
													R.string.Saturnday);
								}
								if (today == 6) {
									day = ctx
											.getResources()
											.getString(
													R.string.Sunday);
								}

							}
						}
					}
				} else {
					// Two days or more ahead: the same weekday search, starting from today plus
					// the counted days.
					today = (times[0] + today) % 7;
					while (true) {
						if (alarmDays[today] == true) {
							break;
						} else {
							today++;
							today = today % 7;
						}
					}

					if (today == 0) {
						day = ctx.getResources().getString(
								R.string.Monday);
					}
					if (today == 1) {
						day = ctx.getResources().getString(
								R.string.Tuesday);
					}
					if (today == 2) {
						day = ctx.getResources().getString(
								R.string.Wednesday);
					}
					if (today == 3) {
						day = ctx.getResources().getString(
								R.string.Thursday);
					}
					if (today == 4) {
						day = ctx.getResources()
								.getString(R.string.Friday);
					}
					if (today == 5) {
						day = ctx.getResources().getString(
								R.string.Saturnday);
					}
					if (today == 6) {
						day = ctx.getResources()
								.getString(R.string.Sunday);
					}

				}

				// The text is the day label, then the NextAlarm_AT string, then the alarm time and
				// AM/PM suffix in the chosen format.
				notification.setLatestEventInfo(ctx, ctx.getResources()
						.getString(R.string.notification_alarms_tabs_NextAlarm),
						day
								+ ctx.getResources()
										.getString(
												R.string.notification_alarms_tabs_NextAlarm_AT)
								+ closestAlarm.getTime(is24for)
								+ closestAlarm.isAM_PM(is24for),
						contentIntent);
				// Keeps the notification from being removed by the clear-all action.
				notification.flags |= Notification.FLAG_NO_CLEAR;
				mgr.notify(mNotificationId, notification);
			} else {
				hide_alarmNotification(ctx);
			}
		}
	}

	/**
	 * Posts the notification, the widget preferences and the widget refresh as one runnable on a
	 * Handler for the calling thread's looper, so it runs after the current message. Database
	 * writes posted earlier on that thread run first, so the alarms it reloads already include
	 * them.
	 */
	public static void show_closestAlarmNotificationUpdateWidget(
			final Context ctx) {
		Handler handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				showClosestAlarmNotification(ctx);
				updateWidgetTimeToAlarmPref(ctx);
				updateAllWidgets(ctx);
			}
		};
		handler.post(r);
	}

	/**
	 * Cancels the midnight refresh, both in AlarmManager and on the PendingIntent itself, and
	 * removes the notification.
	 */
	public static void hide_alarmNotification(Context ctx) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		Intent refreshing = new Intent();
		refreshing.setAction("com.brilarel.alarm.REFRESH_NOTIFICATION");
		PendingIntent refreshAtNight = PendingIntent.getBroadcast(ctx,
				2100000224, refreshing, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(refreshAtNight);
		refreshAtNight.cancel();

		mgr = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(2100000223);
	}
	
	/**
	 * Writes the closest alarm's weekday, hour and minute for the widget, or -1 in all three when
	 * no alarm is on. The weekday is the countdown added to now, in the numbering of
	 * Clock.whatsDayIsToday.
	 */
	private static void updateWidgetTimeToAlarmPref(Context ctx) {
		SharedPreferences widgetPrefs = ctx.getSharedPreferences("tmp_widget",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = widgetPrefs.edit();
		Clock closest = theClosestAlarm(ctx);
		if (closest == null) {
			editor.putInt("alarmDay", -1);
			editor.putInt("alarmHour", -1);
			editor.putInt("alarmMinute", -1);
			editor.commit();
		} else {
			int untilAlarm[] = getTimeToSetFromNow(closest, ctx);
			int today = Clock.whatsDayIsToday();
			int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minuteNow = Calendar.getInstance().get(Calendar.MINUTE);
			// Carries: minutes past 60 add an hour and hours past 24 add a day. Example: now 22:50
			// with today at 5 and a countdown of 0 days 1 hour 20 minutes give (20+50)/60 = 1,
			// then (1+22+1)/24 = 1, then (0+5+1) % 7 = 6.
			int minsToHour = (untilAlarm[2] + minuteNow) / 60;
			int hoursToDay = (untilAlarm[1] + hourNow + minsToHour) / 24;
			int setDay = (untilAlarm[0] + today + hoursToDay);
			setDay = setDay % 7;

			editor.putInt("alarmDay", setDay);
			editor.putInt("alarmHour", closest.hour);
			editor.putInt("alarmMinute", closest.minute);
			editor.commit();
		}
	}

	/**
	 * Calls WidgetClock.onUpdate directly on a new instance with every placed widget id, and only
	 * when at least one widget is placed.
	 */
	private static void updateAllWidgets(Context ctx) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(ctx);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
				ctx, WidgetClock.class));
		if (appWidgetIds.length > 0) {
			new WidgetClock().onUpdate(ctx, appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Builds a toast from the getTimeToSetFromNow countdown reduced by one minute. Word forms
	 * depend on the count: 1 takes the singular, 2 to 4 the LessThan5 form, and 5 and up the
	 * plural; days have only singular and plural. Parts equal to zero are left out of the message.
	 */
	public void showAlarmIsSetForToast(Clock c) {
		int untilAlarm[] = getTimeToSetFromNow(c, this);
		// [0] - days
		// [1] - hours
		// [2] - minutes
		String days = getResources().getString(R.string.days);
		String hours = getResources().getString(R.string.hours);
		String minutes = getResources().getString(R.string.minutes);

		// Subtracts one minute with borrows: 0, 0, 1 becomes 0, 0, 0 and shows the
		// under-one-minute toast, and 1, 0, 0 becomes 0, 23, 59. Days clamp at 0, so 0, 0, 0 turns
		// into 0, 23, 59.
		untilAlarm[2]--;
		if (untilAlarm[2] < 0) {
			untilAlarm[2] = 59;
			untilAlarm[1]--;
		}
		if (untilAlarm[1] < 0) {
			untilAlarm[1] = 23;
			untilAlarm[0]--;
		}
		if (untilAlarm[0] < 0) {
			untilAlarm[0] = 0;
		}

		if (untilAlarm[0] == 0) {
			if (untilAlarm[1] == 0) {
				if (untilAlarm[2] == 0) {

					String infoToShow = getResources()
							.getString(
									R.string.toast_alarms_tabs_AlarmIsSetForLessThan1Min);
					Toast.makeText(this, infoToShow, Toast.LENGTH_SHORT)
							.show();

				} else {
					if (untilAlarm[2] == 1) {
						minutes = getResources().getString(
								R.string.minute);
					} else if (untilAlarm[2] < 5) {
						minutes = getResources().getString(
								R.string.minutesLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[2] + " " + minutes
									+ fromNow, Toast.LENGTH_SHORT).show();
				}

			} else {
				if (untilAlarm[2] == 0) {
					if (untilAlarm[1] == 1) {
						hours = getResources().getString(R.string.hour);
					} else if (untilAlarm[1] < 5) {
						hours = getResources().getString(
								R.string.hoursLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[1] + " " + hours + fromNow,
							Toast.LENGTH_SHORT).show();
				} else {
					if (untilAlarm[1] == 1) {
						hours = getResources().getString(R.string.hour);
					} else if (untilAlarm[1] < 5) {
						hours = getResources().getString(
								R.string.hoursLessThan5);
					}
					if (untilAlarm[2] == 1) {
						minutes = getResources().getString(
								R.string.minute);
					} else if (untilAlarm[2] < 5) {
						minutes = getResources().getString(
								R.string.minutesLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					String and = getResources()
							.getString(
									R.string.toast_alarms_tabs_AND_inAlarmIsSetFor_N_HoursAND_M_Minutes);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[1] + " " + hours + and
									+ untilAlarm[2] + " " + minutes + fromNow,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// With days and no hours, the message gives days alone, or days and minutes joined by
			// the and string; days with hours are joined by a comma.
			if (untilAlarm[1] == 0) {
				if (untilAlarm[2] == 0) {
					if (untilAlarm[0] == 1) {
						days = getResources().getString(R.string.day);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[0] + " " + days + fromNow,
							Toast.LENGTH_SHORT).show();
				} else {
					if (untilAlarm[0] == 1) {
						days = getResources().getString(R.string.day);
					}
					if (untilAlarm[2] == 1) {
						minutes = getResources().getString(
								R.string.minute);
					} else if (untilAlarm[2] < 5) {
						minutes = getResources().getString(
								R.string.minutesLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					String and = getResources()
							.getString(
									R.string.toast_alarms_tabs_AND_inAlarmIsSetFor_N_HoursAND_M_Minutes);
					Toast.makeText(this, 
							infoToShow + untilAlarm[0] + " " + days + and
									+ untilAlarm[2] + " " + minutes + fromNow,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (untilAlarm[2] == 0) {
					if (untilAlarm[0] == 1) {
						days = getResources().getString(R.string.day);
					}
					if (untilAlarm[1] == 1) {
						hours = getResources().getString(R.string.hour);
					} else if (untilAlarm[1] < 5) {
						hours = getResources().getString(
								R.string.hoursLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[0] + " " + days + ", "
									+ untilAlarm[1] + " " + hours + fromNow,
							Toast.LENGTH_SHORT).show();
				} else {
					if (untilAlarm[0] == 1) {
						days = getResources().getString(R.string.day);
					}
					if (untilAlarm[1] == 1) {
						hours = getResources().getString(R.string.hour);
					} else if (untilAlarm[1] < 5) {
						hours = getResources().getString(
								R.string.hoursLessThan5);
					}
					if (untilAlarm[2] == 1) {
						minutes = getResources().getString(
								R.string.minute);
					} else if (untilAlarm[2] < 5) {
						minutes = getResources().getString(
								R.string.minutesLessThan5);
					}
					String infoToShow = getResources().getString(
							R.string.toast_alarms_tabs_AlarmIsSet);
					String fromNow = getResources().getString(
							R.string.toast_alarms_tabs_FromNow);
					String and = getResources()
							.getString(
									R.string.toast_alarms_tabs_AND_inAlarmIsSetFor_N_HoursAND_M_Minutes);
					Toast.makeText(
							this,
							infoToShow + untilAlarm[0] + " " + days + ", "
									+ untilAlarm[1] + " " + hours + and
									+ untilAlarm[2] + " " + minutes + fromNow,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Sends the alarm (serialized) and its position to EditAlarm1 under request 20. Its on state
	 * is recorded first for the toast logic in onActivityResult.
	 */
	public void onEditAlarmClicked(int position) {
		Intent editIntent = new Intent(this, EditAlarm1.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Editting", alarms[position]);
		bundle.putInt("position", position);
		turnedOnBeforeEdit = alarms[position].setted;
		editIntent.putExtras(bundle);
		startActivityForResult(editIntent, 20);
		overridePendingTransition(R.anim.bottom_in, R.anim.activity_out);
	}

	/**
	 * ArrayAdapter keeps the passed list as its backing list, so add, remove(int) and modify all
	 * act on the list that onCreate built. Callers follow with notifyDataSetChanged where the
	 * change must show.
	 */
	class AlarmAdapter extends ArrayAdapter<Clock> {

		Context ctx;
		List<Clock> alarmsI;

		AlarmAdapter(Context ctx, List<Clock> alarmsI) {
			super(ctx, R.layout.alarm_instance, alarmsI);
			this.alarmsI = alarmsI;
		}

		public void remove(int pos) {
			alarmsI.remove(pos);
		}

		public void modify(int pos, Clock c) {
			alarmsI.set(pos, c);
		}

		/**
		 * The row id is the Clock's hashCode, not its position.
		 */
		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			View row = convertView;
			// ---------LANGUAGE UPDATE---------//
			SharedPreferences settings = AlarmsTabs.this.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			// Applies the saved language on every row bind, the same way onCreate does.
			String myLanguage = settings
					.getString("languagePref", AlarmsTabs.this.getResources()
							.getString(R.string.english));
			String langCode = LanguageMapper.getLanguageCode(myLanguage, ctx);
			Locale locale = new Locale(langCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			AlarmsTabs.this
					.getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							AlarmsTabs.this.getBaseContext().getResources()
									.getDisplayMetrics());
			// ----------------------------------//

			Clock c = getItem(position);

			View line1;
			CustomImage switcher;
			TextView timeToShow, nameToShow, mon, tue, wed, thu, fri, sat, sun, ampm;
			SharedPreferences myPrefs = AlarmsTabs.this.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			// The saved row color picks the background selector; the default value and any name
			// not listed keep the plain glass selector.
			String selectedColor = myPrefs.getString("favouriteColor",
					"Gray (default)");
			int resId = R.drawable.alarm_instance_glass_selector;
			int resIdCustom = R.drawable.custom_image_selector;
			if (selectedColor.equals("Gold")) {
				resId = R.drawable.alarm_instance_glass_gold_selector;
			}
			if (selectedColor.equals("Silver")) {
				resId = R.drawable.alarm_instance_glass_silver_selector;
			}
			if (selectedColor.equals("Crystal blue")) {
				resId = R.drawable.alarm_instance_glass_blue_selector;
			}
			if (selectedColor.equals("Crystal green")) {
				resId = R.drawable.alarm_instance_glass_green_selector;
			}
			if (selectedColor.equals("Black")) {
				resId = R.drawable.alarm_instance_glass_black_selector;
			}

			// A new row gets a ViewAlarmWrapper stored as its tag, and a recycled row reuses that
			// tag instead of finding its views again. The backgrounds are set on both paths so a
			// color change reaches recycled rows.
			if (row == null) {

				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.alarm_instance, parent, false);
				row.setBackgroundResource(resId);

				ViewAlarmWrapper wrapper = new ViewAlarmWrapper(row);
				row.setTag(wrapper);

				line1 = wrapper.getLine1();
				switcher = wrapper.getCustomImage();
				switcher.setBackgroundResource(resIdCustom);
				timeToShow = wrapper.getTimeToShow();
				nameToShow = wrapper.getNameToShow();
				mon = wrapper.getMon();
				tue = wrapper.getTue();
				wed = wrapper.getWed();
				thu = wrapper.getThu();
				fri = wrapper.getFri();
				sat = wrapper.getSat();
				sun = wrapper.getSun();
				ampm = wrapper.getAM_PM();
				

			} else {
				ViewAlarmWrapper wrapper = (ViewAlarmWrapper) row.getTag();
				row.setBackgroundResource(resId);

				line1 = wrapper.getLine1();

				switcher = wrapper.getCustomImage();
				switcher.setBackgroundResource(resIdCustom);

				timeToShow = wrapper.getTimeToShow();
				nameToShow = wrapper.getNameToShow();
				mon = wrapper.getMon();
				tue = wrapper.getTue();
				wed = wrapper.getWed();
				thu = wrapper.getThu();
				fri = wrapper.getFri();
				sat = wrapper.getSat();
				sun = wrapper.getSun();

				ampm = wrapper.getAM_PM();
				
			}

			// The listener reads the position from the switcher's tag, which is set below on each
			// bind, because a recycled switcher serves different positions over time.
			switcher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					turnAlarmOnOff(pos, v);

				}
			});

			if (!c.setted) {
				line1.setBackgroundResource(R.xml.turnoff_drawable);

			} else {
				line1.setBackgroundResource(R.xml.turnon_drawable);
			}

			// days[0] to days[6] color the Monday through Sunday labels.
			if (c.days[0]) {
				mon.setTextColor(ALARM_ON_COLOR);
			} else {
				mon.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[1]) {
				tue.setTextColor(ALARM_ON_COLOR);
			} else {
				tue.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[2]) {
				wed.setTextColor(ALARM_ON_COLOR);
			} else {
				wed.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[3]) {
				thu.setTextColor(ALARM_ON_COLOR);
			} else {
				thu.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[4]) {
				fri.setTextColor(ALARM_ON_COLOR);
			} else {
				fri.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[5]) {
				sat.setTextColor(ALARM_ON_COLOR);
			} else {
				sat.setTextColor(ALARM_OFF_COLOR);
			}
			if (c.days[6]) {
				sun.setTextColor(ALARM_ON_COLOR);
			} else {
				sun.setTextColor(ALARM_OFF_COLOR);
			}

			String tToShow = c.getTime(is24AlarmFormat(getActivityContext()));
			String nToShow = c.getName();
			// An empty name shows the AlarmName placeholder in light gray.
			if(nToShow.equals("")){
				nToShow = getResources().getString(R.string.AlarmName);
				nameToShow.setTextColor(Color.LTGRAY);
			}else{
				nameToShow.setTextColor(Color.WHITE);
			}
			timeToShow.setText(tToShow.toString());
			nameToShow.setText(nToShow.toString());
			ampm.setTextColor(Color.parseColor("#FFFFFF"));
			ampm.setText(
					c.isAM_PM(is24AlarmFormat(getActivityContext())));

			switcher.setTag(new Integer(position));
			line1.setTag(new Integer(position));

			// Animates only the last row, and only once after NewAlarm1 raised its flag; clearing
			// the flag keeps the animation from replaying when that row is bound again.
			if (NewAlarm1.NEW_ALARM_ADDED
					&& position == alarms.length - 1) {
				NewAlarm1.NEW_ALARM_ADDED = false;
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
				 row.startAnimation(animation);
				
			}

			return (row);
		}

	}

	/**
	 * Removes each swiped row from the database, the adapter and the array, then refreshes the
	 * notification and widgets.
	 */
	private class MyOnDismissCallback implements OnDismissCallback {
		private AlarmAdapter mAdapter;

		public MyOnDismissCallback(AlarmAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
			// Positions arrive highest first, so removing one does not shift the indexes still
			// waiting to be removed.
			for (int position : reverseSortedPositions) {
				// Copied before deleteAlarm shrinks the array, for the posted delete.
				final Clock alarmTODB = new Clock(
						alarms[position]);
				Handler handler = new Handler();
				Runnable r = new Runnable() {

					@Override
					public void run() {
						AlarmsDatabase.deleteAlarmFromDB(
								alarmTODB,
								AlarmsTabs.this.getApplicationContext());

					}
				};
				handler.post(r);

				mAdapter.remove(position);
				mAdapter.notifyDataSetChanged();
				deleteAlarm(position);
				show_closestAlarmNotificationUpdateWidget(context);
			}
		}
	}

}
