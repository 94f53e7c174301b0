package amazon.fluid.widget;

/**
 * This class represents a {@link State} which lives in a marketplace
 */
public class MarketPlaceState extends State implements MarketPlaceMetadata {
    /**
     * Starts at DEFAULT until setMarketPlace is called.
     */
    private MarketPlace mMarketPlace = MarketPlace.DEFAULT;

    public MarketPlaceState(int stateId) {
        super(stateId);
    }

    @Override
    public State setMarketPlace(MarketPlace marketPlace) {
        mMarketPlace = marketPlace;
        // Invalidates on every call, even when the value is unchanged.
        invalidate();
        return this;
    }

    @Override
    public MarketPlace getMarketPlace() {
        return mMarketPlace;
    }
}
