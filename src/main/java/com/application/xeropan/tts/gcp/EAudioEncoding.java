package com.application.xeropan.tts.gcp;

/**
 * Audio encodings of Google Cloud Text-to-Speech.
 */
public enum EAudioEncoding {
    /**
     * name() is sent as the request's audioEncoding, so each constant must be spelled exactly as
     * the API spells it.
     */
    MP3
}
