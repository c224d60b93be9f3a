package com.application.xeropan.models.dto;

import java.util.List;

/**
 * One page of in-app notifications; a null or empty next means there are no more pages.
 */
public class InAppNotificationsWrapperDTO extends DTO {

    private List<InAppNotificationsDTO> notifications;
    /**
     * Check for both null and empty before fetching another page.
     */
    private String next;

    public List<InAppNotificationsDTO> getNotifications() {
        return notifications;
    }

    public String getNext() {
        return next;
    }
}
