package com.application.xeropan.core.event;

import com.application.xeropan.views.OldLevelUpView;

/**
 * Posted when a lesson's result changed the user's evolution; NONE when it did not.
 */
public class EvolutionEvent {

    private OldLevelUpView.EvolutionType evolutionType;

    /**
     * The type is stored unchecked. A lesson with no evolution change passes NONE rather than
     * null.
     */
    public EvolutionEvent(OldLevelUpView.EvolutionType evolutionType) {
        this.evolutionType = evolutionType;
    }

    public OldLevelUpView.EvolutionType getEvolutionType() {
        return evolutionType;
    }
}
