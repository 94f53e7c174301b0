package com.amazon.comms.common.dagger;

/**
 * For providing Alexa library  objects
 */
public abstract class AlexaModule {
}
