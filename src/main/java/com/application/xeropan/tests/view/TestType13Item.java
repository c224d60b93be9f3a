package com.application.xeropan.tests.view;

/**
 * An area of the picture in a find-it-on-the-picture test: its box in picture pixels, whether the
 * user checked it (1) and where the user's wrong guess landed.
 */
public class TestType13Item {

    private int startX;
    private int startY;
    private int width;
    private int height;
    /**
     * 1 means the user checked the area. No other value is read here.
     */
    private int checked;
    /**
     * The guess fields are set directly from the package rather than through the constructor, so
     * they read 0 until they are assigned.
     */
    int userGuessX;
    int userGuessY;

    public TestType13Item(int startX, int startY, int width, int height, int checked) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.checked = checked;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getChecked() {
        return checked;
    }
}
