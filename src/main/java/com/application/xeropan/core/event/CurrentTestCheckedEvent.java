package com.application.xeropan.core.event;

import com.application.xeropan.models.tests.TestDTO;

/**
 * Posted when the answer of the current test was checked; good tells whether it was right.
 */
public class CurrentTestCheckedEvent {

    private TestDTO test;
    private boolean good;

    /**
     * The test is held as passed; good is true for a right answer.
     */
    public CurrentTestCheckedEvent(TestDTO test, boolean good) {
        this.test = test;
        this.good = good;
    }
}
