package com.application.xeropan.classroom.model;

/**
 * Asks the game screen to explain that the classroom was not found or cannot be joined.
 */
public class ShowClassNotFoundExplanationPopupEvent {
}
