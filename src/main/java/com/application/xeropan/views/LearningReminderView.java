package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.LearningReminderController;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.utils.AnimationHelper;

/**
 * The learning reminder part of the daily routine screen: the days of the week to be reminded on
 * and the weekend switch. The days travel as push info entries named after the day.
 */
public class LearningReminderView extends LinearLayout {

    /**
     * Opacity of the day picker while the reminder is inactive.
     */
    private static final float INACTIVE_ALPHA = 0.4f;

    private DayPickerView dayPicker;
    private LinearLayout weekendTimeToggleContainer;
    private SwitchCompat weekendTimeToggle;
    private LearningReminderController learningReminderController;
    private boolean clickTrap;
    /**
     * True only while bind sets the days, so those changes are not reported as the user's.
     */
    private boolean binding;

    public LearningReminderView(Context context) {
        // Delegates so the layout is inflated in one place only.
        this(context, null);
    }

    public LearningReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_learning_reminder, this, true);
        dayPicker = findViewById(R.id.dayPicker);
        weekendTimeToggleContainer = findViewById(R.id.weekendTimeToggleContainer);
        weekendTimeToggle = findViewById(R.id.weekendTimeToggle);
        dayPicker.setOnDayChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDayChanged();
            }
        });
    }

    public void setLearningReminderController(LearningReminderController learningReminderController) {
        this.learningReminderController = learningReminderController;
    }

    /**
     * Checks the days that the settings have enabled, then tells the controller that binding is
     * done. With notifications off, the days can't be changed.
     */
    public void bind(LearningReminderSettings learningReminderSettings, boolean notificationsEnabled) {
        // Each setDayChecked below fires the day listener; the flag makes onDayChanged ignore
        // those calls.
        binding = true;
        // Entries whose type matches no day are skipped, and days with no entry keep their current
        // check. When a day has two entries, the last one wins.
        for (PushInfoDTO pushInfo : learningReminderSettings.getPushInfo()) {
            for (int i = 0; i < DayPickerView.DAYS.length; i++) {
                if (DayPickerView.DAYS[i].equals(pushInfo.getType())) {
                    dayPicker.setDayChecked(i, pushInfo.getEnabled());
                }
            }
        }
        binding = false;
        // Touch is set after the days, so days set by bind still show when notifications are off.
        dayPicker.setTouchEnabled(notificationsEnabled);
        // Without a controller, the end of binding is reported to no one.
        if (learningReminderController != null) {
            learningReminderController.reminderBindFinished();
        }
    }

    /**
     * The days as push info entries; with disabled true every day is sent as off.
     */
    public LearningReminderSettings getLearningReminderSettings(boolean disabled) {
        LearningReminderSettings settings = new LearningReminderSettings();
        for (int i = 0; i < DayPickerView.DAYS.length; i++) {
            // One entry per day, in DAYS order. With disabled true, all seven are false, whatever
            // is checked.
            settings.getPushInfo().add(new PushInfoDTO(DayPickerView.DAYS[i], !disabled && dayPicker.isDayChecked(i)));
        }
        return settings;
    }

    /**
     * A change of the days by the user turns the reminder on when some day is checked and off when
     * none is.
     */
    private void onDayChanged() {
        // Skips changes made by bind and calls made before a controller is set.
        if (binding || learningReminderController == null) {
            return;
        }
        boolean anyDay = false;
        for (int i = 0; i < DayPickerView.DAYS.length; i++) {
            anyDay |= dayPicker.isDayChecked(i);
        }
        // A single checked day is enough to turn the reminder on; none turns it off.
        learningReminderController.reminderEnabled(anyDay);
    }

    /**
     * Shows or hides the weekend switch row; a non-null listener is told when the fade has ended.
     * The animated flag fades the row instead of switching it at once.
     */
    public void setWeekendTimeToggleContainerVisibility(boolean visible, boolean animated, AnimationHelper.OnAnimationEndListener listener) {
        if (animated) {
            // Showing starts fully transparent and hiding fully opaque, and the row is made
            // visible so the fade can be seen.
            weekendTimeToggleContainer.setAlpha(visible ? 0f : 1f);
            weekendTimeToggleContainer.setVisibility(View.VISIBLE);
            weekendTimeToggleContainer.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The row becomes GONE only after the fade out ends, so it doesn't vanish
                    // mid-animation.
                    weekendTimeToggleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
        } else {
            // Without animation, the listener is never called.
            weekendTimeToggleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An inactive reminder is shown dimmed.
     */
    public void setActive(boolean active) {
        dayPicker.setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    /**
     * While set, every touch on the view is swallowed.
     */
    public void setClickTrap(boolean clickTrap) {
        this.clickTrap = clickTrap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps touches from reaching the children, so the days and the switch
        // can't be changed while the trap is set.
        return clickTrap || super.onInterceptTouchEvent(ev);
    }

    public SwitchCompat getWeekendTimeToggle() {
        return weekendTimeToggle;
    }

    public DayPickerView getDayPicker() {
        return dayPicker;
    }
}
