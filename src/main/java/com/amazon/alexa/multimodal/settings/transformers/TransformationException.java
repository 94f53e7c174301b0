package com.amazon.alexa.multimodal.settings.transformers;

/**
 * Thrown when a {@link ValueTransformer} cannot convert a value.
 */
public class TransformationException extends Exception {

    public TransformationException(String message) {
        super(message);
    }
}
