/*
 * Checks the settings screen. Picking a colour in ColorPickerDialog saves the colour and its theme
 * to default shared preferences and relaunches MainActivity, which then shows both. The privacy
 * entry opens a scrollable message, and the up arrow finishes the screen.
 */
package com.obtatro.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatro.whatsappstatussaver.activities.MainActivity;
import com.obtatro.whatsappstatussaver.utils.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the settings screen. */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void pickedColourIsSavedAndShownByRelaunchedMain() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The dialog's content frame, whose first child is the swatch grid.
        ViewGroup swatches = (ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.content);
        swatches = (ViewGroup) swatches.getChildAt(0);
        // One swatch for each entry of the palette array.
        assertEquals(20, swatches.getChildCount());
        // The first swatch's colour is -769226, which ThemeResolver maps to AppTheme_red.
        swatches.getChildAt(0).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(-769226, prefs.getInt("color", 0));
        assertEquals(R.style.AppTheme_red, prefs.getInt("theme", 0));
        // Picking a colour also relaunches the main screen.
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.getFlags());

        // Started from the relaunch intent, MainActivity reads the saved preferences back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals(-769226, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        TypedValue primary = new TypedValue();
        // The colour reaches the theme too, not just the toolbar, because MainActivity sets the
        // theme before inflating.
        main.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(-769226, primary.data);
    }

    @Test
    public void privacyPolicyShowsScrollableMessage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llprivacypolicy).performClick();
        // The message view of the dialog that was just shown.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(settings.getString(R.string.privacy_message), message.getText().toString());
        // A scrolling movement method lets a long message scroll inside the dialog.
        assertTrue(message.getMovementMethod() instanceof ScrollingMovementMethod);
    }

    @Test
    public void firstStartShowsDefaultColourAndUpArrowGoesBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With nothing picked, the toolbar shows the default colour that AppTestBase sets.
        assertEquals(0xff212121, ((ColorDrawable) settings.findViewById(R.id.toolbar_setting).getBackground()).getColor());
        // The home item is the up arrow, which finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
