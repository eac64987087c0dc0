/*
 * Builds the Settings activity through its full lifecycle and prints its preference screen as
 * text. The output is the title, then each category, and under each category every list
 * preference's title, summary, entries and stored value. The code assumes that every top-level
 * item is a PreferenceCategory and every item in a category is a ListPreference; any other kind
 * makes the cast throw.
 */
package com.elberex.cams;

import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start: launches the Settings screen as Android does and prints what a user sees on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStart {

    @Test
    public void start() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        PreferenceScreen root = settings.getPreferenceScreen();

        System.out.println("== " + settings.getTitle() + " ==");
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            PreferenceCategory category = (PreferenceCategory) root.getPreference(i);
            System.out.println("[" + category.getTitle() + "]");
            for (int j = 0; j < category.getPreferenceCount(); j++) {
                ListPreference list = (ListPreference) category.getPreference(j);
                System.out.println("  " + list.getTitle());
                System.out.println("  " + list.getSummary());
                CharSequence[] entries = list.getEntries();
                for (int k = 0; k < entries.length; k++) {
                    // Entries and entry values are paired by index, and (*) marks the entry whose
                    // value equals the current value; a null current value marks none.
                    String mark = list.getEntryValues()[k].equals(list.getValue()) ? "(*)" : "( )";
                    System.out.println("    " + mark + " " + entries[k]);
                }
                // Reads the key straight from the default shared preferences, printing null when
                // nothing is stored under it.
                System.out.println("  stored " + list.getKey() + " = "
                        + PreferenceManager.getDefaultSharedPreferences(settings).getString(list.getKey(), null));
            }
        }
    }
}
