package amazon.speech.model.cardrenderer;

/**
 * Kind of transport control layout on a PlayerInfo card.
 */
public enum TransportLayoutType {
    AUDIO_BOOK,
    MUSIC,
    MUSIC_ALARM,
    MUSIC_STATION,
    SPORTS;

    /**
     * @throws IllegalArgumentException for text that names no layout type.
     */
    public static TransportLayoutType getValue(String value) {
        for (TransportLayoutType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unexpected value: " + value);
    }
}
