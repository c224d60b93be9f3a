package com.application.xeropan.models.dto;

/**
 * The user's friends of one kind; ListType names the kind asked for.
 */
public class FriendListDTO extends DTO {

    public enum ListType {
    }
}
