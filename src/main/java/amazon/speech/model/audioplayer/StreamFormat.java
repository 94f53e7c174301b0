package amazon.speech.model.audioplayer;

/**
 * Format of a stream whose audio comes as an attachment of the directive.
 */
public enum StreamFormat {
    AUDIO_MPEG("AUDIO_MPEG");

    private String mText;

    StreamFormat(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static StreamFormat getValue(String value) {
        for (StreamFormat format : values()) {
            if (format.mText.equals(value)) {
                return format;
            }
        }
        throw new IllegalArgumentException("Unexpected value: " + value);
    }
}
