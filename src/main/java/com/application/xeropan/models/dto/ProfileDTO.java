package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A profile as the server returns it; which parts are filled depends on the scopes asked for
 * (user, league, language progress, inviter).
 */
public class ProfileDTO extends DTO {

    @SerializedName("user")
    private UserDTO user;
    /**
     * Whether the current user follows the owner of this profile.
     */
    @SerializedName("followed")
    private boolean followed;
    /**
     * 0 when the profile has no inviter or the inviter scope was not asked for.
     */
    @SerializedName("inviter_user_id")
    private int inviterUserId;
    @SerializedName("inviter_user_name")
    private String inviterUserName;
    /**
     * Null, not empty, unless the language progress scope was requested.
     */
    @SerializedName("language_progress")
    private List<LanguageProgressDTO> languageProgress;
    /**
     * Null unless the league scope was requested.
     */
    @SerializedName("league")
    private LeagueDTO league;

    public UserDTO getUser() {
        return user;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getInviterUserId() {
        return inviterUserId;
    }

    public String getInviterUserName() {
        return inviterUserName;
    }

    public List<LanguageProgressDTO> getLanguageProgress() {
        return languageProgress;
    }

    public LeagueDTO getLeague() {
        return league;
    }
}
