/*
 * Moves the monthly and weekly views across a year's end and a month's end with their arrow
 * buttons, then opens a tapped day. It also checks that DBCalendar keeps a month's own grid when
 * the day it starts from does not exist in the new month or year.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;

import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

    @Test
    public void monthMovesAcrossTheYearEndAndOpensATappedDay() {
        GearFitBand band = startOnBand();
        // Switches the settings to monthly, as in BandSettingsTest.
        touch(band, "tap 2 50", "check 1", "action");
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertShows(band, "2 label \"" + monthTitle(month) + "\"");

        // Calendar.MONTH counts from 0, so in March (2) ten clicks of next reach January of the
        // next year.
        int toJanuary = 12 - month.get(Calendar.MONTH);
        for (int i = 0; i < toJanuary; i++) {
            touch(band, "click 3");
        }
        month.add(Calendar.MONTH, toJanuary);
        assertShows(band, "2 label \"January - " + month.get(Calendar.YEAR) + "\"");
        touch(band, "click 1");
        month.add(Calendar.MONTH, -1);
        assertShows(band, "2 label \"December - " + month.get(Calendar.YEAR) + "\"");

        // The second week row (label 6), at 50%: its Thursday
        touch(band, "tap 6 50");
        // Seven days reach the second row, and three more reach its Thursday.
        assertShows(band, "2 label \"" + dayTitle(plusDays(monday(month), 10)) + "\"");
    }

    @Test
    public void aShorterMonthOrYearKeepsItsOwnGrid() {
        startOnBand();
        DBCalendar model = DBCalendar.getInstance();
        // A 31st, which November lacks.
        model.setDate(2026, Calendar.OCTOBER, 31);
        model.close();
        model.setMonth(Calendar.NOVEMBER);
        model.close();
        // November 2026 begins on a Sunday: its first row starts on Monday, October 26
        assertEquals(26, model.getDBWeek()[0].day[0]);

        // A leap day, which 2027 lacks.
        model.setDate(2028, Calendar.FEBRUARY, 29);
        model.close();
        model.setYear(2027);
        model.close();
        // February 2027 fills four rows from a Monday: the fifth starts on March 1
        assertEquals(1, model.getDBWeek()[4].day[0]);
    }

    @Test
    public void weekMovesAcrossAMonthEndAndOpensATappedDay() {
        GearFitBand band = startOnBand();
        Calendar monday = monday(Calendar.getInstance());
        // Five weeks on always cross a month's end
        touch(band, "click 3", "click 3", "click 3", "click 3", "click 3", "click 1");
        // Five clicks forward and one back leave four weeks on, which is 28 days.
        monday = plusDays(monday, 28);
        assertShows(band, "2 label \"" + shortDate(monday) + " - " + shortDate(plusDays(monday, 6)) + "\"");

        // 95% falls in the last of seven columns, the Sunday six days after Monday.
        touch(band, "tap 5 95");
        assertShows(band, "2 label \"" + dayTitle(plusDays(monday, 6)) + "\"");
    }
}
