/*
 * Shows one vocabulary count under a title chosen by its type, and keeps the type and count so
 * callers can read back what was bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * One count of the user's vocabulary: the expressions known passively (understood) or actively
 * (used).
 */
public class WordLearnStateView extends LinearLayout {

    public enum VocabularyType {
        PASSIVE,
        ACTIVE
    }

    private TextView stateTitle;
    private TextView stateCount;
    private VocabularyType type;
    private int count;

    public WordLearnStateView(Context context) {
        super(context);
        init();
    }

    public WordLearnStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below find them.
        inflate(getContext(), R.layout.view_word_learn_state, this);
        stateTitle = findViewById(R.id.stateTitle);
        stateCount = findViewById(R.id.stateCount);
    }

    public void bind(VocabularyType type, int count) {
        this.type = type;
        this.count = count;
        // Any type but ACTIVE, null included, gets the passive title.
        stateTitle.setText(type == VocabularyType.ACTIVE ? R.string.learned_words_active : R.string.learned_words_passive);
        // String.valueOf turns the int into text, e.g. 42 into "42"; passing the int alone would
        // be read as a string resource id.
        stateCount.setText(String.valueOf(count));
    }

    public VocabularyType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
