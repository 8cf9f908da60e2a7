/*
 * Robolectric tests of the settings tab and the screens it opens. Each test starts MainActivity,
 * builds the SETTINGS tab's activity from the intent its tab host holds, and then drives
 * preferences either by tapping their list rows or by calling their change listeners directly.
 * Robolectric only records the intents an activity starts, so the tests build those activities
 * themselves and hand results back with receiveResult. Outcomes are checked in the "settings" and
 * "default" preference files, in toasts and notifications, and in the screens built afterwards.
 */
package com.brilarel.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    MainActivity main;
    /**
     * The "settings" preference file that the assertions read; it is fetched from the application,
     * so it reflects what any activity has committed.
     */
    SharedPreferences settings;

    @Before
    public void setUp() {
        // Runs before MainActivity is started, so each test begins from the same static state; the
        // language test calls it again before its second start.
        AppHost.resetStatics();
        app = RuntimeEnvironment.getApplication();
        main = AppHost.startMain();
        settings = app.getSharedPreferences("settings", 0);
    }

    /** Starts the SETTINGS tab's activity from the tab's own content intent. */
    SettingsTab openSettings() {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // The tab's content intent is the one the tab host would launch, so the activity receives
        // the same extras it would get on a phone.
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("SETTINGS")).getContentAsIntent();
        SettingsTab tab = Robolectric.buildActivity(SettingsTab.class, intent).setup().get();
        // Lets work posted during setup run before the caller inspects the preferences.
        ShadowLooper.idleMainLooper();
        return tab;
    }

    /**
     * Searches depth first and returns the first preference whose title matches, or null. A
     * preference with no title becomes the string "null" through String.valueOf, so it matches no
     * real title.
     */
    static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.equals(String.valueOf(p.getTitle()))) {
                return p;
            }
            // Categories and nested screens are groups, so a preference inside them is still
            // found.
            if (p instanceof PreferenceGroup) {
                Preference inner = find((PreferenceGroup) p, title);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** A tap on the preference's row in the settings list. */
    static void tap(PreferenceActivity screen, Preference preference) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity, so the row must hold this exact Preference object. The
            // list adapter flattens categories, so row index i need not equal the preference's
            // position in its group.
            if (adapter.getItem(i) == preference) {
                // Clicking the row goes through the activity's own item-click handling, the same
                // path a finger tap takes. The view argument is null because no row view is needed
                // for that.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails when the preference has no row in this screen's list, for example when it belongs
        // to another screen.
        throw new AssertionError("no row for " + preference.getTitle());
    }

    @Test
    public void checkBoxesSaveAndTakeEffect() {
        app.getSharedPreferences("0", 0).edit().commit();
        SettingsTab tab = openSettings();
        assertEquals("1.3.0", find(tab.getPreferenceScreen(), "Version").getSummary());

        // Turned on before the alarm list opens, so the click on customImage1 below posts
        // notification 2100000223.
        settings.edit().putBoolean("showNotification", true).commit();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmsTabs list = AppHost.startAlarmsTab(main);
        list.findViewById(R.id.customImage1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(notifications).getNotification(2100000223));
        // Unchecking the box both saves false and removes the notification that is already
        // showing.
        tap(tab, tab.showNotification);
        // The fallback here is the opposite of the expected value, so the assertion passes only if
        // false was really written. The later checks use the same pattern.
        assertFalse(settings.getBoolean("showNotification", true));
        assertEquals(null, shadowOf(notifications).getNotification(2100000223));

        // The current value is read rather than assumed, so the toggle can be checked in either
        // direction. With was24 false, the tap must save true, and the fallback false would fail
        // the assertion.
        boolean was24 = settings.getBoolean("hourFormat", false);
        tap(tab, tab.hourFormat);
        assertEquals(!was24, settings.getBoolean("hourFormat", was24));
        assertTrue(SettingsTab.timeFormatChanged);

        tap(tab, tab.ringInSilent);
        assertFalse(settings.getBoolean("ringInSilent", true));

        tap(tab, tab.isImageAtWakeUp);
        assertFalse(settings.getBoolean("isImage", true));
        // Turning off the wake-up image also disables the preference that picks it.
        assertFalse(tab.imageRes.isEnabled());

        // Saved values come back on the next visit.
        SettingsTab again = openSettings();
        // This is a new activity instance, so the checked states here come only from the saved
        // values.
        assertFalse(again.showNotification.isChecked());
        assertEquals(!was24, again.hourFormat.isChecked());
        assertFalse(again.ringInSilent.isChecked());
        assertFalse(again.isImageAtWakeUp.isChecked());
    }

    @Test
    public void flipToSnoozeNeedsTheSensors() {
        SettingsTab without = openSettings();
        // The shadow sensor manager starts with no sensors, so flip-to-snooze is disabled and
        // shows the unsupported summary.
        assertFalse(without.snoozeAtFlip.isEnabled());
        assertEquals("Is not supported by your device", without.snoozeAtFlip.getSummary());

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both the orientation sensor and the accelerometer feature are added before the screen is
        // rebuilt. The test does not show whether either one alone would be enough.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        SettingsTab with = openSettings();
        assertTrue(with.snoozeAtFlip.isEnabled());
        tap(with, with.snoozeAtFlip);
        // The fallback false means this passes only once the tap has saved true.
        assertTrue(settings.getBoolean("flipSnooze", false));
    }

    @Test
    public void wakingImageIsChosenInTheImageDialog() {
        SettingsTab tab = openSettings();
        tap(tab, tab.imageRes);
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        // With no image chosen yet, the chooser is opened with "default_image" as its path.
        assertEquals("default_image", started.intent.getStringExtra("pathToImage"));
        ImageChooserDialog chooser = Robolectric.buildActivity(ImageChooserDialog.class, started.intent).setup().get();
        // The confirm button starts out disabled in the chooser.
        assertFalse(chooser.findViewById(R.id.button1).isEnabled());

        chooser.findViewById(R.id.imageButton1).performClick();
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The phone's gallery has the picked picture.
        final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG is served for the picked content URI, so the chooser can open a real stream
        // for it.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/5"),
                () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The chooser finishes on its own once a picture is picked.
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed back by hand, because Robolectric does
        // not route results between activities built separately.
        shadowOf(tab).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("content://media/external/images/media/5", settings.getString("imagePath", ""));

        tap(tab, tab.imageRes);
        started = shadowOf(tab).getNextStartedActivityForResult();
        chooser = Robolectric.buildActivity(ImageChooserDialog.class, started.intent).setup().get();
        // This time nothing is picked and button1 is clicked; the tab then saves "default_image"
        // again, replacing the picked URI.
        chooser.findViewById(R.id.button1).performClick();
        shadowOf(tab).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("default_image", settings.getString("imagePath", ""));
    }

    @Test
    public void coloursAreSavedAndTheListRowsFollowThem() {
        SettingsTab tab = openSettings();
        // The listeners are called directly, as the list dialog would call them, which skips
        // opening the dialog.
        tab.colorShadow.getOnPreferenceChangeListener().onPreferenceChange(tab.colorShadow, "Black");
        tab.fontColorPref.getOnPreferenceChangeListener().onPreferenceChange(tab.fontColorPref, "Green");
        assertEquals("Black", settings.getString("favouriteColor", ""));
        assertEquals("Green", settings.getString("fontColor", ""));
        // The static flag tells other screens to redraw their alarm rows.
        assertTrue(SettingsTab.alarmDesignChanged);
        assertEquals("Colour of the alarm rows: Black", String.valueOf(tab.colorShadow.getSummary()));

        AlarmsTabs list = AppHost.startAlarmsTab(main);
        // Expects the alarm list to have a row at position 0; its background must come from the
        // black glass selector.
        View row = list.getListView().getAdapter().getView(0, null, list.getListView());
        assertEquals(R.drawable.alarm_instance_glass_black_selector,
                shadowOf(row.getBackground()).getCreatedFromResId());
        list.findViewById(R.id.addAlarmButton).performClick();
        NewAlarm1 editor = Robolectric.buildActivity(NewAlarm1.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.modifyAlarmList);
        View nameRow = rows.getAdapter().getView(0, null, rows);
        // 0xFF00FF00 is opaque green in ARGB, matching the "Green" font colour saved above.
        assertEquals(0xFF00FF00, ((EditText) nameRow.findViewById(R.id.modifyAlarmEditText)).getCurrentTextColor());
    }

    @Test
    public void languageChoiceRestartsMainScreenInIt() {
        SettingsTab tab = openSettings();
        tab.language.getOnPreferenceChangeListener().onPreferenceChange(tab.language, "Deutsch");
        assertEquals("Deutsch", settings.getString("languagePref", ""));
        // Choosing a language saves it, finishes the settings screen and starts MainActivity
        // again.
        assertTrue(tab.isFinishing());
        Intent restart = shadowOf(tab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Statics are reset before the restart, as in setUp, so the new MainActivity starts fresh.
        AppHost.resetStatics();
        MainActivity german = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TabHost tabHost = (TabHost) german.findViewById(android.R.id.tabhost);
        View indicator = shadowOf(shadowOf(tabHost).getSpecByTag("ALARMS")).getIndicatorAsView();
        // The indicator is compared with both the resource string and the literal German text, so
        // it fails if the locale did not switch.
        assertEquals(german.getString(R.string.alarmsUPPERCASE), ((TextView) indicator.findViewById(R.id.tabsText)).getText().toString());
        assertEquals("WECKER", ((TextView) indicator.findViewById(R.id.tabsText)).getText().toString());
        AlarmsTabs list = AppHost.startAlarmsTab(german);
        assertEquals("Wecker hinzufügen", ((TextView) list.findViewById(R.id.addAlarmButton)).getText().toString());
    }

    @Test
    public void languageNamesMapToLocaleCodes() {
        assertEquals("cs", LanguageMapper.getLanguageCode("Czech", app));
        assertEquals("de", LanguageMapper.getLanguageCode("Deutsch", app));
        assertEquals("en", LanguageMapper.getLanguageCode("English", app));
        assertEquals("sk", LanguageMapper.getLanguageCode("Slovak", app));
        // A name that is not mapped gives an empty code.
        assertEquals("", LanguageMapper.getLanguageCode("Klingon", app));
    }

    DefaultClockPreferences openDefaults(SettingsTab tab) {
        tap(tab, tab.alarmDef);
        // The defaults screen is started plainly, not for a result.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(DefaultClockPreferences.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DefaultClockPreferences.class, intent).setup().get();
    }

    @Test
    public void defaultAlarmSettingsSaveResetAndSeedNewAlarms() {
        SettingsTab tab = openSettings();
        DefaultClockPreferences defaults = openDefaults(tab);
        // Both boxes start checked, so each tap turns it off; the assertions with fallback true
        // confirm that false was saved.
        tap(defaults, defaults.vibrateChBPref);
        tap(defaults, defaults.wakeUpChecker);
        defaults.wakeTypePref.getOnPreferenceChangeListener().onPreferenceChange(defaults.wakeTypePref, "Solve equation");
        // Saving writes the "default" file and closes the screen.
        defaults.buttonSave.performClick();
        assertTrue(defaults.isFinishing());
        SharedPreferences file = app.getSharedPreferences("default", 0);
        assertFalse(file.getBoolean("vibratePref", true));
        assertFalse(file.getBoolean("wakeUpChecker", true));
        assertEquals("Solve equation", file.getString("wakeType", ""));

        // A new alarm starts from them.
        AlarmsTabs list = AppHost.startAlarmsTab(main);
        list.findViewById(R.id.addAlarmButton).performClick();
        NewAlarm1 editor = Robolectric.buildActivity(NewAlarm1.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.modifyAlarmList);
        // Row 2 of the new-alarm editor holds the vibrate box. It is unchecked because the new
        // alarm took the saved defaults.
        assertFalse(((android.widget.CheckBox) rows.getAdapter().getView(2, null, rows)
                .findViewById(R.id.volSetterCheckBoxVibrate)).isChecked());

        defaults = openDefaults(tab);
        // Reset restores the screen's controls and shows a toast. The last assertion shows that
        // the file still holds the saved wake type, so reset alone writes nothing.
        defaults.buttonReset.performClick();
        assertEquals("Default settings loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(defaults.vibrateChBPref.isChecked());
        assertTrue(defaults.wakeUpChecker.isChecked());
        assertEquals("Slide button", defaults.wakeTypePref.getValue());
        assertEquals("Selected ringtone: Default ringtone", String.valueOf(defaults.ringtonePref.getSummary()));
        assertEquals("Solve equation", file.getString("wakeType", ""));
    }

    @Test
    public void defaultSongMustHaveAnAudioFormat() {
        DefaultClockPreferences defaults = openDefaults(openSettings());
        defaults.ringtoneListPref.getOnPreferenceChangeListener().onPreferenceChange(defaults.ringtoneListPref, "Song");
        // With "Song" selected, the song button opens a picker for a result.
        tap(defaults, defaults.buttonPref);
        Intent picker = shadowOf(defaults).getNextStartedActivityForResult().intent;

        // A file without an audio extension is rejected: a toast appears, the type falls back to
        // "Ringtone" and the default ringtone is shown.
        shadowOf(defaults).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals("Invalid song, default loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Ringtone", defaults.ringtoneListPref.getValue());
        assertEquals("Selected ringtone: Default ringtone", String.valueOf(defaults.ringtonePref.getSummary()));

        // "Song" is selected again because the rejection switched the type back; the same picker
        // intent is reused for the result.
        defaults.ringtoneListPref.getOnPreferenceChangeListener().onPreferenceChange(defaults.ringtoneListPref, "Song");
        shadowOf(defaults).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/wake.ogg")));
        assertEquals("Loaded song: wake.ogg", String.valueOf(defaults.buttonPref.getSummary()));
        assertEquals("Click to select a ringtone", String.valueOf(defaults.ringtonePref.getSummary()));
        defaults.buttonSave.performClick();
        assertEquals("/sdcard/wake.ogg", app.getSharedPreferences("default", 0).getString("pathToSong", ""));
        assertEquals("Song", app.getSharedPreferences("default", 0).getString("ringtoneType", ""));
    }

    @Test
    public void helpAndFeedbackOpenAndWork() {
        SettingsTab tab = openSettings();
        tap(tab, find(tab.getPreferenceScreen(), "Help"));
        Intent helpIntent = shadowOf(tab).getNextStartedActivity();
        DialogHelp help = Robolectric.buildActivity(DialogHelp.class, helpIntent).setup().get();
        // AppHost.texts collects the texts under the decor view, so this checks what the help
        // screen shows.
        assertTrue(AppHost.texts(help.getWindow().getDecorView()).contains("Gentle wake-up"));

        tap(tab, find(tab.getPreferenceScreen(), "Send feedback"));
        DialogEmail email = Robolectric.buildActivity(DialogEmail.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        // radio1 sets the feedback kind that becomes "Improvement" in the subject checked below.
        email.findViewById(R.id.radio1).performClick();
        ((EditText) email.findViewById(R.id.editText1)).setText("More tones please");
        email.findViewById(R.id.button1).performClick();
        // No activity resolves ACTION_SEND for message/rfc822 yet, so sending shows the toast and
        // starts nothing.
        assertEquals("There is no e-mail app installed.", ShadowToast.getTextOfLatestToast());

        Intent mailApp = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "org.example.mail";
        info.activityInfo.name = "Compose";
        // Registering a ResolveInfo for that intent makes a mail app resolvable; the second send
        // then wraps the mail in a chooser intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailApp, info);
        email.findViewById(R.id.button1).performClick();
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Alarm feedback: Improvement", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More tones please", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.isFinishing());
    }
}
