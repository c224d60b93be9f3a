package com.application.xeropan.models.dto;

/**
 * Result of an evaluated placement test.
 */
public class PlacementTestResultDTO extends DTO {
}
