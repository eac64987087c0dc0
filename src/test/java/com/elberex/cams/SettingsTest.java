package com.elberex.cams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void choosingADensityStoresIt() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("low", PreferenceManager.getDefaultSharedPreferences(settings).getString("p_density", null));

        // Row 0 is the "Look & Feel" category, row 1 the "Screen Density" list.
        settings.getListView().performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("High (3x3)", shadowOf(dialog).getItems()[3]);
        dialog.getListView().performItemClick(null, 3, 3);
        // The list posts its dismiss to the dialog's window, which is not attached here.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        assertEquals("high", PreferenceManager.getDefaultSharedPreferences(settings).getString("p_density", null));
    }
}
