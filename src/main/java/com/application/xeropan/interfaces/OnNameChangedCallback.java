package com.application.xeropan.interfaces;

/**
 * Told the new name once a name change was saved.
 */
public interface OnNameChangedCallback {

    void onNameChanged(String name);
}
