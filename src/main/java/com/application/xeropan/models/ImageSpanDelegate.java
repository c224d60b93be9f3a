package com.application.xeropan.models;

/**
 * Replaces a key text in a dialog message with an icon. The size and the optional bottom padding
 * are dimension resource ids; a bottom padding of 0 means none.
 */
public class ImageSpanDelegate {

    /**
     * The exact text in the message that the icon replaces.
     */
    private final String key;
    private final int drawableRes;
    /**
     * A resource id, not a size in pixels; resolve it before use.
     */
    private final int sizeDimenRes;
    private final int bottomPaddingDimenRes;

    public ImageSpanDelegate(String key, int drawableRes, int sizeDimenRes) {
        // Passes 0, so the icon gets no bottom padding.
        this(key, drawableRes, sizeDimenRes, 0);
    }

    public ImageSpanDelegate(String key, int drawableRes, int sizeDimenRes, int bottomPaddingDimenRes) {
        this.key = key;
        this.drawableRes = drawableRes;
        this.sizeDimenRes = sizeDimenRes;
        this.bottomPaddingDimenRes = bottomPaddingDimenRes;
    }
}
