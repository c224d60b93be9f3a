package com.application.xeropan.models.dto;

/**
 * The onboarding lesson sent with the onboarding A/B test flag (ABInfo).
 */
public class OnBoardingLessonInfoDTO extends DTO {
}
