package com.application.xeropan.core.event;

import com.application.xeropan.models.tests.TestDTO;

/**
 * Posted when a wrong answer was picked in a test.
 */
public class WrongAnswerSelected {

    private TestDTO test;

    /**
     * The test is held as passed and is not copied.
     */
    public WrongAnswerSelected(TestDTO test) {
        this.test = test;
    }
}
