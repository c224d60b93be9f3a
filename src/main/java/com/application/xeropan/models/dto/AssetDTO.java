package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.AssetType;

/**
 * A media file (image or audio) served by URL; the type tells which kind it is.
 */
public class AssetDTO extends DTO {

    private String url;
    private AssetType type;

    /**
     * Leaves url and type null; getUrl then returns null.
     */
    public AssetDTO() {
    }

    public AssetDTO(String url, AssetType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
