package com.application.xeropan.core;

import com.application.xeropan.R;
import com.application.xeropan.tests.view.TestHelpContainerView;

/**
 * Says a word of motivation in a test's help line after each answer: praise for a right one,
 * encouragement for a wrong one.
 */
public class TestMotivationController {

    public void handleAnswer(TestHelpContainerView helpContainer, TestFragment fragment, boolean correct) {
        // getString throws once the fragment is not attached, so nothing is said then.
        if (helpContainer == null || !fragment.isAdded()) {
            return;
        }
        helpContainer.showText(fragment.getString(correct ? R.string.test_motivation_correct : R.string.test_motivation_wrong));
    }

    /**
     * slow: the answer was given only after a long think.
     */
    public void handleAnswer(TestHelpContainerView helpContainer, TestFragment fragment, boolean correct, boolean slow) {
        // slow does not change the text here. Both overloads show the same words.
        handleAnswer(helpContainer, fragment, correct);
    }
}
