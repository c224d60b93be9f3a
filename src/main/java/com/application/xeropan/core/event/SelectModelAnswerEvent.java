package com.application.xeropan.core.event;

import com.application.xeropan.chat.model.ChatHelpTextModel;

/**
 * Posted when one of the chat's help options was picked; its text is sent to the bot.
 */
public class SelectModelAnswerEvent {

    private ChatHelpTextModel modelAnswer;

    /**
     * The picked help option is held as given, not copied; its text is what goes to the bot.
     */
    public SelectModelAnswerEvent(ChatHelpTextModel modelAnswer) {
        this.modelAnswer = modelAnswer;
    }

    public ChatHelpTextModel getModelAnswer() {
        return modelAnswer;
    }
}
