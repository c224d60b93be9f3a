package com.application.xeropan.utils;

import org.androidannotations.annotations.EBean;

/**
 * Toast helper bean of the chat bubbles and test help views; they hold it and call nothing on it
 * yet.
 */
@EBean
public class ToastHelper {
}
