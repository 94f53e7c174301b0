package amazon.fluid.widget;

import amazon.fluid.R;

/**
 * Metadata of {@link State} which want to return marketplace they are in.
 * Marketplaces can have several unique assets but in most cases it should be able for state container to find
 * default assets with marketplace which {@link MarketPlace#SPAIN}, {@link MarketPlace#FRANCE}, or
 * {@link MarketPlace#JAPAN}
 */
public interface MarketPlaceMetadata {
    /**
     * Each marketplace maps to a theme attribute used to look up its assets.
     */
    enum MarketPlace {
        /**
         * The value a MarketPlaceState holds until one is set.
         */
        DEFAULT(R.attr.f_marketDefault),
        SPAIN(R.attr.f_marketSpain),
        JAPAN(R.attr.f_marketJapan),
        FRANCE(R.attr.f_marketFrance);

        private int mStyleAttribute;

        MarketPlace(int styleAttribute) {
            mStyleAttribute = styleAttribute;
        }

        public int getStyleAttribute() {
            return mStyleAttribute;
        }
    }

    /**
     * Set marketplace into {@link State}
     * @param marketPlace  marketplace of the state
     * @return itself for chained method call
     */
    State setMarketPlace(MarketPlace marketPlace);

    /**
     * @return Marketplace which current state locates
     */
    MarketPlace getMarketPlace();
}
