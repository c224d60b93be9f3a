package com.application.xeropan.models.enums;

/**
 * Kind of media an asset holds.
 */
public enum AssetType {
    /**
     * Audio is the only kind an asset can be given here.
     */
    AUDIO
}
