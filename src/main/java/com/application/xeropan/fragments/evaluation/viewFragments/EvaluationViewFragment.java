package com.application.xeropan.fragments.evaluation.viewFragments;

import com.application.xeropan.core.XFragment;

/**
 * Base of the sections of an evaluation screen. A section may be bound before its views exist;
 * it then sets itself up once they do.
 */
public class EvaluationViewFragment extends XFragment {

    /** Set once the section is bound to its views. */
    protected boolean isSetupComplete = false;

    /**
     * True when any of the objects is null.
     */
    protected boolean nullCheck(Object... objects) {
        // Stops at the first null. With no arguments the loop never runs and the answer is false.
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
