package com.amazon.alexa.multimodal.settings.transformers;

/**
 * Converts a setting's value from one representation into another.
 *
 * @param <I> the input type
 * @param <O> the output type
 */
public interface ValueTransformer<I, O> {

    /**
     * @param value the value to convert
     * @return the converted value
     * @throws TransformationException if the value cannot be converted
     */
    O transform(I value) throws TransformationException;
}
