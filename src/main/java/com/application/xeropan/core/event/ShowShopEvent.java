package com.application.xeropan.core.event;

/**
 * Asks the game screen to show the shop.
 */
public class ShowShopEvent {
}
