package com.amazon.alexa.hint.client.auth;

/**
 * Thrown when a request cannot be authenticated, for example because no one is signed in on the
 * device.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
