package com.application.xeropan.models.viewmodel;

/**
 * An item that refers to related content (such as a grammar reference) listed after a lesson.
 */
public interface CrossReferenceItemVM {
}
