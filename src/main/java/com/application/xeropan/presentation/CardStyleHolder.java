package com.application.xeropan.presentation;

/**
 * The drawables a lesson card is drawn with: the frame of the card and its badge.
 */
public class CardStyleHolder {

    private final int cardFrameRes;
    private final int badgeRes;

    /**
     * Both values are drawable resource ids. Nothing checks them, so a 0 reaches whatever draws
     * the card.
     */
    public CardStyleHolder(int cardFrameRes, int badgeRes) {
        this.cardFrameRes = cardFrameRes;
        this.badgeRes = badgeRes;
    }

    public int getCardFrameRes() {
        return cardFrameRes;
    }

    public int getBadgeRes() {
        return badgeRes;
    }
}
