package com.amazon.alexa.multimodal.settings.transformers;

import android.text.TextUtils;

/**
 * A value transformer that converts string into a string array using a provided separator.
 */
public final class StringToArrayTransformer implements ValueTransformer<String, String[]> {
  static final String DEFAULT_SEPARATOR = ",";

  /**
   * A separator used to split string into string array.
   */
  private String mSeparator = DEFAULT_SEPARATOR;

  private StringToArrayTransformer(String separator) {
    mSeparator = separator;
  }

  @Override
  public String[] transform(String value) throws TransformationException {
    // TextUtils.split treats the separator as a regular expression, so "|" or "." must be escaped.
    // Empty input gives an empty array. Trailing empty parts are kept: "a,b," gives {"a", "b",
    // ""}. Null input throws NullPointerException.
    return TextUtils.split(value, mSeparator);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String mSeparator = DEFAULT_SEPARATOR;

    private Builder() {}

    /**
     * Changes default separator to a custom one.
     * @param separator A separator used to split string into string array.
     * @return the same builder instance
     */
    public Builder useSeparator(String separator) {
      mSeparator = separator;
      return this;
    }

    public StringToArrayTransformer build() {
      return new StringToArrayTransformer(mSeparator);
    }
  }
}
