package com.application.xeropan.models.dto;

import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user: the logged-in one (with access token, settings and subscription state) or another user
 * shown in leagues, friend lists and chats.
 */
public class UserDTO extends DTO {

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("profile_image_url")
    private String profileImageUrl;
    /**
     * Present for the logged-in user; users in leagues or friend lists come without it.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("invitation_code")
    private String invitationCode;
    /**
     * Language of the app's texts for this user.
     */
    @SerializedName("language_code")
    private String languageCode;
    /**
     * Language the user learns (the content language).
     */
    @SerializedName("learned_language_code")
    private String learnedLanguageCode;
    @SerializedName("current_island")
    private int currentIsland;
    /**
     * Proficiency chosen at onboarding; null when not chosen.
     */
    @SerializedName("user_level")
    private Integer userLevel;
    /**
     * Daily goal chosen at onboarding; null when not chosen.
     */
    @SerializedName("goal")
    private Integer goal;
    @SerializedName("is_registered")
    private boolean registered;
    /**
     * Null when missing or not one of the Provider names; isRegisteredWithProvider then gives
     * false.
     */
    @SerializedName("provider")
    private Provider provider;
    /**
     * Read only through isClassroomOrNexusMember.
     */
    @SerializedName("is_classroom_member")
    private boolean classroomMember;
    @SerializedName("is_nexus_member")
    private boolean nexusMember;
    @SerializedName("is_dkt_member")
    private boolean dktMember;
    @SerializedName("dkt_info")
    private DktInfo dktInfo;
    @SerializedName("classroom_info")
    private ClassroomInfo classroomInfo;
    @SerializedName("user_settings")
    private UserSettings userSettings;
    /**
     * Mapped from "state", unlike LessonDTO, where "state" is a SubscriptionState.
     */
    @SerializedName("state")
    private State state;
    /**
     * The A/B test settings of the user, e.g. the lesson time limit; null when none were sent.
     */
    @SerializedName("ab_info")
    private ABInfo abInfo;
    @SerializedName("virtual_cash")
    private int virtualCash;
    /**
     * Required by buildProfileFragmentVM, which reads it without a null check.
     */
    @SerializedName("level")
    private LevelDTO level;
    @SerializedName("skill_point")
    private SkillPointDTO skillPoint;
    @SerializedName("points")
    private int points;
    /**
     * Place of the user in the weekly league.
     */
    @SerializedName("placement")
    private int placement;
    /**
     * Whether the current user follows this user.
     */
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("active_expressions_count")
    private int activeExpressionsCount;
    @SerializedName("passive_expressions_count")
    private int passiveExpressionsCount;
    @SerializedName("top_10_badge_earned")
    private boolean top10BadgeEarned;

    /**
     * No-argument constructor used by Gson for users parsed from the server.
     */
    public UserDTO() {
    }

    /**
     * A user known only by id, name and image, e.g. the two sides of a chat.
     */
    public UserDTO(int id, String name, String profileImageUrl) {
        // Every other field keeps its default: level is null, isPro() is false and
        // shouldDisplayAuth() is true.
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLearnedLanguageCode() {
        return learnedLanguageCode;
    }

    public int getCurrentIsland() {
        return currentIsland;
    }

    /**
     * Integer, so null (not chosen) differs from level 0.
     */
    public Integer getUserLevel() {
        return userLevel;
    }

    public Integer getGoal() {
        return goal;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * An unregistered (trial) user is offered to sign in.
     */
    public boolean shouldDisplayAuth() {
        // Reads only registered; provider is not checked, so an EMAIL user also returns false.
        return !registered;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * True when the user signed in through an identity provider (Facebook, Google, DKT) rather
     * than as a trial or with e-mail and password.
     */
    public boolean isRegisteredWithProvider() {
        // E.g. a registered EMAIL user gives false, and so does an unregistered user with provider
        // GOOGLE.
        return registered && provider != null && provider.isIdentityProvider();
    }

    public boolean isNexusMember() {
        return nexusMember;
    }

    public boolean isClassroomOrNexusMember() {
        return classroomMember || nexusMember;
    }

    public boolean isDktMember() {
        return dktMember;
    }

    public DktInfo getDktInfo() {
        return dktInfo;
    }

    public ClassroomInfo getClassroomInfo() {
        return classroomInfo;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public State getState() {
        return state;
    }

    /**
     * True when the subscription state says pro; false when the state or payment is missing.
     */
    public ABInfo getAbInfo() {
        return abInfo;
    }

    /**
     * Each step may be missing from the JSON, so every link is checked before proStatus is read.
     */
    public boolean isPro() {
        return state != null && state.getPayment() != null && state.getPayment().isProStatus();
    }

    public int getVirtualCash() {
        return virtualCash;
    }

    public LevelDTO getLevel() {
        return level;
    }

    public SkillPointDTO getSkillPoint() {
        return skillPoint;
    }

    public int getPoints() {
        return points;
    }

    public int getPlacement() {
        return placement;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Changes only this object; this setter does not tell the server.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getActiveExpressionsCount() {
        return activeExpressionsCount;
    }

    public int getPassiveExpressionsCount() {
        return passiveExpressionsCount;
    }

    /**
     * The profile card of a lesson evaluation: the level bar runs from the level's current to its
     * next level points, stands at the user's points and shows the points just gained.
     */
    public ProfileFragmentVM buildProfileFragmentVM(int levelPointsIncreased) {
        // Throws NullPointerException when level is null, as for a user from the three-argument
        // constructor.
        ProgressChangeVM progressChange = new ProgressChangeVM(
                level.getLevel(),
                level.getCurrentLevelPoints(),
                level.getNextLevelPoints(),
                level.getPoints(),
                levelPointsIncreased,
                level);
        // isPro() is evaluated here, so later subscription changes do not update the built card.
        return new ProfileFragmentVM(id, name, profileImageUrl, passiveExpressionsCount,
                activeExpressionsCount, progressChange, top10BadgeEarned, isPro());
    }

    /**
     * The way the user signed in; value is the name the server uses.
     */
    public enum Provider {
        @SerializedName("trial")
        TRIAL("trial"),
        @SerializedName("email")
        EMAIL("email"),
        @SerializedName("facebook")
        FACEBOOK("facebook"),
        @SerializedName("google")
        GOOGLE("google"),
        @SerializedName("dkt")
        DKT("dkt");

        private final String value;

        Provider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Package-private; TRIAL and EMAIL are the sign-ins that do not count as identity
         * providers.
         */
        boolean isIdentityProvider() {
            return this == FACEBOOK || this == GOOGLE || this == DKT;
        }
    }

    /**
     * Subscription state of the user.
     */
    public static class State implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null when the state comes without payment; isPro then returns false.
         */
        @SerializedName("payment")
        private Payment payment;

        public Payment getPayment() {
            return payment;
        }
    }

    /**
     * Pro flag of the subscription, reached through State.getPayment.
     */
    public static class Payment implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("pro_status")
        private boolean proStatus;

        public boolean isProStatus() {
            return proStatus;
        }
    }

    /**
     * Classroom details of the user.
     */
    public static class ClassroomInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * True while the user still has to choose the name the classroom shows.
         */
        @SerializedName("need_to_show_change_name_screen")
        private boolean needToShowChangeNameScreen;

        public boolean isNeedToShowChangeNameScreen() {
            return needToShowChangeNameScreen;
        }
    }

    /**
     * The DKT account details of a DKT member, passed on to the classroom student.
     */
    public static class DktInfo implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    /**
     * Settings stored on the server for the user, copied into the local settings at login.
     */
    public static class UserSettings implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
