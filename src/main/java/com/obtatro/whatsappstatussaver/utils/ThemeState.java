/*
 * Holds the app-wide accent color and theme as mutable static fields, shared by SettingsActivity
 * and ThemeResolver.
 */
package com.obtatro.whatsappstatussaver.utils;

import com.obtatro.whatsappstatussaver.R;

import java.io.Serializable;

public class ThemeState implements Serializable{
    private static Boolean updateAvailable = false;
    private static Boolean shouldUpdate = true;

    /**
     * This is the starting color until SettingsActivity loads a stored one; both fields return to
     * these values whenever the process restarts.
     */
    public static int currentColor = 0xff212121;
    public static int currentTheme = R.style.AppTheme;
}
