/*
 * Holds one immutable snapshot of zoom support, zoom levels and a navigation type. Because the
 * constructor is private, a snapshot can be built only through the nested Builder. Gson serializes
 * its fields by name, and the enum constants use SerializedName, so NONE and GO_BACK appear as
 * "None" and "Go_Back".
 */
package com.amazon.comms.calling.app.navigation;

import com.google.gson.annotations.SerializedName;

/**
 * Data transfer object for the Navigation state that will be stored as a Device Context item
 */
public class NavigationState {

    /**
     * Boxed types, so a Gson-serialized state omits any field the builder set to null.
     */
    private final Boolean isZoomSupported;

    private final Integer minimumZoomLevel;
    private final Integer maximumZoomLevel;
    private final Integer currentZoomLevel;

    private final NavigationType navigationType;

    private NavigationState(Builder builder) {
        this.isZoomSupported = builder.isZoomSupported;
        this.minimumZoomLevel = builder.minimumZoomLevel;
        this.maximumZoomLevel = builder.maximumZoomLevel;
        this.currentZoomLevel = builder.currentZoomLevel;
        this.navigationType = builder.navigationType;
    }

    public Boolean getIsZoomSupported() {
        return isZoomSupported;
    }

    public Integer getMinimumZoomLevel() {
        return minimumZoomLevel;
    }

    public Integer getMaximumZoomLevel() {
        return maximumZoomLevel;
    }

    public Integer getCurrentZoomLevel() {
        return currentZoomLevel;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public static class Builder {

        private final Boolean isZoomSupported;

        private Integer minimumZoomLevel = 0;
        private Integer maximumZoomLevel = 1;
        /**
         * Copies the initial minimum of 0 at construction, so calling minimumZoomLevel(5) later
         * leaves currentZoomLevel at 0 unless currentZoomLevel is also set.
         */
        private Integer currentZoomLevel = minimumZoomLevel;
        private NavigationType navigationType = NavigationType.NONE;

        public Builder(Boolean isZoomSupported) {
            this.isZoomSupported = isZoomSupported;
        }

        /**
         * No range checks are made: nothing enforces minimum <= current <= maximum, so callers
         * must pass a consistent set of levels.
         */
        public Builder minimumZoomLevel(Integer minimumZoomLevel) {
            this.minimumZoomLevel = minimumZoomLevel;
            return this;
        }

        public Builder maximumZoomLevel(Integer maximumZoomLevel) {
            this.maximumZoomLevel = maximumZoomLevel;
            return this;
        }

        public Builder currentZoomLevel(Integer currentZoomLevel) {
            this.currentZoomLevel = currentZoomLevel;
            return this;
        }

        public Builder navigationType(NavigationType navigationType) {
            this.navigationType = navigationType;
            return this;
        }

        /**
         * Each call creates a new state from the builder's current values, so one builder can
         * produce several states.
         */
        public NavigationState build() {
            return new NavigationState(this);
        }
    }

    public enum NavigationType {
        @SerializedName("Go_Back")
        GO_BACK,
        @SerializedName("None")
        NONE,
    }
}
