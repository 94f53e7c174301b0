/*
 * Enumerates two audio formats, each carrying the exact text that toString returns and getValue
 * maps back to its constant.
 */
package amazon.speech.model.speechrecognizer;

public enum Format {
    // audio/L16;rate=16000;channels=1
    L16("audio/L16; rate=16000; channels=1"),

    // CBR Opus
    CBR_OPUS("audio/x-cbr-opus-with-preamble;preamble-size=0; bit-rate=32000; frame-size-milliseconds=20");

    private String mText;

    Format(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Matches the whole text exactly, spaces included, so getValue(CBR_OPUS.toString()) returns
     * CBR_OPUS; any other text throws IllegalArgumentException, and null throws
     * NullPointerException from the string switch.
     */
    public static Format getValue(String value) {
        switch (value) {
            case "audio/L16; rate=16000; channels=1":
                return L16;
            case "audio/x-cbr-opus-with-preamble;preamble-size=0; bit-rate=32000; frame-size-milliseconds=20":
                return CBR_OPUS;
            default:
                throw new IllegalArgumentException("Unexpected value: " + value);
        }
    }

}
