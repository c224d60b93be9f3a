/*
 * Adds nothing to RelativeLayout: its four constructors pass their arguments straight to the
 * matching super constructors, so subclasses can be inflated from XML or built in code.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the catalogue's row views.
 */
public class LessonCatalogueCategoryBasicItem extends RelativeLayout {

    public LessonCatalogueCategoryBasicItem(Context context) {
        super(context);
    }

    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout has this four-argument constructor only from API level 21.
     */
    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
