package com.application.xeropan.chat.model;

/**
 * Answer of the text-to-speech service.
 */
public class SpeakResponse {
}
