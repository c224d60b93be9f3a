package com.application.xeropan.models.dto;

/**
 * Answer to sharing a certification.
 */
public class CertificationShareDTO extends DTO {
}
