package com.application.xeropan.utils;

import java.io.Serializable;

/**
 * The art of an island screen, found by the island's illustration name.
 */
public class IslandRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, so an instance always names the same illustration.
     */
    private final String illustrationName;

    public IslandRes(String illustrationName) {
        this.illustrationName = illustrationName;
    }

    public String getIllustrationName() {
        return illustrationName;
    }
}
