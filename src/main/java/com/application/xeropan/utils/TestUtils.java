package com.application.xeropan.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the tests.
 */
public class TestUtils {

    /**
     * The text as a speech recogniser gives it: lower case, no punctuation, single spaces; e.g.
     * "Guten  Morgen, Anna!" gives "guten morgen anna".
     */
    public static String convertPronunciationToSRCompatible(String text) {
        // ROOT keeps lower-casing independent of the device language. \p{Punct} covers only ASCII
        // punctuation, so the other marks are listed by hand.
        return text.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}¿¡«»„“”]", "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Order is kept; a null element throws.
     */
    public static List<String> convertPronunciationListToSRCompatible(List<String> texts) {
        List<String> converted = new ArrayList<>();
        for (String text : texts) {
            converted.add(convertPronunciationToSRCompatible(text));
        }
        return converted;
    }
}
