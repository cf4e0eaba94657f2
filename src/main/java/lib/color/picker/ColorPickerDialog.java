/*
 * Builds the swatch dialog in code: one oval view per entry of a fixed colour table, four to a row
 * in a GridLayout, with sizes turned from dp into pixels by screen density. A swatch tap reports
 * its colour and dismisses the dialog. The neutral button reports a reset, and the AlertDialog
 * closes itself after a button click.
 */
package lib.color.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.raldetia.diaryq.R;

/**
 * A dialog of colour swatches. The current colour is ringed; a tap picks a colour and closes the
 * dialog, and the reset button hands the choice back to the caller's default.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorListener {
        void onColorSelected(int color);

        void onColorReset();
    }

    /**
     * Eight colours, so the four columns give two rows.
     */
    private static final int[] COLORS = {
            Color.BLACK, 0xFF616161, 0xFF9E9E9E, 0xFFD32F2F,
            0xFFF57C00, 0xFF388E3C, 0xFF1976D2, 0xFF7B1FA2
    };

    public ColorPickerDialog(Context context, int currentColor, OnColorListener listener) {
        super(context);

        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 a swatch is 80 px and the margin 16 px; the int cast drops any fraction.
        int size = (int) (40 * density);
        int margin = (int) (8 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin, margin * 2, margin, 0);

        for (int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            // Exact int match, so a current colour outside the table rings no swatch.
            if (color == currentColor) {
                swatch.setStroke((int) (3 * density), Color.LTGRAY);
            }

            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(v -> {
                // Each lambda captures its own loop value, so every swatch reports its own colour.
                listener.onColorSelected(color);
                dismiss();
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }

        setView(grid);
        setButton(BUTTON_NEUTRAL, context.getString(R.string.color_reset),
                (dialog, which) -> listener.onColorReset());
    }
}
