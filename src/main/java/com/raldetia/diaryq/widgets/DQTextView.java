/*
 * A text view subclass that adds no behaviour; both constructors pass straight to
 * AppCompatTextView.
 */
package com.raldetia.diaryq.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in layouts.
 */
public class DQTextView extends AppCompatTextView {

    public DQTextView(Context context) {
        super(context);
    }

    public DQTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
