package com.application.xeropan.chat.model;

/**
 * Request of the text-to-speech service.
 */
public class SpeakRequest {
}
