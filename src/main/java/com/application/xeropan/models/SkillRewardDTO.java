package com.application.xeropan.models;

/**
 * Points a lesson gave to one skill; current is the value reached so far.
 */
public class SkillRewardDTO {

    /**
     * No setter; only deserialization fills it, 0 when the key is absent.
     */
    private int current;

    public int getCurrent() {
        return current;
    }
}
