package com.application.xeropan.dkt;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.models.dto.LessonDTO;

/**
 * Tells the caller of a DKT redirect where to go. The lesson and the classroom may be null.
 */
public interface DktRedirectCallback {

    void onError(DktRedirectError error);

    void onRedirectToIsland();

    void onRedirectToLessonWithOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId);

    void onRedirectToLessonWithoutOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId);

    void onRedirectToOnboarding();
}
