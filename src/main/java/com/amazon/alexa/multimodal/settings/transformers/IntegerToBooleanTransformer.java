package com.amazon.alexa.multimodal.settings.transformers;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * A value transformer that converts integer into a boolean. Each of true and false values
 * can be provided as a list giving flexibility to the client. Though, either true or false values are required.
 */
public final class IntegerToBooleanTransformer implements ValueTransformer<Integer, Boolean> {
  /**
   * List of integers accepted as "true" value.
   */
  private final List<Integer> mTrueValues;

  /**
   * List of integers accepted as "false" value.
   */
  private final List<Integer> mFalseValues;

  private IntegerToBooleanTransformer(Builder builder) {
    // At least one list must be non-empty. An empty list set alongside a non-empty one is still
    // stored as non-null, so transform takes the both-lists branch.
    Preconditions.checkArgument(
      (builder.mTrueValues != null && builder.mTrueValues.size() > 0)
        || (builder.mFalseValues != null && builder.mFalseValues.size() > 0));
    mTrueValues = builder.mTrueValues;
    mFalseValues = builder.mFalseValues;
  }

  @Override
  public Boolean transform(Integer value) throws TransformationException {
    // With only true values set, anything not listed, including null, maps to false.
    if (mTrueValues != null && mFalseValues == null) {
      return mTrueValues.contains(value);
    } else if (mTrueValues == null && mFalseValues != null) {
      // With only false values set, anything not listed maps to true.
      return !mFalseValues.contains(value);
    } else {
      // With both lists set, the true list is checked first, so a value in both maps to true.
      // Example: true [1], false [0]. Then 1 gives true, 0 gives false and 2 throws.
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
    private List<Integer> mTrueValues;
    private List<Integer> mFalseValues;

    private Builder() {}

    /**
     * Used for setting list of possible "true" values.
     * @param trueValues list
     * @return the same builder instance
     */
    public Builder trueValues(List<Integer> trueValues) {
      mTrueValues = trueValues;
      return this;
    }

    /**
     * Used for setting list of possible "false" values.
     * @param falseValues list
     * @return the same builder instance
     */
    public Builder falseValues(List<Integer> falseValues) {
      mFalseValues = falseValues;
      return this;
    }

    public IntegerToBooleanTransformer build() {
      return new IntegerToBooleanTransformer(this);
    }
  }
}
