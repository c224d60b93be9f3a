package com.application.xeropan.utils;

import com.application.xeropan.classroom.model.NameRequest;

/**
 * Checks and converts the name the user types in.
 */
public class StringUtils {

    /**
     * A name is valid when it holds something besides white space.
     */
    public static boolean isNameValid(String name) {
        // Null, empty and all-white-space names are invalid.
        return name != null && !name.trim().isEmpty();
    }

    /**
     * The request carries the typed name without leading and trailing white space.
     */
    public static NameRequest getNameRequestFromString(String name) {
        // The name must not be null, as trim would throw; check it with isNameValid first.
        return new NameRequest(name.trim());
    }
}
