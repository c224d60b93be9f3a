package com.application.xeropan.core.event;

/**
 * Posted when a daily lesson closes, with the result code it closed with and the request code
 * that opened it.
 */
public class DailyLessonCloseEvent {

    private int resultCode;
    private int requestCode;

    /**
     * The arguments are in the order result code, then request code, which is the opposite of
     * onActivityResult's order.
     */
    public DailyLessonCloseEvent(int resultCode, int requestCode) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
    }
}
