package com.application.xeropan.models;

/**
 * Result figures of a lesson for the rating view: stars, how many tests were solved out of how
 * many, the coins and points earned, and whether the lesson brought a level-up or reached its
 * goal. The lesson details screen leaves the coins null and both flags false.
 */
public class EvaluateLessonVM {

    private final int starNumber;
    private final int testsNumber;
    private final int successTests;
    /**
     * Boxed so it can be null; unboxing a null into an int throws.
     */
    private final Integer earnedCoins;
    private final int levelPoints;
    /**
     * Not final; only the seven-argument constructor sets them, the five-argument one leaves both
     * false.
     */
    private boolean levelUp;
    private boolean goalReached;

    /**
     * Nothing checks that successTests is at most testsNumber.
     */
    public EvaluateLessonVM(int starNumber, int testsNumber, int successTests, Integer earnedCoins, int levelPoints) {
        this.starNumber = starNumber;
        this.testsNumber = testsNumber;
        this.successTests = successTests;
        this.earnedCoins = earnedCoins;
        this.levelPoints = levelPoints;
    }

    public EvaluateLessonVM(int starNumber, int testsNumber, int successTests, Integer earnedCoins, int levelPoints, boolean levelUp, boolean goalReached) {
        // Delegates first, so the five shared values are set in one place.
        this(starNumber, testsNumber, successTests, earnedCoins, levelPoints);
        this.levelUp = levelUp;
        this.goalReached = goalReached;
    }

    public int getStarNumber() {
        return starNumber;
    }

    public int getTestsNumber() {
        return testsNumber;
    }

    public int getSuccessTests() {
        return successTests;
    }

    public int getLevelPoints() {
        return levelPoints;
    }
}
