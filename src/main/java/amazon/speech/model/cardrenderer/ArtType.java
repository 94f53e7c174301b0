package amazon.speech.model.cardrenderer;

/**
 * Kind of source an art image comes from.
 */
public enum ArtType {
    URL_ART_SOURCE
}
