package com.amazon.alexa.multimodal.settings.transformers;

import android.text.TextUtils;

/**
 * A value transformer that converts string array into a string.
 */
public final class ArrayToStringTransformer implements ValueTransformer<String[], String> {
  static final String DEFAULT_SEPARATOR = ",";

  /**
   * A separator used to join string array elements.
   */
  private String mSeparator = DEFAULT_SEPARATOR;

  private ArrayToStringTransformer(String separator) {
    mSeparator = separator;
  }

  @Override
  public String transform(String[] value) throws TransformationException {
    // Example: {"a", "b"} joins to "a,b" and an empty array gives "". Elements are not escaped, so
    // an element that contains the separator cannot be split back apart.
    return TextUtils.join(mSeparator, value);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String mSeparator = DEFAULT_SEPARATOR;

    private Builder() {}

    /**
     * Changes default separator to a custom one.
     * @param separator A separator used to join string array elements.
     * @return the same builder instance
     */
    public Builder useSeparator(String separator) {
      mSeparator = separator;
      return this;
    }

    public ArrayToStringTransformer build() {
      return new ArrayToStringTransformer(mSeparator);
    }
  }
}
