package app.util;

import lib.preference.store.PreferenceStore;

/**
 * Text sizes and line spacing chosen in the settings. Sizes are stored as an offset from 15.
 */
public final class AppCodes {

    private AppCodes() {
    }

    /**
     * Line spacing, stored as is under "2000001".
     */
    public static int getLineSpacing() {
        return PreferenceStore.getInt("2000001");
    }

    /**
     * Title size of the settings dialogs' preview; it follows the text size, as the preview does
     * while the bar moves.
     */
    public static int getTitleSize() {
        return getTextSize();
    }

    /**
     * Text size: the offset stored under "2000002" plus 15.
     */
    public static int getTextSize() {
        return addFifteen(PreferenceStore.getInt("2000002"));
    }

    public static int addFifteen(int offset) {
        return offset + 15;
    }
}
