/*
 * Carries what a profile screen shows for one user: id, name, image, expression counts, a
 * ProgressChangeVM, and badge and pro flags. It is a plain holder with no logic, so values change
 * only through the constructor and the setters.
 */
package com.application.xeropan.models;

public class ProfileFragmentVM {
    private int userId;
    private String name;
    private String profileImage;
    /**
     * The constructor never sets this, so it stays 0, Android's null resource id, until
     * setProfileImageDrawable is called.
     */
    private int profileImageDrawable;
    private ProgressChangeVM progressChangeVM;
    /**
     * Also left out of the constructor, so it reads false until setYouAreTheBest(true) is called.
     */
    private boolean youAreTheBest;
    /**
     * This field and isPro are protected rather than private, so subclasses and classes in this
     * package can read or write them directly without the setters.
     */
    protected boolean top10BadgeEarned;
    private int activeExpressionCount;
    private int passiveExpressionCount;
    protected boolean isPro;

    /**
     * The passive count comes before the active count in the parameter list, the reverse of the
     * field order; both are ints, so swapped arguments still compile. is10BadgeEarned fills
     * top10BadgeEarned.
     */
    public ProfileFragmentVM(int userId, String name, String profileImage, int passiveExpressionCount, int activeExpressionCount, ProgressChangeVM progressChange, boolean is10BadgeEarned, boolean isPro) {
        this.userId = userId;
        this.top10BadgeEarned = is10BadgeEarned;
        this.name = name;
        this.profileImage = profileImage;
        this.progressChangeVM = progressChange;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.isPro = isPro;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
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

    public int getProfileImageDrawable() {
        return profileImageDrawable;
    }

    public ProgressChangeVM getProgressChangeVM() {
        return progressChangeVM;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isTop10BadgeEarned() {
        return top10BadgeEarned;
    }

    public boolean isYouAreTheBest() {
        return youAreTheBest;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPro(boolean pro) {
        this.isPro = pro;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileImageDrawable(int profileImageDrawable) {
        this.profileImageDrawable = profileImageDrawable;
    }

    public void setProgressChangeVM(ProgressChangeVM progressChangeVM) {
        this.progressChangeVM = progressChangeVM;
    }

    public void setTop10BadgeEarned(boolean top10BadgeEarned) {
        this.top10BadgeEarned = top10BadgeEarned;
    }

    public void setYouAreTheBest(boolean youAreTheBest) {
        this.youAreTheBest = youAreTheBest;
    }
}
