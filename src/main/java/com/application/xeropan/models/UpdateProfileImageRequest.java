package com.application.xeropan.models;

/**
 * Request body for updating the profile image.
 */
public class UpdateProfileImageRequest {
}
