package com.application.xeropan.models.dto;

import java.io.Serializable;

/**
 * Statistics of the lesson time limit; its presence in ABInfo switches the limit on.
 */
public class LessonTimerStatistics implements Serializable {

    private static final long serialVersionUID = 1L;
}
