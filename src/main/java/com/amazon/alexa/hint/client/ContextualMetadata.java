package com.amazon.alexa.hint.client;

/**
 * A json serializable data structure for any contextual metadata
 */
class ContextualMetadata {
    private FreetimeMode mFreetimeMode;

    /**
     * Instances come only from the Builder.
     */
    private ContextualMetadata(FreetimeMode freetimeMode) {
        this.mFreetimeMode = freetimeMode;
    }

    /**
     * Three states: null when the mode is unknown, true only for CHILD_DIRECTED, and false for any
     * other known mode.
     */
    public Boolean getFreeTimeEnabled() {
        if (mFreetimeMode == null) {
            return null;
        }

        return FreetimeMode.CHILD_DIRECTED.equals(mFreetimeMode);
    }

    /** ContextualMetadata Builder */
    public static class Builder {
        private FreetimeMode mFreetimeMode;

        /**
         * Sets the FreeTimeMode setting for the device
         */
        public Builder setFreetimeMode(FreetimeMode freetimeMode) {
            this.mFreetimeMode = freetimeMode;
            return this;
        }

        /**
         * @return ContextualMetadata instance
         */
        public ContextualMetadata build() {
            return new ContextualMetadata(mFreetimeMode);
        }
    }
}
