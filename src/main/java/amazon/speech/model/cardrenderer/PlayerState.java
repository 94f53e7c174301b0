package amazon.speech.model.cardrenderer;

/**
 * State of the media player shown on a PlayerInfo card.
 */
public enum PlayerState {
    PLAYING,
    PAUSED,
    STOPPED,
    IDLE
}
