package com.application.xeropan.models.dto;

/**
 * One section of the in-app notification list.
 */
public class InAppNotificationGroupDTO extends DTO {

    private String title;

    /**
     * Built in the app, not parsed; title heads the section.
     */
    public InAppNotificationGroupDTO(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
