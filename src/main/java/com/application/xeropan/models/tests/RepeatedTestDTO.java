package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

/**
 * How many times tests of one type were failed and repeated.
 */
public class RepeatedTestDTO {

    @SerializedName("test_type")
    private int testType;
    /**
     * Serialized under its field name count, while testType becomes test_type.
     */
    private int count;

    public RepeatedTestDTO(int testType, int count) {
        this.testType = testType;
        this.count = count;
    }
}
