/*
 * A stand-in for Tracker of the Kochava analytics SDK (com.kochava.base, not served): events are
 * only logged.
 */
package com.kochava.base;

import android.util.Log;

public final class Tracker {

    private Tracker() {
    }

    public static void sendEvent(Event event) {
        Log.d("Kochava", "event " + event.name);
    }

    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }
    }
}
