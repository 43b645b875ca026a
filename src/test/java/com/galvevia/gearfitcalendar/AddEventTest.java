/*
 * Adds events through the band's Add Event form and reads the phone's calendar provider back with
 * DayAndEventTest's event() and reminders(). One case saves a timed event with two reminders on a
 * day tapped in the monthly view. The other saves an end time earlier than the start and expects a
 * toast and no new row.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.DayAndEventTest.event;
import static com.galvevia.gearfitcalendar.DayAndEventTest.reminders;
import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.CalendarContract.Events;

import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

    @Test
    public void addsAnEventWithRemindersToTheTappedDay() {
        GearFitBand band = startOnBand();
        // Switches the settings to the monthly view, since check 1 is the Monthly radio, as
        // BandSettingsTest shows.
        touch(band, "tap 2 50", "check 1", "action");
        // A day of the month's second week row (label 6) that has no event yet
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        Set<String> busy = Set.of(dayTitle(today), dayTitle(plusDays(today, 2)), dayTitle(plusDays(today, 5)));
        int column = 0;
        // Picks the first day of the second row that has no sample event, so the new event becomes
        // item 0 of its day's list; with only three busy days the column stops by 3 at most.
        while (busy.contains(dayTitle(plusDays(monday(first), 7 + column)))) {
            column++;
        }
        Calendar day = plusDays(monday(first), 7 + column);
        // (column * 100 + 50) / 7 aims at the middle of the column: column 2 gives 250 / 7 = 35%,
        // and 35% of seven columns falls in column 2.
        touch(band, "tap 6 " + (column * 100 + 50) / 7);
        assertShows(band, "2 label \"" + dayTitle(day) + "\"");

        touch(band, "action", "select 4 1", "time 7 14 30");
        assertShows(band, "10 time 14:30");
        touch(band, "time 10 15 45", "click 13", "click 13", "select 14 10", "select 16 60", "action");
        assertShows(band, "6 list: 0 \"Meeting\" / \"\" / \"14:30\"");

        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), event("Meeting", Events.DTSTART));
        // 15:45 minus 14:30 is 75 minutes, which is 4,500,000 ms.
        assertEquals(day.getTimeInMillis() + 75 * 60000L, event("Meeting", Events.DTEND));
        assertEquals(1, event("Meeting", Events.HAS_ALARM));
        assertEquals(List.of(10, 60), reminders("Meeting"));

        touch(band, "back");
        assertShows(band, "2 label \"" + monthTitle(first) + "\"");
        assertTrue(DBCalendar.getInstance().getDBWeek()[1].event[column]);
    }

    @Test
    public void refusesAStopTimeBeforeTheStartTime() {
        GearFitBand band = startOnBand();
        touch(band, "tap 2 50", "check 3", "action", "action", "time 10 7 0", "action");
        assertShows(band, "toast \"Invalid end time\"");
        assertShows(band, "1 label \"Add Event\"");
        try (Cursor events = application().getContentResolver().query(Events.CONTENT_URI, null, null, null, null)) {
            // Only the three sample events that startOnBand added remain.
            assertEquals(3, events.getCount());
        }
    }
}
