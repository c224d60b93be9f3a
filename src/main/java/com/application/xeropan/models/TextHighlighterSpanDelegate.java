package com.application.xeropan.models;

/**
 * Sets the given text inside a dialog message in another font (an asset path such as
 * "fonts/Roboto-Bold.ttf").
 */
public class TextHighlighterSpanDelegate {

    private final String fontPath;
    /**
     * Only this part of the message gets the font at fontPath.
     */
    private final String highlightedText;

    public TextHighlighterSpanDelegate(String fontPath, String highlightedText) {
        this.fontPath = fontPath;
        this.highlightedText = highlightedText;
    }
}
