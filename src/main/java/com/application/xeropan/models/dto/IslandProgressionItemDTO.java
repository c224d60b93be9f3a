package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The certificate earned on an island: its HTML, the preview URL and the hash used to share it.
 */
public class IslandProgressionItemDTO extends DTO {

    /**
     * HTML markup of the certificate; render it, do not show it as plain text.
     */
    private String certification;
    private String preview;
    @SerializedName("island_hash")
    private String islandHash;

    public String getCertification() {
        return certification;
    }

    public String getPreview() {
        return preview;
    }

    public String getIslandHash() {
        return islandHash;
    }
}
