/*
 * A stand-in for Play services' Api (com.google.android.gms:play-services-base, which is not on
 * Maven Central): the name of an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
