package com.application.xeropan.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small view helpers shared by the screens.
 */
public class XeropanHelper {

    private XeropanHelper() {
    }

    /**
     * Sets the drawable as the view's background.
     */
    public static void setBackground(View view, Drawable drawable) {
        // A null drawable removes the view's current background.
        view.setBackground(drawable);
    }
}
