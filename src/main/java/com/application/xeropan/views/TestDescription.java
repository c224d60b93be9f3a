/*
 * Text line that shows a test's instruction and can be emptied again with clear.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestDTO;

/**
 * The task line above a test: the test's instruction.
 */
public class TestDescription extends AppCompatTextView {

    public TestDescription(Context context) {
        super(context);
    }

    public TestDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(TestDTO test, LessonDTO lesson) {
        // A null instruction is shown as an empty line rather than passed on.
        setText(test.getInstruction() != null ? test.getInstruction() : "");
    }

    public void clear() {
        // Empties the line; setText(TestDTO, LessonDTO) fills it again.
        setText("");
    }
}
