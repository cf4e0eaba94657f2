// Stand-in for PinLockView's PinLockListener: the events of the PIN keypad.
package com.andrognito.pinlockview;

/**
 * Receives what is typed on a PinLockView.
 */
public interface PinLockListener {

    /**
     * The PIN is complete.
     */
    void onComplete(String pin);

    /**
     * The last digit was deleted.
     */
    void onEmpty();

    /**
     * A digit was typed or deleted and the PIN is not empty.
     */
    void onPinChange(int pinLength, String intermediatePin);
}
