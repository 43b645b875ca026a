/*
 * Robolectric tests of how CalendarService starts and stops, driven through the GearFitStart
 * helpers and a GearFitBand: the first week view and its today cell, the closing of dialogs and
 * the release of the band binding when the service is destroyed, and the refusal toast and
 * self-stop on phones that fail a check.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.database.DBConverter;
import com.galvevia.gearfitcalendar.object.DayObject;
import com.galvevia.gearfitcalendar.object.WeekObject;
import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTheWeekWithTodayMarked() {
        GearFitBand band = GearFitStart.startOnBand();

        Calendar monday = GearFitStart.monday(Calendar.getInstance());
        // The expected title runs from the day monday() returns to six days later, both in
        // shortDate's form.
        String title = GearFitStart.shortDate(monday) + " - " + GearFitStart.shortDate(GearFitStart.plusDays(monday, 6));
        GearFitStart.assertShows(band, "2 label \"" + title + "\"");

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        WeekObject week = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getOneDBWeek());
        // get() fails the test if no day of the rebuilt week is marked as today.
        DayObject shown = Arrays.stream(week.dayOfWeeks).filter(day -> day.isToday).findFirst().get();
        assertEquals(today, shown.day);
        assertEquals(WeekObject.COLOR_HAS_EVENT, shown.backgroundColor);
    }

    @Test
    public void stoppingTheServiceClosesItsViewsAndReleasesTheBand() {
        GearFitBand band = hostPhone();
        grantCalendarPermission();
        CalendarService service = startService();
        // Label widget 5 is tapped at 50 percent of its width, as GearFitBand.touch reads a tap.
        touch(band, "tap 5 50"); // a day opened over the week: two dialogs
        service.onDestroy();
        idle();
        assertShows(band, "(no dialog)");
        // Exactly one connection is unbound, so destroying the service releases its binding to the
        // band.
        assertEquals(1, shadowOf(application()).getUnboundServiceConnections().size());
    }

    @Test
    public void refusesPhonesThatCannotDriveTheBand() {
        GearFitStart.phone("Pixelmaker", false);
        CalendarService service = GearFitStart.startService();
        assertEquals("Your device is not Samsung device.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A samsung maker passes the first check; with false as the second argument the service
        // stops at the Gear Fit Manager check instead.
        GearFitStart.phone("samsung", false);
        service = GearFitStart.startService();
        assertEquals("You should install Gear Fit Manager application first.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
