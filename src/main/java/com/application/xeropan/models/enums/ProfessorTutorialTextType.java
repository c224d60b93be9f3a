package com.application.xeropan.models.enums;

/**
 * Which text the professor tutorial shows (an A/B test setting); NORMAL is the default.
 */
public enum ProfessorTutorialTextType {
    /**
     * With a single constant, every setting resolves to the default text.
     */
    NORMAL
}
