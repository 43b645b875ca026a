/*
 * Shows the preference screen for the view mode and requests the calendar permissions that
 * CalendarService needs. The stored value is parsed as an index into the list's entries, so the
 * entry labels must be in the same order as the values 0, 1 and 2. For example, "1" shows
 * entries[1] as the summary. The summary is set when the screen opens and again on each change.
 * CalendarService reads the mode only in onStartCommand, so a change applies after the service
 * starts again.
 */
package com.galvevia.gearfitcalendar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        final ListPreference listPreference = (ListPreference) getPreferenceManager().findPreference(CalendarService.TAG_VIEW_MODE);
        int index = Integer.valueOf(listPreference.getValue());
        CharSequence entry = listPreference.getEntries()[index];
        listPreference.setSummary(entry);
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = Integer.valueOf(newValue.toString());
                CharSequence entry = listPreference.getEntries()[index];
                listPreference.setSummary(entry);
                Toast.makeText(getApplicationContext(), "You must re-open Calendar on Gear Fit for the changes to take effect !", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // Request code 0; no result callback is handled here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
        }
    }
}
