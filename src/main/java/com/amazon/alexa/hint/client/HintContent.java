package com.amazon.alexa.hint.client;

/**
 * Per-locale text of a hint. The constructor accepts nulls, so any getter may return null.
 */
public class HintContent {

    private String mDescription;
    private String mCaption;
    private String mAvtTitle;

    /**
     * The parameter order is caption, description, title, which differs from the field order
     * above.
     */
    HintContent(final String caption, final String description, final String avtTitle) {
        mCaption = caption;
        mDescription = description;
        mAvtTitle = avtTitle;
    }

    /**
     * @deprecated use {@link HintContent#getCaption()} instead
     */
    @Deprecated
    public String getBody() {
        return getCaption();
    }

    /**
     * @return a detailed description of the hint
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * @return a succinct summary of the hint
     */
    public String getCaption() {
        return mCaption;
    }

    /*
     * Gets the Title for the Alexa Voice Template
     * @return the Title text to be used on the Alexa Voice Template
     */
    public String getAvtTitle() {
        return mAvtTitle;
    }
}
