package com.amazon.alexa.multimodal.settings.transformers;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * A value transformer that converts string into a boolean. Each of true and false values
 * can be provided as a list giving flexibility to the client. Though, either true or false values are required.
 */
public final class StringToBooleanTransformer implements ValueTransformer<String, Boolean> {
  /**
   * List of string representations accepted as "true" value.
   */
  private final List<String> mTrueValues;

  /**
   * List of string representations accepted as "false" value.
   */
  private final List<String> mFalseValues;

  private StringToBooleanTransformer(Builder builder) {
    // At least one list must be non-empty. An empty list set alongside a non-empty one is still
    // stored as non-null, so transform takes the both-lists branch.
    Preconditions.checkArgument(
      (builder.mTrueValues != null && builder.mTrueValues.size() > 0)
        || (builder.mFalseValues != null && builder.mFalseValues.size() > 0));
    mTrueValues = builder.mTrueValues;
    mFalseValues = builder.mFalseValues;
  }

  @Override
  public Boolean transform(String value) throws TransformationException {
    // Matching uses String.equals, so it is case-sensitive: "True" does not match "true". With
    // only true values set, unlisted input, including null, is false.
    if (mTrueValues != null && mFalseValues == null) {
      return mTrueValues.contains(value);
    } else if (mTrueValues == null && mFalseValues != null) {
      // With only false values set, anything not listed maps to true.
      return !mFalseValues.contains(value);
    } else {
      // With both lists set, the true list wins for a value in both. A value in neither throws
      // rather than defaulting.
      if (mTrueValues.contains(value)) {
        return true;
      } else if (mFalseValues.contains(value)) {
        return false;
      } else {
        throw new TransformationException("Input is neither 'true' nor 'false' value.");
      }
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public final static class Builder {
    private List<String> mTrueValues;
    private List<String> mFalseValues;

    private Builder() {}

    /**
     * Used for setting list of possible "true" values.
     * @param trueValues list
     * @return the same builder instance
     */
    public Builder trueValues(List<String> trueValues) {
      mTrueValues = trueValues;
      return this;
    }

    /**
     * Used for setting list of possible "false" values.
     * @param falseValues list
     * @return the same builder instance
     */
    public Builder falseValues(List<String> falseValues) {
      mFalseValues = falseValues;
      return this;
    }

    public StringToBooleanTransformer build() {
      return new StringToBooleanTransformer(this);
    }
  }
}
