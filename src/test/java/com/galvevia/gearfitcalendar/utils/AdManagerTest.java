/*
 * Checks that AdManager, once initialised with an ad unit id, shows an interstitial: the
 * InterstitialAd class logs the unit id when show() runs, so the logs under its tag are searched
 * for it.
 */
package com.galvevia.gearfitcalendar.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showsTheLoadedInterstitial() {
        AdManager ads = new AdManager();
        ads.Init(RuntimeEnvironment.getApplication(), "ca-app-pub-test/1234");
        ads.displayInterstitial();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream()
                .anyMatch(log -> log.msg.contains("ca-app-pub-test/1234")));
    }
}
