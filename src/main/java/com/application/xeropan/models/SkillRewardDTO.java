package com.application.xeropan.models;

/**
 * Points a lesson gives to one skill; current is the value reached so far, max the most the lesson
 * gives.
 */
public class SkillRewardDTO {

    private int current;

    private int max;

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }
}
