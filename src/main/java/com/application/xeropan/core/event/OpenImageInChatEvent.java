package com.application.xeropan.core.event;

/**
 * Asks the chat to open the image at url in a preview.
 */
public class OpenImageInChatEvent {

    private String url;

    /**
     * The url is stored as given and is not checked or parsed.
     */
    public OpenImageInChatEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
