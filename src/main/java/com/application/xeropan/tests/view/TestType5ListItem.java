/*
 * One option row of the fill-the-gap list. bind stores the word, shows it and sets the marked
 * state. That state is kept in the selected field and shown by switching the row's background
 * drawable.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One option row of the fill-the-gap test: a word for the gap, marked when it is the gap's
 * current word.
 */
@EViewGroup(R.layout.view_test_type_5_list_item)
public class TestType5ListItem extends RelativeLayout {

    @ViewById
    TextView optionText;

    protected String model;
    protected boolean selected;

    public TestType5ListItem(Context context) {
        super(context);
    }

    public TestType5ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String model, boolean selected) {
        this.model = model;
        optionText.setText(model);
        setMarked(selected);
    }

    public void makeSelected() {
        setMarked(true);
    }

    public String getModel() {
        return model;
    }

    public boolean isMarked() {
        return selected;
    }

    /**
     * bind and makeSelected both go through here, so in this class the flag and the drawn
     * background change together and isMarked matches what is shown.
     */
    private void setMarked(boolean selected) {
        this.selected = selected;
        optionText.setBackgroundResource(selected ? R.drawable.test_type_5_item_selected : R.drawable.test_type_5_item);
    }
}
