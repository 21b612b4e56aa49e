/*
 * Maps the static accent color in ThemeState to a theme style and writes it back to
 * ThemeState.currentTheme. Matching uses the exact int color value, so only these preset colors
 * select a colored theme.
 */
package com.obtatro.whatsappstatussaver.utils;

import com.obtatro.whatsappstatussaver.R;

public class ThemeResolver {
    /**
     * Must run after ThemeState.currentColor is set; SettingsActivity calls it right after a pick
     * and before saving the theme.
     */
    public void resolveTheme() {
        int color = ThemeState.currentColor;
        int themeRes;
        // Each case is a signed ARGB int, so opaque colors are negative; a color that differs in
        // any channel, alpha included, does not match.
        switch(color) {
            //red
            case   -769226:
                themeRes  = R.style.AppTheme_red;
                break;
            case   -1499549:
                themeRes  = R.style.AppTheme_pink;
                break;
            case   -11751600:
                themeRes  = R.style.AppTheme_green;
                break;
            case   -6381922:
                themeRes  = R.style.AppTheme_grey;
                break;
            case   -16121:
                themeRes  = R.style.AppTheme_amber;
                break;
            case   -5317:
                themeRes  = R.style.AppTheme_yellow;
                break;
            case   -7617718:
                themeRes  = R.style.AppTheme_lgreen;
                break;
            case   -14575885:
                themeRes  = R.style.AppTheme_bluee;
                break;
            case   -43230:
                themeRes  = R.style.AppTheme_dorange;
                break;
            case   -26624:
                themeRes  = R.style.AppTheme_orange;
                break;
            case   -6543440:
                themeRes  = R.style.AppTheme_darpink;
                break;
            //blue
            case   -12627531:
                themeRes  = R.style.AppTheme_blue;
                break;
            //cyan
            case   -16728876:
                themeRes  = R.style.AppTheme_cyan;
                break;
            //teal
            case   -16738680:
                themeRes  = R.style.AppTheme_teal;
                break;
            case   -16777216:
                themeRes  = R.style.AppTheme_black;
                break;
            case   -16537100:
                themeRes  = R.style.AppTheme_skyblue;
                break;
            case   -10011977:
                themeRes  = R.style.AppTheme_violet;
                break;
            case   -8825528:
                themeRes  = R.style.AppTheme_brown;
                break;
            case   -10453621:
                themeRes  = R.style.AppTheme_gray;
                break;
            case   -3285959:
                themeRes  = R.style.AppTheme_lime;
                break;
            // Any color without a case falls back to the base AppTheme, so resolving never leaves
            // the theme unset.
            default:
            {
                themeRes = R.style.AppTheme;
            }
        }
        // Only the static field changes; a running activity keeps its theme until it is recreated
        // and calls setTheme with this value.
        ThemeState.currentTheme = themeRes;
    }
}
