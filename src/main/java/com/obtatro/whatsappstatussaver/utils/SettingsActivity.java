/*
 * Shows the settings screen, where the user picks an accent color and reads the privacy policy.
 * The saved color and theme are read from default shared preferences into the static ThemeState
 * before the layout is inflated, so the screen is drawn in the chosen theme. Picking a color
 * updates ThemeState, derives a matching theme with ThemeResolver, stores both values and then
 * opens MainActivity.
 */
package com.obtatro.whatsappstatussaver.utils;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.colorpicker.dialog.ColorPickerDialog;
import app.colorpicker.dialog.ColorPickerListener;

import com.obtatro.whatsappstatussaver.R;
import com.obtatro.whatsappstatussaver.activities.MainActivity;

public class SettingsActivity extends AppCompatActivity {
    /**
     * These are the same default preferences as defaultPrefs; this one is only read, and the other
     * is written through prefsEditor.
     */
    SharedPreferences prefs;
    Button colorButton;
    ThemeResolver themeResolver;
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor prefsEditor;
    LinearLayout privacyPolicyLayout;
    int savedColor;
    int savedTheme;
    int currentColor;

    // applying Color to button
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyColorToButton() {
        // Fills an oval with ThemeState.currentColor rather than the currentColor field, so
        // calling this after ThemeState changes shows the new pick.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setBounds(58,58,58,58);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(ThemeState.currentColor);
        colorButton.setBackground(shapeDrawable);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the current static color when nothing is stored yet; a stored theme of 0
        // means no theme was saved.
        savedColor = prefs.getInt("color",ThemeState.currentColor);
        savedTheme = prefs.getInt("theme",0);
        currentColor = ThemeState.currentColor = savedColor;
        // setTheme has to run before setContentView, or the inflated views keep the manifest
        // theme; with no stored theme, ThemeState.currentTheme is used.
        if(currentColor == 0 || savedTheme == 0) {
            setTheme(ThemeState.currentTheme);
        }
        else {
            setTheme(savedTheme);
        }
        setContentView(R.layout.activity_settings);
        privacyPolicyLayout = (LinearLayout)  findViewById(R.id.llprivacypolicy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle("Settings");
        toolbar.setBackgroundColor(ThemeState.currentColor);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        themeResolver = new ThemeResolver();
        colorButton = (Button) findViewById(R.id.button_color);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        prefsEditor = defaultPrefs.edit();
        applyColorToButton();

        //opening color picker on button click
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                        SettingsActivity.this);
                colorPickerDialog.setTitle("Select");
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerListener() {
                    @Override
                    public void onColorSelected(View view, int selectColor) {
                        // Order matters: resolveTheme reads ThemeState.currentColor and writes
                        // ThemeState.currentTheme, which is then stored under "theme"; storing
                        // before resolving would save the previous theme.
                        ThemeState.currentColor = selectColor;
                        applyColorToButton();
                        themeResolver.resolveTheme();
                        prefsEditor.putInt("color",selectColor);
                        prefsEditor.putInt("theme",ThemeState.currentTheme);
                        // commit writes synchronously, so both values are on disk before
                        // MainActivity is started.
                        prefsEditor.commit();
                        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                        // If a MainActivity is already in the task, CLEAR_TOP finishes the
                        // activities above it, this screen included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                colorPickerDialog.show();
            }
        });


        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingsActivity.this);
                builder1.setTitle("PRIVACY POLICY");
                builder1.setMessage(R.string.privacy_message);
                builder1.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.setIcon(R.drawable.ic_info_black_24dp);
                AlertDialog alert11 = builder1.show();
                // The message view exists only after show(), so the lookup must follow it; the
                // scroller and movement method let a long policy text scroll inside the dialog.
                TextView textView = (TextView) alert11.findViewById(android.R.id.message);
                textView.setScroller(new Scroller(SettingsActivity.this));
                textView.setVerticalScrollBarEnabled(true);
                textView.setMovementMethod(new ScrollingMovementMethod());
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
