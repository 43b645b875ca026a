/*
 * Robolectric test of SettingsActivity: it starts the activity, checks the calendar permission
 * request and the view mode list's default summary, then picks an entry through the list's change
 * listener and checks the summary, the toast and the stored preference.
 */
package com.galvevia.gearfitcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsAndStoresTheChosenViewMode() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The array comparison also fixes the order of the request: read before write.
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ListPreference preference = (ListPreference) activity.getPreferenceManager().findPreference(CalendarService.TAG_VIEW_MODE);
        assertEquals("Weekly", preference.getSummary());

        // What ListPreference does when the user picks an entry in its dialog
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, "0")) {
            // The value is stored only if the listener accepts the change, as ListPreference
            // itself does after its dialog.
            preference.setValue("0");
        }

        // The summary follows the stored value: entry value "0" shows as Monthly.
        assertEquals("Monthly", preference.getSummary());
        assertEquals("You must re-open Calendar on Gear Fit for the changes to take effect !", ShadowToast.getTextOfLatestToast());
        // The choice is stored as the entry value "0", not as its label.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString(CalendarService.TAG_VIEW_MODE, null));
    }
}
