package amazon.speech.model.cardrenderer;

/**
 * Base of the transport control layouts of a PlayerInfo card.
 */
public class TransportLayout {
    private final TransportLayoutType mLayoutType;

    public TransportLayout(TransportLayoutType layoutType) {
        mLayoutType = layoutType;
    }

    public TransportLayoutType getLayoutType() {
        return mLayoutType;
    }
}
