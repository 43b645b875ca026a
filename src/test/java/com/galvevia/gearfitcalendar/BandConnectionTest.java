package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.samsung.android.sdk.cup.GearFitBand;
import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** The connection to the band's service: what is sent, and the binding as dialogs and the device come and go. */
@RunWith(RobolectricTestRunner.class)
public class BandConnectionTest {

    @Test
    public void releasesABindStillPending() throws Exception {
        hostPhone();
        new Scup().initialize(application());
        new ScupDevice(application(), new ScupDevice.ConnectionListener() {
            public void onConnect() { }
            public void onDisconnect() { }
            public void onReady() { }
        }).finish();
        assertTrue(shadowOf(application()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void releasesTheServiceWhenTwoDialogsAndTheDeviceFinish() {
        GearFitBand band = hostPhone();
        grantCalendarPermission();
        CalendarService service = startService();
        touch(band, "tap 5 50", "back"); // a day opened and closed
        service.mWeeklyDialog.finish();
        service.mScupDevice.finish();
        idle();
        assertTrue(shadowOf(application()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void showsTheWeekAgainWhenStartedAfterAllWasReleased() {
        GearFitBand band = hostPhone();
        grantCalendarPermission();
        CalendarService service = startService();
        service.mWeeklyDialog.finish();
        service.mScupDevice.finish();
        idle();
        startService();
        Calendar monday = monday(Calendar.getInstance());
        assertShows(band, "2 label \"" + shortDate(monday) + " - " + shortDate(plusDays(monday, 6)) + "\"");
    }
}
