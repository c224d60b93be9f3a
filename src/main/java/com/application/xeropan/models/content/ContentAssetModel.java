package com.application.xeropan.models.content;

import com.application.xeropan.models.dto.AssetDTO;

/**
 * Wraps an asset (such as a test's audio) for the content views that play or show it.
 */
public class ContentAssetModel {

    private final AssetDTO asset;

    /**
     * Stored as passed and may be null; getAsset returns it as is.
     */
    public ContentAssetModel(AssetDTO asset) {
        this.asset = asset;
    }

    public AssetDTO getAsset() {
        return asset;
    }
}
