/*
 * Builds a dialog that shows each colour of the palette array as a 48 dp round swatch in a
 * four-column grid. The constructor fills the grid once. Each swatch's click handler passes its
 * colour to whatever listener setOnColorSelectedListener stored, then dismisses the dialog.
 */
package app.colorpicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.GridLayout;

import com.obtatro.whatsappstatussaver.R;

/**
 * Offers the palette that ThemeResolver knows as round swatches. A tap tells the listener and
 * closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private ColorPickerListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        // 48 dp in pixels. At a density of 2.0 each swatch is 96 px, the grid padding (size / 4)
        // is 24 px and each margin (size / 8) is 12 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        TypedArray palette = context.getResources().obtainTypedArray(R.array.palette);
        for (int i = 0; i < palette.length(); i++) {
            // The final copy is what each click handler captures. An entry that is not a colour
            // yields 0.
            final int color = palette.getColor(i, 0);
            ShapeDrawable swatch = new ShapeDrawable(new OvalShape());
            swatch.getPaint().setColor(color);
            View view = new View(context);
            view.setBackground(swatch);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener has to be set before a swatch can be tapped, because it is called
                    // with no check. v is the tapped swatch view.
                    listener.onColorSelected(v, color);
                    dismiss();
                }
            });
        }
        // The typed array goes back to the resources once every colour has been read, and must not
        // be used after this.
        palette.recycle();
        setContentView(grid);
    }

    public void setOnColorSelectedListener(ColorPickerListener listener) {
        this.listener = listener;
    }
}
