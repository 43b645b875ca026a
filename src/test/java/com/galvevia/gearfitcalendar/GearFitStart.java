package com.galvevia.gearfitcalendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract.Events;

import com.android.providers.calendar.CalendarProvider;
import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.samsung.android.sdk.cup.GearFitBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The start: plays the host's part, as the phone and the Gear Fit Manager do, then runs the app.
 * Touches typed on stdin, one a line, go to the band, which is printed again after each.
 * Tests reuse its host setup.
 */
@RunWith(RobolectricTestRunner.class)
public class GearFitStart {
    static final String MANAGER_PACKAGE = "com.samsung.android.wms";

    @Test
    public void run() throws Exception {
        GearFitBand band = startOnBand();
        System.out.println(band.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                touch(band, line);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            System.out.println(band.screen());
        }
    }

    /** The whole start: a Samsung phone with the manager, permissions granted, a few events, the app opened. */
    static GearFitBand startOnBand() {
        GearFitBand band = hostPhone();
        grantCalendarPermission();
        openApp();
        return band;
    }

    /** A Samsung phone with the Gear Fit Manager and its band, and a few events in its calendar. */
    static GearFitBand hostPhone() {
        phone("samsung", true);
        GearFitBand band = registerHosts();
        addSampleEvents();
        return band;
    }

    /** The user opens the app on the phone, then on the band. */
    static void openApp() {
        Robolectric.buildActivity(SettingsActivity.class).setup();
        startService();
    }

    /** Touches on the band, each as typed on stdin. */
    static void touch(GearFitBand band, String... lines) {
        for (String line : lines) {
            band.touch(line);
            idle();
        }
    }

    /** A new process: the SDK's and DBCalendar's static state as at the app's start, and the phone's make. */
    static void phone(String manufacturer, boolean managerInstalled) {
        Class<?> dialog = ReflectionHelpers.loadClass(GearFitStart.class.getClassLoader(), "com.samsung.android.sdk.cup.ScupDialog");
        ReflectionHelpers.setStaticField(dialog, "mCom", null);
        ReflectionHelpers.setStaticField(dialog, "mDialogArray", null);
        ReflectionHelpers.setStaticField(dialog, "mAddDelayedDialog", new ArrayList<>());
        ReflectionHelpers.setStaticField(dialog, "sDialogIdCount", (short) 100);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(GearFitStart.class.getClassLoader(),
                "com.samsung.android.sdk.cup.ScupCommunicatorFactory"), "instance", null);
        ReflectionHelpers.setStaticField(DBCalendar.class, "mDBCalendar", null);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        if (managerInstalled) {
            PackageInfo manager = new PackageInfo();
            manager.packageName = MANAGER_PACKAGE;
            shadowOf(application().getPackageManager()).installPackage(manager);
        }
    }

    static void grantCalendarPermission() {
        shadowOf(application()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** The Gear Fit Manager's service with its band, and the phone's calendar. */
    static GearFitBand registerHosts() {
        GearFitBand band = new GearFitBand();
        Intent bind = new Intent("com.samsung.android.sdk.cup.ScupService").setPackage(MANAGER_PACKAGE);
        shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(MANAGER_PACKAGE, "com.samsung.android.sdk.cup.ScupService"), band);
        shadowOf(application()).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: unbinding reports nothing
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        return band;
    }

    /** An event today, a birthday in two days and a holiday in five. */
    static void addSampleEvents() {
        Calendar today = Calendar.getInstance();
        addEvent(today, 10, 0, "Team meeting", "Weekly sync", "Room 4", "me@example.com");
        addEvent(plusDays(today, 2), 0, 0, "Anna's birthday", null, null, "#contact");
        addEvent(plusDays(today, 5), 0, 0, "Harvest Day", null, null, "en.usa#holiday@group.v.calendar.google.com");
    }

    static long addEvent(Calendar day, int hour, int minute, String title, String description, String location, String organizer) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, title);
        values.put(Events.DESCRIPTION, description);
        values.put(Events.EVENT_LOCATION, location);
        values.put(Events.ORGANIZER, organizer);
        values.put(Events.DTSTART, start.getTimeInMillis());
        values.put(Events.DTEND, start.getTimeInMillis() + 3600000L);
        values.put(Events.CALENDAR_ID, 1);
        return Long.parseLong(application().getContentResolver().insert(Events.CONTENT_URI, values).getLastPathSegment());
    }

    /** Starts CalendarService as the Gear Fit Manager does when the app is opened on the band. */
    static CalendarService startService() {
        CalendarService service = Robolectric.buildService(CalendarService.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** "Dec 7", as the week view's title writes a date. */
    static String shortDate(Calendar day) {
        return String.format(Locale.US, "%tb %d", day, day.get(Calendar.DAY_OF_MONTH));
    }

    /** "Mon, Dec 7,2026", as the daily view's title writes it. */
    static String dayTitle(Calendar day) {
        return String.format(Locale.US, "%ta, %tb %d,%d", day, day, day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.YEAR));
    }

    /** "December - 2026", as the month view's title writes it. */
    static String monthTitle(Calendar month) {
        return String.format(Locale.US, "%tB - %d", month, month.get(Calendar.YEAR));
    }

    /** "Dec 7, 2026", as an event's detail writes a date. */
    static String eventDate(Calendar day) {
        return String.format(Locale.US, "%tb %d, %d", day, day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.YEAR));
    }

    /** The Monday of the week that holds the day. */
    static Calendar monday(Calendar day) {
        Calendar monday = (Calendar) day.clone();
        monday.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return monday;
    }

    static Calendar plusDays(Calendar day, int days) {
        Calendar result = (Calendar) day.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    static void assertShows(GearFitBand band, String line) {
        String screen = band.screen();
        assertTrue(screen, screen.contains(line));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
