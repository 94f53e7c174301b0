package amazon.speech.model.cardrenderer;

/**
 * Where the media on a PlayerInfo card is played from.
 */
public enum PlaybackSource {
    DEFAULT,
    BLUETOOTH
}
