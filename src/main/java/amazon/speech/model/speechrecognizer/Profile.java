/*
 * Enumerates two recognition profile names; toString returns each constant's text and getValue
 * maps that exact text back, so getValue(ALEXA_CLOSE_TALK.toString()) returns ALEXA_CLOSE_TALK.
 */
package amazon.speech.model.speechrecognizer;

public enum Profile {
    // alexa-far-field-local
    ALEXA_FAR_FIELD_LOCAL("alexa-far-field-local"),

    // alexa-close-talk
    ALEXA_CLOSE_TALK("alexa-close-talk");

    private String mText;

    Profile(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Any other text throws IllegalArgumentException, and null throws NullPointerException from
     * the string switch.
     */
    public static Profile getValue(String value) {
        switch (value) {
            case "alexa-far-field-local":
                return ALEXA_FAR_FIELD_LOCAL;
            case "alexa-close-talk":
                return ALEXA_CLOSE_TALK;
            default:
                throw new IllegalArgumentException("Unexpected value: " + value);
        }
    }

}
