package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's option settings as the server returns them after a read or a change.
 */
public class OptionsDTO extends DTO {

    /**
     * The options set with setOption, by name; each value is "true" or "false" (or "1"/"0").
     */
    @SerializedName("option")
    private Map<String, String> option = new HashMap<>();

    /**
     * Tells an option stored as off apart from one never set.
     */
    public boolean hasOption(String name) {
        return option != null && option.containsKey(name);
    }

    /**
     * True when the option is stored as "true" or "1"; an option never set is off.
     */
    public boolean isOptionEnabled(String name) {
        String value = option != null ? option.get(name) : null;
        // The comparison is exact, so "TRUE", "yes" or " 1" count as off.
        return "true".equals(value) || "1".equals(value);
    }
}
