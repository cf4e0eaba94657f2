package app.util;

import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * A preference screen whose keys are string resources.
 */
public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {

    public void setSummaryRes(@StringRes int keyRes, @StringRes int summaryRes) {
        Preference preference = findPreference(getString(keyRes));
        if (preference != null) {
            preference.setSummary(summaryRes);
        }
    }

    public void setSummaryText(@StringRes int keyRes, String summary) {
        Preference preference = findPreference(getString(keyRes));
        if (preference != null) {
            preference.setSummary(summary);
        }
    }

    /**
     * True when the key is the text of the given key resource.
     */
    public boolean isPreferenceKey(String key, @StringRes int keyRes) {
        return getString(keyRes).equals(key);
    }
}
