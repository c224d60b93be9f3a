package com.application.xeropan.models.dto;

/**
 * A friend or classmate listed with a lesson's results.
 */
public class FriendDTO extends DTO {

    private String name;
    /**
     * 0 when the payload omits points, as for stars.
     */
    private int points;
    /**
     * Stars the friend got in the lesson; 0 when not solved yet.
     */
    private int stars;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getStars() {
        return stars;
    }
}
