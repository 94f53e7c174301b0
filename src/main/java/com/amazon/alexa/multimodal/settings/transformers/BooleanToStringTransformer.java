package com.amazon.alexa.multimodal.settings.transformers;

import com.google.common.base.Preconditions;

/**
 * A value transformer that converts boolean into a string.
 */
public final class BooleanToStringTransformer implements ValueTransformer<Boolean, String> {
  /**
   * String representation of "true" value.
   */
  private final String mTrueValue;

  /**
   * String representation of "false" value.
   */
  private final String mFalseValue;

  private BooleanToStringTransformer(Builder builder) {
    // Both strings must be set on the builder, or build() throws IllegalArgumentException. This is
    // why transform never returns null for a non-null input.
    Preconditions.checkArgument(builder.mTrueValue != null && builder.mFalseValue != null);
    mTrueValue = builder.mTrueValue;
    mFalseValue = builder.mFalseValue;
  }

  @Override
  public String transform(Boolean value) throws TransformationException {
    // A null Boolean fails on unboxing with NullPointerException, not with
    // TransformationException.
    return value ? mTrueValue : mFalseValue;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * There are no defaults: trueValue and falseValue must both be called before build().
   */
  public final static class Builder {
    private String mTrueValue;
    private String mFalseValue;

    private Builder() {}

    /**
     * Used for setting custom "true" value. For example '1'.
     * @return the same builder instance
     */
    public Builder trueValue(String trueValue) {
      mTrueValue = trueValue;
      return this;
    }

    /**
     * Used for setting custom "false" value. For example '0'.
     * @return the same builder instance
     */
    public Builder falseValue(String falseValue) {
      mFalseValue = falseValue;
      return this;
    }

    public BooleanToStringTransformer build() {
      return new BooleanToStringTransformer(this);
    }
  }
}
