package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the week of the learning reminder, one check box each, Monday first.
 */
public class DayPickerView extends LinearLayout {

    /**
     * The day names, as the server names the reminder days.
     */
    public static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    /**
     * Index i holds the box of DAYS[i]: 0 is monday, 6 is sunday. isDayChecked and setDayChecked
     * use this index.
     */
    private final List<CheckBox> dayBoxes = new ArrayList<>();
    private boolean touchEnabled = true;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : DAYS) {
            CheckBox box = new CheckBox(context);
            // The label is the first two letters, e.g. "mo".
            box.setText(day.substring(0, 2));
            dayBoxes.add(box);
            // Width 0 with weight 1 gives seven equal columns.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * While false, taps on the days are ignored.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, every touch is intercepted and this view does not handle it, so the
        // boxes get none.
        return !touchEnabled || super.onInterceptTouchEvent(ev);
    }

    public boolean isDayChecked(int index) {
        return dayBoxes.get(index).isChecked();
    }

    public void setDayChecked(int index, boolean checked) {
        // A change of state fires the change listener, so changes made from code are heard too.
        dayBoxes.get(index).setChecked(checked);
    }

    /**
     * The listener hears every change of a day.
     */
    public void setOnDayChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // One listener for all boxes; it tells the days apart by the button it is given.
        for (CheckBox box : dayBoxes) {
            box.setOnCheckedChangeListener(listener);
        }
    }
}
