/*
 * Receives the tapped swatch view and its colour from ColorPickerDialog.
 */
package app.colorpicker.dialog;

import android.view.View;

/**
 * Told of the swatch that was tapped in a ColorPickerDialog and of its colour.
 */
public interface ColorPickerListener {
    void onColorSelected(View view, int selectColor);
}
