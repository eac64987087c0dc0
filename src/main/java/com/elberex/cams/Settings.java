/*
 * Builds the settings screen in code, with no XML, as one preference screen holding a "Look &
 * Feel" category with a single list preference. The list stores one of four density strings under
 * the key "p_density", for other code to read from the default shared preferences.
 */
package com.elberex.cams;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 PreferenceScreen root =  this.getPreferenceManager().createPreferenceScreen(this);
		 
		PreferenceCategory look = new PreferenceCategory(this);
		look.setTitle("Look & Feel");
		root.addPreference(look);
		
		final String[] items = {"Very Low (1x2)","Low (2x2)","Medium (3x2)","High (3x3)"};
		final String[] values = {"very_low","low","medium","high"};
		
		ListPreference listPreference = new ListPreference(this);
		listPreference.setEntries(items);
		listPreference.setKey("p_density");
		listPreference.setEntryValues(values);
		// Entries and values pair by index, so the default values[1] stores "low" and is shown as
		// "Low (2x2)".
		listPreference.setDefaultValue(values[1]);
		listPreference.setTitle("Screen Density");
		listPreference.setSummary("Number of widgets on screen. (REQUIRES RESTART)");
		look.addPreference(listPreference);
		
		this.setPreferenceScreen(root);
	}

}
