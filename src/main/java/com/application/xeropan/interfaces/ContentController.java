package com.application.xeropan.interfaces;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;

/**
 * A screen that plays a lesson's content and is asked about it by its evaluation.
 */
public interface ContentController {

    /**
     * How the content is finished.
     */
    enum FinishType {
        FINISH,
        FINISH_AND_START
    }

    void finishContent(FinishType finishType, LessonDTO lessonDTO);

    LessonResultResponse getEvaluatedLessonResult();

    int getThematicId();

    boolean isStartFromContentStart();
}
