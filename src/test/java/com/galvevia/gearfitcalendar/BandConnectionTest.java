/*
 * Exercises the layer under the dialogs: releasing a service bind before it is delivered, and
 * starting CalendarService again after a destroyed run. It also checks the bytes of a byte-array
 * parameter as ScupServiceCommunicator logs them, and a bgColor attribute given as a colour
 * resource id. Private SDK members are reached through Robolectric's ReflectionHelpers.
 */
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

/** Under the dialogs: the binding to the band's service as dialogs and the device come and go, packets, XML colours. */
@RunWith(RobolectricTestRunner.class)
public class BandConnectionTest {

    @Test
    public void releasesABindStillPending() throws Exception {
        hostPhone();
        // initialize needs a Samsung make and the manager package, and hostPhone sets up both.
        new Scup().initialize(application());
        // No idle() runs between this constructor and finish(), so the bind has not yet reached
        // the listener when it is released.
        new ScupDevice(application(), new ScupDevice.ConnectionListener() {
            public void onConnect() { }
            public void onDisconnect() { }
            public void onReady() { }
        }).finish();
        assertTrue(shadowOf(application()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void showsTheWeekAgainWhenStartedAfterAllWasReleased() {
        GearFitBand band = hostPhone();
        grantCalendarPermission();
        // The first service is destroyed before the looper runs its queued work, yet the second
        // start must still show the current week.
        startService().onDestroy();
        idle();
        startService();
        Calendar monday = monday(Calendar.getInstance());
        assertShows(band, "2 label \"" + shortDate(monday) + " - " + shortDate(plusDays(monday, 6)) + "\"");
    }

    @Test
    public void sendsAByteArrayAfterItsType() {
        startOnBand();
        Object com = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.samsung.android.sdk.cup.ScupCommunicatorFactory"), "getCommunicator", from(Context.class, application()));
        ReflectionHelpers.callInstanceMethod(com, "packCommand", from(short.class, (short) 100),
                from(short.class, (short) 100), from(int.class, 2), from(int.class, 0x3e));
        ReflectionHelpers.callInstanceMethod(com, "packByteArrayParam", from(byte[].class, new byte[] {1, 2, 3}),
                from(boolean.class, false));
        // Each sent message is logged after the 15-character prefix "Message send : ", which
        // substring(15) strips. The last two messages are this test's; earlier ones come from the
        // app's start. Each short 100 appears as 64 00, low byte first.
        List<String> sent = ShadowLog.getLogsForTag("ScupServiceCommunicator").stream()
                .filter(log -> log.msg.startsWith("Message send : ")).map(log -> log.msg.substring(15))
                .collect(Collectors.toList());
        // The header (dialog 100, class 2, function 0x3e) with the array's type, then its bytes on their own
        assertEquals(List.of("64006400023ec9", "010203"), sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    public void appliesAnOpaqueWhiteColorResourceFromXml() throws Exception {
        hostPhone();
        grantCalendarPermission();
        CalendarService service = startService();
        XmlPullParser parser = Xml.newPullParser();
        // The attribute's namespace is the one Scup.getXmlNameSpace returns. Its value is the
        // numeric resource id of white rather than a colour, so parseXml has to resolve it for the
        // check below to pass.
        parser.setInput(new StringReader("<ScupDialog xmlns:app=\"http://schemas.android.com/apk/res-auto\" app:bgColor=\""
                + android.R.color.white + "\"/>"));
        // Moves the parser onto the ScupDialog start tag so that parseXml can read its attributes.
        parser.next();
        ReflectionHelpers.callInstanceMethod(service.mWeeklyDialog, "parseXml", from(XmlPullParser.class, parser));
        assertEquals(Color.WHITE, service.mWeeklyDialog.getBackgroundColor());
    }
}
