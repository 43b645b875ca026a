/*
 * Checks the band's daily view and event details against the phone's calendar provider: listing a
 * day's events, moving day by day, the detail of a timed event and of a birthday, and adding,
 * removing and keeping reminders. The static helpers event() and reminders() read the provider
 * back and are shared with AddEventTest.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DayAndEventTest {

    /** Opens today's daily view through the band's settings. */
    private static GearFitBand startOnToday() {
        GearFitBand band = startOnBand();
        // Tap 2 opens the settings, check 3 picks today, and action applies the choice.
        touch(band, "tap 2 50", "check 3", "action");
        return band;
    }

    @Test
    public void dailyViewListsTheDaysEventsAndMovesDayByDay() {
        GearFitBand band = hostPhone();
        Calendar today = Calendar.getInstance();
        // These are set at midnight with #contact and #holiday organizers; the list labels them
        // Birthday and Holiday and shows them without a time.
        addEvent(today, 0, 0, "Ben's birthday", null, null, "#contact");
        addEvent(today, 0, 0, "Lantern Day", null, null, "#holiday");
        grantCalendarPermission();
        openApp();
        touch(band, "tap 2 50", "check 3", "action");
        assertShows(band, "6 list: 0 \"Team meeting\" / \"Weekly sync\" / \"10:00\"; 1 \"Ben's birthday\" / \"Birthday\"; 2 \"Lantern Day\" / \"Holiday\"");

        touch(band, "click 3");
        assertShows(band, "2 label \"" + dayTitle(plusDays(today, 1)) + "\"");
        // Tomorrow has no sample event, since the birthday is two days on.
        assertShows(band, "5 label \"No Event\"");
        assertFalse(band.screen().contains("list"));

        // Back across the month's end
        int days = today.get(Calendar.DAY_OF_MONTH) + 1;
        // From tomorrow, dayOfMonth + 1 steps back reach today minus dayOfMonth, the previous
        // month's last day: on the 15th, 16 clicks go from the 16th back to the last day of the
        // month before.
        for (int i = 0; i < days; i++) {
            touch(band, "click 1");
        }
        assertShows(band, "2 label \"" + dayTitle(plusDays(today, 1 - days)) + "\"");
    }

    @Test
    public void detailShowsAnEventOrOnlyTheDateOfABirthday() {
        GearFitBand band = startOnToday();
        touch(band, "item 6 0");
        String date = eventDate(Calendar.getInstance());
        // The end time is an hour after the start because addEvent makes every event one hour
        // long.
        assertShows(band, "1 label \"Team meeting\"\n2 separator\n3 label \"At Room 4\"\n4 label \"10:00 " + date
                + "\" [icon 20x20]\n5 label \"11:00 " + date + "\" [icon 20x20]\n6 separator\n7 label \"Content:\\nWeekly sync\"");

        touch(band, "back", "click 3", "click 3", "item 6 0");
        Calendar birthday = plusDays(Calendar.getInstance(), 2);
        // The first line is skipped, and the rest must be exactly these two lines.
        assertEquals(band.screen().lines().skip(1).toList(), List.of("1 label \"Anna's birthday\"",
                "2 label \"On " + eventDate(birthday) + "\""));
    }

    @Test
    public void remindersAreAddedRemovedAndSaved() {
        GearFitBand band = startOnToday();
        touch(band, "item 6 0", "click 10", "click 10", "click 10", "click 10", "click 10");
        // After five reminders have been added, the add button (10) is disabled.
        assertShows(band, "10 button [image 40x40] (disabled)");
        // Remove the first reminder, which enables the add button again
        touch(band, "click 12", "select 11 30", "select 13 120", "click 16", "action");
        assertEquals(List.of(30, 120, 0), reminders("Team meeting"));
        assertEquals(1, event("Team meeting", Events.HAS_ALARM));

        touch(band, "item 6 0");
        assertShows(band, "11 spinner \"30 mins before\"");
        assertShows(band, "13 spinner \"2 hrs before\"");
        // Each click removes the current first reminder, so button 12 serves for all three.
        touch(band, "click 12", "click 12", "click 12", "action");
        assertEquals(List.of(), reminders("Team meeting"));
        assertEquals(0, event("Team meeting", Events.HAS_ALARM));
    }

    @Test
    public void aReminderKeepsItsMinutesWhenTheDetailIsSavedUnchanged() {
        GearFitBand band = startOnToday();
        // Sets one reminder to 60 minutes and saves it; saving the detail again untouched must not
        // change it.
        touch(band, "item 6 0", "click 10", "select 11 60", "action");
        touch(band, "item 6 0", "action");
        assertEquals(List.of(60), reminders("Team meeting"));
    }

    /**
     * Reads one column of the first event with this title as a long; the title must match an
     * existing event.
     */
    static long event(String title, String column) {
        try (Cursor c = application().getContentResolver().query(Events.CONTENT_URI, new String[]{column},
                Events.TITLE + " = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    static List<Integer> reminders(String title) {
        List<Integer> minutes = new ArrayList<>();
        // Sorting by Reminders._ID returns the minutes in the order the reminders were inserted.
        try (Cursor c = application().getContentResolver().query(Reminders.CONTENT_URI, new String[]{Reminders.MINUTES},
                Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(event(title, Events._ID))}, Reminders._ID)) {
            while (c.moveToNext()) {
                minutes.add(c.getInt(0));
            }
        }
        return minutes;
    }
}
