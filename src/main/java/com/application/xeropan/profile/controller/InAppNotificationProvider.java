package com.application.xeropan.profile.controller;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts fetched notifications into the list's sections: a new section starts where the notifications
 * turn from new to seen (or back); the next page continues the last section.
 */
public abstract class InAppNotificationProvider {

    private static final int MOCK_COUNT = 5;

    private final Context context;
    /**
     * Whether the last section holds seen notifications; null before the first one.
     */
    private Boolean lastSectionSeen;

    public InAppNotificationProvider(Context context) {
        this.context = context;
    }

    public abstract void insertNewNotificationSection(InAppNotificationGroupDTO inAppNotificationGroupDTO);

    public abstract void insertNotificationsToLastSection(List<InAppNotificationsDTO> inAppNotificationsDTOS);

    /**
     * Example: new, new, seen gives a "new" header with two rows, then an "earlier" header with
     * one row. If the next page starts with a seen notification, its rows join that last section
     * without a new header.
     */
    public void processNotifications(InAppNotificationsWrapperDTO inAppNotificationsWrapperDTO) {
        List<InAppNotificationsDTO> section = new ArrayList<>();
        for (InAppNotificationsDTO notification : inAppNotificationsWrapperDTO.getNotifications()) {
            // A header is added at the first notification after construction or clear(), and at
            // each switch between new and seen. lastSectionSeen is kept across calls.
            if (lastSectionSeen == null || lastSectionSeen != notification.isSeen()) {
                if (!section.isEmpty()) {
                    // Rows gathered so far are flushed before the next header, so they land under
                    // the previous header.
                    insertNotificationsToLastSection(section);
                    section = new ArrayList<>();
                }
                lastSectionSeen = notification.isSeen();
                insertNewNotificationSection(new InAppNotificationGroupDTO(context.getString(
                        notification.isSeen() ? R.string.notifications_section_earlier : R.string.notifications_section_new)));
            }
            section.add(notification);
        }
        // An empty page inserts nothing, neither a header nor rows.
        if (!section.isEmpty()) {
            insertNotificationsToLastSection(section);
        }
    }

    /**
     * Fills the list with a section of empty rows under the given title, shown while loading.
     */
    public void createMockInAppNotificationsForLoading(String title) {
        // Empty DTOs stand for rows still loading, MOCK_COUNT (5) of them.
        List<InAppNotificationsDTO> mocks = new ArrayList<>();
        for (int i = 0; i < MOCK_COUNT; i++) {
            mocks.add(new InAppNotificationsDTO());
        }
        // lastSectionSeen is left unchanged, so the next page is sorted as if these rows were not
        // there.
        insertNewNotificationSection(new InAppNotificationGroupDTO(title));
        insertNotificationsToLastSection(mocks);
    }

    /**
     * Forgets the last section, so the next notifications start a new one.
     */
    public void clear() {
        // Only the section state is reset. Rows already inserted stay in the list.
        lastSectionSeen = null;
    }
}
