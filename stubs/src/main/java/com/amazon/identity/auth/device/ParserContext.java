/*
 * Stand-in for the sign-in SDK's response parser context (not the real thing): it carries nothing.
 */
package com.amazon.identity.auth.device;

public class ParserContext {
}
