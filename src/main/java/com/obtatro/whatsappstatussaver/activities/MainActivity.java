/*
 * Loads the colour and theme saved in default shared preferences into ThemeState and applies them.
 * It then sets up the image library and toolbar, and lets PermissionChecker decide whether the
 * status tabs may be shown. The tabs' adapter is attached only in onPermissionsGranted. That call
 * comes either straight from the checker or from onRequestPermissionsResult once the user answers,
 * so until then the pager has no adapter.
 */
package com.obtatro.whatsappstatussaver.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StatusPagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.obtatro.whatsappstatussaver.R;
import com.obtatro.whatsappstatussaver.utils.PermissionChecker;
import com.obtatro.whatsappstatussaver.utils.SettingsActivity;
import com.obtatro.whatsappstatussaver.utils.ThemeState;

/**
 * The app's start: restores the saved colour and theme, asks for the storage permissions and then
 * shows the PHOTO, VIDEO and SAVED tabs. The tabs add the viewer over them in replacefrage.
 */
public class MainActivity extends AppCompatActivity implements PermissionChecker.PermissionCallback {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys read 0 when nothing has been saved. Picking a colour in settings stores both
        // keys together, as the settings test reads back.
        int savedColor = prefs.getInt("color", 0);
        int savedTheme = prefs.getInt("theme", 0);
        // 0 means nothing was saved yet, and ThemeState's defaults stay.
        if (savedColor != 0 && savedTheme != 0) {
            ThemeState.currentColor = savedColor;
            ThemeState.currentTheme = savedTheme;
        }
        // The theme must be set before setContentView, or the views inflate with the activity's
        // default theme and the saved colour misses colorPrimary.
        setTheme(ThemeState.currentTheme);
        // The buffer memory chunks need no native code of Fresco's; they must exist before a
        // SimpleDraweeView inflates.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeState.currentColor);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.vpStatuses);
        // This activity is both the callback and the activity that asks. An answer to its request
        // comes back through onRequestPermissionsResult below.
        new PermissionChecker(this, this, this).checkPermissions();
    }

    @Override
    public void onPermissionsGranted() {
        viewPager.setAdapter(new StatusPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onPermissionsMissing() {
        Toast.makeText(this, "Statuses cannot be read without the storage permissions",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code PermissionChecker uses, as the tests check. A single result that
        // is not PERMISSION_GRANTED reports the permissions missing and stops, so the tabs appear
        // only when every listed result was granted.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onPermissionsMissing();
                    return;
                }
            }
            onPermissionsGranted();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only item, so onOptionsItemSelected needs no id check.
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection opens settings. Once a colour is picked there, settings relaunches this
        // activity with FLAG_ACTIVITY_CLEAR_TOP.
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
