/*
 * Drives ClockActivity and its SettingsActivity through Robolectric, sharing one clock controller
 * that setUp rebuilds for each test. openSettings and backToClock mirror a real round trip: the
 * clock is paused and stopped while settings are open, then restarted, resumed and ticked once so
 * its face reflects the new preferences. click and choose operate settings through the preference
 * list and its dialogs, and the main looper is idled after each step so posted work runs. Time
 * checks compare the shown text against two moments, so a minute that changes mid-test still
 * passes.
 */
package com.la.compass.gps.mobileapp.free.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import com.la.compass.gps.mobileapp.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    private ActivityController<ClockActivity> clock;

    @Before
    public void setUp() {
        // The broadcast is sticky, so a receiver the clock registers later still receives level 73
        // at registration; the first test expects "73 %" from this.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 73));
        clock = Robolectric.buildActivity(ClockActivity.class).setup();
    }

    private TextView text(int id) {
        return (TextView) clock.get().findViewById(id);
    }

    private static void idle() {
        // Runs main-looper tasks that are already due, without advancing the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The clock's text for a time pattern at one of two moments: each "1" gets a space before it.
    private static void assertShows(String pattern, boolean dropLead, Date before, Date after, TextView view) {
        String shown = view.getText().toString();
        // Both moments are tried, so a minute or second that rolls over between before and after
        // still matches one of them.
        for (Date d : new Date[]{before, after}) {
            String s = new SimpleDateFormat(pattern).format(d).replace("1", " 1");
            // With dropLead, a 12-hour "10:15" becomes " 10: 15" after padding and then "10: 15",
            // the form the face shows.
            if (dropLead && s.startsWith(" ")) s = s.substring(1);
            if (s.equals(shown)) return;
        }
        fail(pattern + ": " + shown);
    }

    private void tick() {
        // Passes a message with what 100 straight to the activity's handleMessage on the test
        // thread, rather than waiting for the activity's own timer.
        clock.get().handleMessage(Message.obtain(null, 100));
    }

    // Opens the settings from the clock's icon, as the user does.
    private SettingsActivity openSettings() {
        clock.get().findViewById(R.id.imageView2).performClick();
        // getNextStartedActivity removes the recorded intent, so each call sees only the newest
        // start.
        Intent started = shadowOf(clock.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The clock must be stopped here because backToClock calls restart, which follows a stop.
        clock.pause().stop();
        // Built from the started intent, so settings receive whatever the clock put into it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        idle();
        return settings;
    }

    private void backToClock(SettingsActivity settings) {
        settings.onBackPressed();
        // Ticks after resume so the assertions that follow see a face redrawn with the new
        // settings.
        clock.restart().start().resume();
        tick();
    }

    private static void click(SettingsActivity settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Looks up the preference's index by key and clicks that list row, assuming rows line up
        // one to one with the screen's preferences. An unknown key clicks nothing, but the looper
        // is still idled.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                settings.getListView().performItemClick(null, i, 0);
            }
        }
        idle();
    }

    private static void choose(SettingsActivity settings, String key, int item) {
        click(settings, key);
        // Picks the item at that index in the list dialog the click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void showsTimeSecondsDateDayAndBatteryEverySecond() throws Exception {
        assertEquals("73 %", text(R.id.tv_battery).getText().toString());
        Date before = new Date();
        // the activity's own Timer ticks on a real thread after 1 s
        long end = System.currentTimeMillis() + 5000;
        while (text(R.id.tv_time).length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        Date after = new Date();
        assertShows("hh:mm", true, before, after, text(R.id.tv_time));
        assertShows("a", false, before, after, text(R.id.tv_amOrPm));
        assertShows("ss", false, before, after, text(R.id.tv_seconds));
        assertShows("dd MMM yyyy", false, before, after, text(R.id.tv_date));
        assertShows("EEEE", false, before, after, text(R.id.tv_day));

        // This broadcast is not sticky and only reaches a receiver that is already registered; the
        // level drops to 72.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 72));
        idle();
        assertEquals("72 %", text(R.id.tv_battery).getText().toString());

        // a closed clock ticks no more
        clock.pause().stop().destroy();
        // After destroy the time is cleared and 1.5 s (more than one tick) pass; an empty view
        // afterwards shows no tick reached it.
        text(R.id.tv_time).setText("");
        Thread.sleep(1500);
        idle();
        assertEquals(0, text(R.id.tv_time).length());
    }

    @Test
    public void eachSettingChangesTheClockOnReturn() {
        SettingsActivity settings = openSettings();
        // Each key is clicked once, flipping its default; the list sizes and colours are chosen
        // afterwards in the open dialogs.
        for (String key : new String[]{"show_seconds", "format_24", "date_hide_show", "night_mode", "bold",
                "analog", "show_bat_level", "keep_screen_on"}) {
            click(settings, key);
        }
        choose(settings, "pref_text_size", 0);
        choose(settings, "text_color", 2);
        choose(settings, "background_color", 4);
        Date before = new Date();
        backToClock(settings);
        Date after = new Date();

        // format_24 is now on, so the hour is 24-hour and the am/pm text below is empty.
        assertShows("HH:mm", true, before, after, text(R.id.tv_time));
        assertEquals("", text(R.id.tv_amOrPm).getText().toString());
        assertEquals("", text(R.id.tv_seconds).getText().toString());
        assertEquals("", text(R.id.tv_date).getText().toString());
        assertEquals("", text(R.id.tv_day).getText().toString());
        assertEquals("", text(R.id.tv_battery).getText().toString());
        assertEquals(120f, text(R.id.tv_time).getTextSize(), 0.01f);
        assertEquals(40f, text(R.id.tv_seconds).getTextSize(), 0.01f);
        assertEquals(0xFFF44336, text(R.id.tv_date).getCurrentTextColor());
        assertEquals(0xFF2196F3, ((ColorDrawable) clock.get().findViewById(R.id.rel_main).getBackground()).getColor());
        assertEquals(0.5f, text(R.id.tv_day).getAlpha(), 0.01f);
        assertEquals(Typeface.BOLD, text(R.id.tv_time).getTypeface().getStyle());
        // With analog switched, the analog face shows and the digital time is GONE.
        assertEquals(View.VISIBLE, clock.get().findViewById(R.id.analogClock).getVisibility());
        assertEquals(View.GONE, text(R.id.tv_time).getVisibility());
        // keep_screen_on was flipped off, so the wake lock is no longer held after returning.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void settingsKeepTheClockAsItIsUntilChangedAndRememberColours() {
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        SettingsActivity settings = openSettings();
        // The lock is released while the clock is paused and stopped behind settings.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        backToClock(settings);
        // opening the settings stores their defaults: they must be the clock's own
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(text(R.id.tv_amOrPm).getText().toString().isEmpty());
        assertFalse(text(R.id.tv_seconds).getText().toString().isEmpty());
        assertFalse(text(R.id.tv_day).getText().toString().isEmpty());
        assertEquals("73 %", text(R.id.tv_battery).getText().toString());
        assertEquals(180f, text(R.id.tv_time).getTextSize(), 0.01f);
        assertEquals(1f, text(R.id.tv_day).getAlpha(), 0.01f);
        assertEquals(View.GONE, clock.get().findViewById(R.id.analogClock).getVisibility());
        assertEquals(0xFF000000, ((ColorDrawable) clock.get().findViewById(R.id.rel_main).getBackground()).getColor());

        // Item 5 stores 0xFFFFC107; reopening settings then checks that the list reads it back as
        // "#FFFFC107".
        choose(settings = openSettings(), "text_color", 5);
        backToClock(settings);
        // a colour stored as an int is read back by the list when the settings open again
        settings = openSettings();
        assertEquals("#FFFFC107", ((ListPreference) settings.findPreference("text_color")).getValue());
        assertEquals(0xFFFFC107, text(R.id.tv_time).getCurrentTextColor());
    }

    @Test
    public void settingsIconHidesAfterFiveSecondsShowsOnTapAndOpensSettings() {
        View icon = clock.get().findViewById(R.id.imageView2);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // idleFor advances the looper clock by 5 s and runs the delayed task that hides the icon.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        clock.get().findViewById(R.id.rel_main).performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The icon hides again within four seconds of the tap on the background.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        text(R.id.tv_time).performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(clock.get()).getNextStartedActivity().getComponent().getClassName());
        // back from the settings, a tap shows the icon again
        text(R.id.tv_time).performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    // a narrow face keeps the time and its seconds, padded before each "1", on one line of a landscape phone
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void defaultSizeTimeFitsALandscapePhone() {
        // Samples run from no "1" to many padded "1"s, the widest strings; 1280 by 720 px is the
        // 640 by 360 dp landscape screen at xhdpi.
        TextView time = text(R.id.tv_time), seconds = text(R.id.tv_seconds);
        View screen = clock.get().getWindow().getDecorView();
        for (String[] shown : new String[][]{{"04:23", "07"}, {"10: 15", " 48"}, {"16:2 1", " 1 1"}}) {
            time.setText(shown[0]);
            seconds.setText(shown[1]);
            // Measuring and laying out after setText places the views now, so the line count and
            // bounds below reflect the new texts.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1280, 720);
            assertEquals(shown[0], 1, time.getLineCount());
            assertTrue(shown[0], time.getLeft() >= 0 && seconds.getRight() <= 1280);
            assertTrue(shown[0], time.getBottom() <= text(R.id.tv_date).getTop());
        }
    }
}
