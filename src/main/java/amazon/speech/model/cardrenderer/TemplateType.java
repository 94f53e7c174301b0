package amazon.speech.model.cardrenderer;

/**
 * Kind of card template on a PlayerInfo card.
 */
public enum TemplateType {
    STANDARD_CARD,
    MAIN_ART,
    WEATHER_CARD,
    SPORTS_POST_GAME_CARD,
    SPORTS_IN_GAME_CARD,
    SPORTS_SCHEDULE_CARD,
    MUSIC_ALARM;

    /**
     * @throws IllegalArgumentException for text that names no template type.
     */
    public static TemplateType getValue(String value) {
        for (TemplateType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unexpected value: " + value);
    }
}
