package com.application.xeropan.models.dto;

import java.io.Serializable;

/**
 * One goal of a chat bot conversation and whether the user has reached it.
 */
public class ChatBotGoalDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean reached;

    public String getName() {
        return name;
    }

    public boolean isReached() {
        return reached;
    }

    /**
     * The only mutable field; name stays as received.
     */
    public void setReached(boolean reached) {
        this.reached = reached;
    }
}
