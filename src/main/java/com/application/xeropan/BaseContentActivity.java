package com.application.xeropan;

import com.application.xeropan.core.XActivity;

/**
 * Base of the screens that show a lesson's content. Only its core is written yet: whether the
 * content is a sample lesson (one shown before sign-up).
 */
public abstract class BaseContentActivity extends XActivity {

    /** Id of the sample lesson shown; -1 for a regular lesson. */
    protected int sampleLessonId = -1;

    public boolean isSampleLesson() {
        return sampleLessonId != -1;
    }
}
