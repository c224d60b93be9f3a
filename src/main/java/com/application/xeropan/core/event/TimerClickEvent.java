package com.application.xeropan.core.event;

/**
 * Posted when the lesson timer was clicked; place tells where it was shown, label is the
 * analytics label of the click.
 */
public class TimerClickEvent {

    /**
     * Where the clicked timer was shown.
     */
    public enum Place {
        LESSON
    }

    private Place place;
    private String label;

    /**
     * The label goes to analytics as given. Place can only be LESSON or null, since LESSON is the
     * enum's only value.
     */
    public TimerClickEvent(Place place, String label) {
        this.place = place;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Place getPlace() {
        return place;
    }
}
