package com.application.xeropan.models.tests;

/**
 * Result of one answered test, kept as a draft until the round decides whether it counts.
 */
public class TestResultModel {
}
