/*
 * Holds the server's evaluation of a finished lesson as Gson fills it from JSON: each field is
 * matched to its JSON key by @SerializedName and read back through a getter, with no setters or
 * logic. Two nested Serializable types group the expression counts and the per-skill points. A key
 * missing from the response leaves its field at the Java default: 0 for ints, false for booleans
 * and null for objects and lists.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The server's evaluation of a finished lesson: stars, rewards, the updated user and the friends
 * and classmates to compare with.
 */
public class LessonResultResponse extends DTO {

    @SerializedName("user")
    private UserDTO user;
    /**
     * Stars earned for the lesson; reads 0 if the response omits the key.
     */
    @SerializedName("stars")
    private int stars;
    @SerializedName("earned_coins")
    private int earnedCoins;
    @SerializedName("level_points_increased")
    private int levelPointsIncreased;
    @SerializedName("minimum_level_reached")
    private boolean minimumLevelReached;
    /**
     * The island completed by this lesson; null when none was.
     */
    @SerializedName("island_completed")
    private Integer islandCompleted;
    /**
     * Null when the response has no expression_count object, so check it before reading the
     * counts.
     */
    @SerializedName("expression_count")
    private ExpressionCount expressionCount;
    /**
     * Filled from increase_skill_points by its annotation; null when that object is absent.
     */
    @SerializedName("increase_skill_points")
    private IncreasedSkillPoints incraseSkillPoints;
    /**
     * Null rather than an empty list when the key is missing; the same holds for classmates.
     */
    @SerializedName("friends")
    private List<FriendDTO> friends;
    @SerializedName("classmates")
    private List<FriendDTO> classmates;

    public UserDTO getUser() {
        return user;
    }

    public int getStars() {
        return stars;
    }

    public int getEarnedCoins() {
        return earnedCoins;
    }

    public int getLevelPointsIncreased() {
        return levelPointsIncreased;
    }

    public boolean isMinimumLevelReached() {
        return minimumLevelReached;
    }

    /**
     * Boxed Integer, so a lesson that completed no island reads as null and not as 0; unboxing it
     * into an int without a check would throw.
     */
    public Integer getIslandCompleted() {
        return islandCompleted;
    }

    public ExpressionCount getExpressionCount() {
        return expressionCount;
    }

    public IncreasedSkillPoints getIncraseSkillPoints() {
        return incraseSkillPoints;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    public List<FriendDTO> getClassmates() {
        return classmates;
    }

    /**
     * The user's active and passive expression counts after the lesson.
     */
    public static class ExpressionCount implements Serializable {

        /**
         * Fixed so that Java serialization does not compute an id from the class shape, which
         * changes whenever the fields do.
         */
        private static final long serialVersionUID = 1L;

        @SerializedName("active")
        private int active;
        @SerializedName("passive")
        private int passive;

        public int getActive() {
            return active;
        }

        public int getPassive() {
            return passive;
        }
    }

    /**
     * The points the lesson added to each skill.
     */
    public static class IncreasedSkillPoints implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("writing")
        private int writing;
        @SerializedName("reading")
        private int reading;
        @SerializedName("speaking")
        private int speaking;
        @SerializedName("listening")
        private int listening;
        @SerializedName("vocabulary")
        private int vocabulary;

        public int getWriting() {
            return writing;
        }

        public int getReading() {
            return reading;
        }

        public int getSpeaking() {
            return speaking;
        }

        public int getListening() {
            return listening;
        }

        public int getVocabulary() {
            return vocabulary;
        }
    }
}
