package com.application.xeropan.modules.tooltip;

import com.application.xeropan.R;

/**
 * The one-time hints of the app, each with the text it shows when no other text is given.
 */
public enum TooltipType {
    /**
     * TooltipManager stores the constant's name as the preference key. Renaming a constant makes
     * its hint show again.
     */
    CHAT_BOT_CLICKABLE_TEXT(R.string.tooltip_chat_bot_clickable_text),
    CHAT_BOT_GERMAN_KEYBOARD(R.string.tooltip_chat_bot_german_keyboard),
    CHAT_BOT_VOICE_RECORDER(R.string.tooltip_chat_bot_voice_recorder),
    CHAT_BOT_VOICE_SPEED(R.string.tooltip_chat_bot_voice_speed),
    EXPRESSION_LEARNER_ITEM(R.string.tooltip_expression_learner_item),
    LEAGUE_LAST_WEEK_POSITION(R.string.tooltip_league_last_week_position);

    /**
     * String resource shown when createTooltip gets a null text.
     */
    private final int textRes;

    TooltipType(int textRes) {
        this.textRes = textRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
