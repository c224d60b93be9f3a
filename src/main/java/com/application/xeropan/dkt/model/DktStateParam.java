package com.application.xeropan.dkt.model;

/**
 * The kind of DKT redirect in progress: a plain one, or one that leads to an assignment.
 */
public enum DktStateParam {
    /**
     * A plain DKT redirect, with no assignment to open afterwards.
     */
    DKT_REDIRECT,
    DKT_REDIRECT_TO_ASSIGNMENT
}
