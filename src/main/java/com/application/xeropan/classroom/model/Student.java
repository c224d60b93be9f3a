package com.application.xeropan.classroom.model;

import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user as a classroom member. The app builds one from the current user to join a class; the
 * classroom server sends one back.
 */
public class Student implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sent only when the class is joined through an invitation.
     */
    @SerializedName("invitation_token")
    private String invitationToken;
    @SerializedName("name")
    private String name;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("profile_image_url")
    private String profileImageUrl;
    @SerializedName("email")
    private String email;
    /**
     * 1 for a pro user, 0 otherwise.
     */
    @SerializedName("pro")
    private int pro;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("points")
    private int points;
    /**
     * The time the student was made, as Date.toString gives it.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("classes")
    private List<String> classes;
    @SerializedName("provider")
    private String provider;
    @SerializedName("dkt_info")
    private UserDTO.DktInfo dktInfo;

    /**
     * For a join without invitation: invitationToken stays null, so with Gson's default settings
     * it is left out of the body.
     */
    public Student(String name, String accessToken, String profileImageUrl, String email, int pro,
                   int userId, int points, String timestamp, List<String> classes, String provider) {
        this.name = name;
        this.accessToken = accessToken;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
        this.pro = pro;
        this.userId = userId;
        this.points = points;
        this.timestamp = timestamp;
        this.classes = classes;
        this.provider = provider;
    }

    /**
     * Delegates first and sets the token afterwards, because this() must be the first statement.
     */
    public Student(String invitationToken, String name, String accessToken, String profileImageUrl,
                   String email, int pro, int userId, int points, String timestamp, List<String> classes,
                   String provider) {
        this(name, accessToken, profileImageUrl, email, pro, userId, points, timestamp, classes, provider);
        this.invitationToken = invitationToken;
    }

    /**
     * The only setter: dktInfo is not a constructor argument, so it stays null unless set before
     * the student is sent.
     */
    public void setDktInfo(UserDTO.DktInfo dktInfo) {
        this.dktInfo = dktInfo;
    }
}
