package com.application.xeropan.models.tests;

/**
 * Request body that carries a lesson result in encrypted form.
 */
public class LessonResultWrapper {
}
