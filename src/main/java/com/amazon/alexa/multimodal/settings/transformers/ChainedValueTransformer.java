package com.amazon.alexa.multimodal.settings.transformers;

import java.util.List;

/**
 * A class that is enables to execute a chain of {@link ValueTransformer}.
 * The value which will be returned by this class is a result of applying all transformers
 * to the input value. Each transformer, applies transformation and pass value to the next one.
 * Chain is created by a list of transformers'.
 */
public class ChainedValueTransformer<I, O> implements ValueTransformer<I, O> {
  private List<ValueTransformer> mTransformationChain;

  public ChainedValueTransformer(List<ValueTransformer> transformationChain) {
    this.mTransformationChain = transformationChain;
  }

  @SuppressWarnings("unchecked")
  @Override
  public O transform(I value) throws TransformationException {
    Object inputValue = value;
    // Transformers run in list order, and each output becomes the next input. An empty list
    // returns the input unchanged.
    for (ValueTransformer transformer : mTransformationChain) {
      // A null entry only fails when it is reached, after the earlier transformers have already
      // run.
      if (transformer == null) {
        throw new TransformationException("Transformation chain is missing a transformer to perform operation.");
      }
      inputValue = transformer.transform(inputValue);
    }
    return (O) inputValue;
  }
}
