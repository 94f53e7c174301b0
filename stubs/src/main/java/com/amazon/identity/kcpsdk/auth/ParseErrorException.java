/*
 * Stand-in for the sign-in SDK's parse error (not the real thing).
 */
package com.amazon.identity.kcpsdk.auth;

public class ParseErrorException extends Exception {

    public ParseErrorException(String message) {
        super(message);
    }
}
