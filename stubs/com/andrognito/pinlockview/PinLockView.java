// Stand-in for PinLockView: a keypad for a PIN of four digits.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Keys 1 to 9, then 0 and DEL, in rows of three. Each key's text is also its tag. Each key
 * reports the PIN to the listener, and the fourth digit completes it; digits past the fourth
 * are ignored.
 */
public class PinLockView extends LinearLayout {

    static final int PIN_LENGTH = 4;

    private static final String DELETE = "DEL";

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private String pin = "";
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setTag(KEYS[i]);
            // The key left of 0 only keeps the grid's shape.
            key.setVisibility(KEYS[i].isEmpty() ? INVISIBLE : VISIBLE);
            key.setOnClickListener(this::onKeyClicked);
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /**
     * The dots then follow the PIN's length; the keypad needs them before its keys are used.
     */
    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.updateDots(pin.length());
    }

    /**
     * Clears the PIN and the dots without telling the listener.
     */
    public void resetPinLockView() {
        pin = "";
        indicatorDots.updateDots(0);
    }

    private void onKeyClicked(View key) {
        String text = (String) key.getTag();
        if (text.equals(DELETE)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < PIN_LENGTH) {
            pin += text;
        } else {
            return;
        }
        indicatorDots.updateDots(pin.length());

        if (pin.isEmpty()) {
            listener.onEmpty();
            return;
        }
        listener.onPinChange(pin.length(), pin);
        if (pin.length() == PIN_LENGTH) {
            listener.onComplete(pin);
        }
    }
}
