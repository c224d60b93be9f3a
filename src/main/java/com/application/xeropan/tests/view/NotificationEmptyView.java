package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;

/**
 * The full-page screen shown when there are no notifications.
 */
public class NotificationEmptyView extends LinearLayout {

    public NotificationEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the layout's views become its direct
        // children.
        inflate(context, R.layout.view_notification_empty, this);
    }
}
