/*
 * Holds one friend's profile data for display: id, name, image, score, stars, a level kept both as
 * an int and as a LevelDTO, expression counts, lesson and max points, and badge and pro flags. It
 * also keeps mock and loading flags, which are only stored and returned here. The three
 * constructors fill no fields, only mock, or every field except loading.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProfileFriendVM {
    private int id;
    private String name;
    private String profileImage;
    private int score;
    private int stars;
    private int level;
    private int activeExpressionCount;
    private int passiveExpressionCount;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private int lessonPoints;
    private int maxPoint;

    private boolean isTop10BadgeEarned;
    private boolean isPro;
    private LevelDTO levelDTO;

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    /**
     * Defaults to false; only the mock-only constructor, the full constructor and setMock change
     * it.
     */
    private boolean mock = false;
    /**
     * No constructor sets this, so it starts false and changes only through setLoading.
     */
    private boolean loading;

    public void setTop10BadgeEarned(boolean top10BadgeEarned) {
        isTop10BadgeEarned = top10BadgeEarned;
    }

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public ProfileFriendVM() {
    }

    public ProfileFriendVM(final boolean mock) {
        this.mock = mock;
    }

    /**
     * The id and level arguments are stored and returned by getId and getLevel.
     * The level data is also kept in levelDTO.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount,boolean mock, LevelDTO levelDTO,  int stars, int lessonPoints, int maxPoint, boolean isTop10BadgeEarned, boolean isPro) {
        // The parameter order differs from the field order: level comes before score, and mock and
        // levelDTO sit between the expression counts and stars. Swapping two arguments of the same
        // type therefore compiles without error.
        this.id = id;
        this.level = level;
        this.name = name;
        this.profileImage = profileImage;
        this.levelDTO = levelDTO;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
        this.stars = stars;
        this.lessonPoints = lessonPoints;
        this.maxPoint = maxPoint;
        this.isTop10BadgeEarned = isTop10BadgeEarned;
        this.isPro = isPro;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public int getId() {
        return id;
    }

    /**
     * stars, lessonPoints and levelDTO have no setters, so only the full constructor gives them
     * values.
     */
    public int getLessonPoints() {
        return lessonPoints;
    }

    public int getLevel() {
        return level;
    }

    public LevelDTO getLevelDTO() {
        return levelDTO;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public String getName() {
        return name;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public String getProfileImage() {
        return profileImage;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStars() {
        return stars;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isTop10BadgeEarned() {
        return isTop10BadgeEarned;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Changes only the int level; levelDTO keeps whatever the constructor stored, so the two can
     * disagree after this call.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
