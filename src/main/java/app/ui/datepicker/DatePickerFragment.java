package app.ui.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util.DateUtil;

import java.util.Calendar;

/**
 * A date picker dialog that opens at a date text and hands the picked date back as text, both in
 * DateUtil.FULL_DATE_PATTERN.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateTextListener {
        void onDateText(String dateText);
    }

    private int theme;
    private String dateText;
    private OnDateTextListener listener;

    /**
     * The theme is the dialog's theme as DatePickerDialog takes it, e.g. 1 for
     * AlertDialog.THEME_TRADITIONAL.
     */
    public static DatePickerFragment newInstance(int theme, String dateText,
            OnDateTextListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.theme = theme;
        fragment.dateText = dateText;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A text that cannot be read opens the picker at today.
        Calendar calendar = Calendar.getInstance();
        long millis = DateUtil.parseDate(dateText);
        if (millis >= 0) {
            calendar.setTimeInMillis(millis);
        }

        return new DatePickerDialog(requireContext(), theme, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        listener.onDateText(DateUtil.formatMillis(calendar.getTimeInMillis()));
    }
}
