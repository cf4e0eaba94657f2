// Stand-in for PinLockView's IndicatorDots: one dot per PIN digit, filled when typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots showing how many digits of the PIN are typed; a typed digit's dot is filled and
 * activated.
 */
public class IndicatorDots extends LinearLayout {

    private static final int DOT_COLOR = 0xFF888888;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);

        int size = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(context), params);
        }
        updateDots(0);
    }

    /**
     * Fills the first {@code length} dots and outlines the rest.
     */
    void updateDots(int length) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(2, DOT_COLOR);
            if (i < length) {
                dot.setColor(DOT_COLOR);
            }
            getChildAt(i).setBackground(dot);
            getChildAt(i).setActivated(i < length);
        }
    }
}
