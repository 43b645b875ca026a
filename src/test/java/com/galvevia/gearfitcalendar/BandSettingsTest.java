/*
 * Changes the view mode from the band. Each choice opens its view and stores a string under
 * CalendarService.TAG_VIEW_MODE, which both the next start and the phone's SettingsActivity read
 * back. Without calendar permission, the views show a toast instead of events, and the Add Event
 * form never opens.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.database.DBConverter;
import com.galvevia.gearfitcalendar.object.DayObject;
import com.galvevia.gearfitcalendar.object.WeekObject;
import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
    /**
     * The toast the app shows while the calendar permissions are not granted.
     */
    private static final String PERMISSION_TOAST = "toast \"Please open Gear Fit Calendar and grant Calendar permission !\"";

    @Test
    public void switchesWeeklyToMonthlyToTodayAndStoresTheMode() {
        GearFitBand band = startOnBand();
        Calendar today = Calendar.getInstance();
        touch(band, "tap 2 50");
        assertShows(band, "2 radio (x) \"Weekly\"");
        // Radio 1 is Monthly; label 4 then previews the month as its abbreviated name and the
        // year.
        touch(band, "check 1");
        assertShows(band, String.format(Locale.US, "4 label \"%tb %d\"", today, today.get(Calendar.YEAR)));
        touch(band, "action");
        assertShows(band, "2 label \"" + monthTitle(today) + "\"");
        // Monthly is stored as "0" and today as "2".
        assertEquals("0", storedMode());

        touch(band, "tap 2 50");
        assertShows(band, "1 radio (x) \"Monthly\"");
        touch(band, "check 2");
        Calendar monday = monday(today);
        assertShows(band, "4 label \"" + shortDate(monday) + " - " + shortDate(plusDays(monday, 6)) + "\"");
        touch(band, "check 3", "action");
        assertShows(band, "2 label \"" + dayTitle(today) + "\"");
        assertFalse(band.screen(), band.screen().contains("(top of"));
        assertEquals("2", storedMode());

        // The next start, and the phone's settings, show the stored mode
        phone("samsung", true);
        // phone() above reset the SDK's and DBCalendar's statics as a new process would, while the
        // shared preferences kept the stored mode.
        band = registerHosts();
        startService();
        assertShows(band, "2 label \"" + dayTitle(today) + "\"");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Today", ((ListPreference) settings.getPreferenceManager().findPreference(CalendarService.TAG_VIEW_MODE)).getSummary());
    }

    @Test
    public void withoutPermissionTheViewsAskForItAndShowNoEvent() {
        GearFitBand band = hostPhone();
        // No grantCalendarPermission() here, although hostPhone added the sample events.
        openApp();
        assertShows(band, PERMISSION_TOAST);
        WeekObject week = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getOneDBWeek());
        for (DayObject day : week.dayOfWeeks) {
            // The sample events exist, but without permission none of the week's days gets the
            // event colour.
            assertTrue(day.backgroundColor != WeekObject.COLOR_HAS_EVENT);
        }

        touch(band, "tap 2 50", "check 3", "action");
        assertShows(band, "5 label \"No Event\"");
        assertShows(band, PERMISSION_TOAST);
        // Action on the daily view asks for permission again instead of opening Add Event.
        touch(band, "action");
        assertShows(band, PERMISSION_TOAST);
        assertFalse(band.screen().contains("Add Event"));
    }

    /**
     * Returns null when no mode has been stored yet.
     */
    private static String storedMode() {
        return PreferenceManager.getDefaultSharedPreferences(application()).getString(CalendarService.TAG_VIEW_MODE, null);
    }
}
