package com.amazon.comms.calling.app.experiences.storytime;

import com.amazon.comms.calling.app.model.Boundary;

/**
 * StoryTimeState class to cache the state of story time, boundary and other state needed
 * to be persisted throughout the application lifecycle.
 */
public final class StoryTimeState {
    public boolean isStoryTimeEnabled = false;
    Boundary boundary = new Boundary();

    /**
     * The single shared instance; the private constructor stops any other from being made.
     */
    public static final StoryTimeState INSTANCE = new StoryTimeState();

    private StoryTimeState() {
        // Restrict instantiation
    }
}
