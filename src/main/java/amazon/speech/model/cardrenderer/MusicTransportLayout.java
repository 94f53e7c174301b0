package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport layout holding the display states of the music transport controls.
 */
public class MusicTransportLayout extends TransportLayout {

    /** Json field for the PlayPause button. */
    public static final String PLAY_PAUSE = "playPause";

    /** Json field for the next transport control button. */
    public static final String NEXT = "next";

    /** Json field for previous transport control button. */
    public static final String PREVIOUS = "previous";

    /** Json field for shuffle transport control button. */
    public static final String SHUFFLE = "shuffle";

    /** Json field for repeat transport control button. */
    public static final String REPEAT = "repeat";

    /** Json field for lyrics button. */
    public static final String LYRICS = "lyrics";

    /** Json field for Closed Captions button. */
    public static final String CLOSED_CAPTIONS = "closedCaptions";

    /** The play/pause transport control state. */
    private DisplayState mPlayPause;

    /** The next transport control state. */
    private DisplayState mNext;

    /** The previous transport control state. */
    private DisplayState mPrevious;

    /** The shuffle control button state. */
    private DisplayState mShuffle;

    /** The repeat control button state. */
    private DisplayState mRepeat;

    /** The Closed Captions button state. */
    private DisplayState mClosedCaptions;

    /** The lyrics button state. */
    private DisplayState mLyrics;

    /** Constructor for this state holder. */
    public MusicTransportLayout(DisplayState playPause, DisplayState next, DisplayState previous,
            DisplayState shuffle, DisplayState repeat) {
        // Fixes the layout type to MUSIC. Lyrics and closed captions stay null here, while
        // fromJsonObject defaults lyrics to HIDDEN, so equals tells the two results apart.
        super(TransportLayoutType.MUSIC);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
        mShuffle = shuffle;
        mRepeat = repeat;
    }

    /** Constructor with Closed Captions button state. */
    public MusicTransportLayout(DisplayState playPause, DisplayState next, DisplayState previous,
            DisplayState shuffle, DisplayState repeat, DisplayState closedCaptions) {
        // Delegates so the five shared states are set in one place; lyrics stays null.
        this(playPause, next, previous, shuffle, repeat);
        mClosedCaptions = closedCaptions;
    }

    /**
     * Copies each state out of the builder now, so later builder calls do not change this instance
     * and one builder can produce several layouts. Builder fields never set give null states.
     */
    public MusicTransportLayout(Builder builder) {
        super(TransportLayoutType.MUSIC);
        mPlayPause = builder.mPlayPause;
        mNext = builder.mNext;
        mPrevious = builder.mPrevious;
        mShuffle = builder.mShuffle;
        mRepeat = builder.mRepeat;
        mLyrics = builder.mLyrics;
        mClosedCaptions = builder.mClosedCaptions;
    }

    /**
     * @return The play/pause transport control state or null.
     */
    public DisplayState getPlayPause() {
        return mPlayPause;
    }

    /**
     * @return The next control state or null.
     */
    public DisplayState getNext() {
        return mNext;
    }

    /**
     * @return The previous control state or null.
     */
    public DisplayState getPrevious() {
        return mPrevious;
    }

    /**
     * @return The shuffle control state or null.
     */
    public DisplayState getShuffle() {
        return mShuffle;
    }

    /**
     * @return The repeat control state or null.
     */
    public DisplayState getRepeat() {
        return mRepeat;
    }

    /**
     * @return The lyrics button state or null.
     */
    public DisplayState getLyrics() {
        return mLyrics;
    }

    /**
     * @return The Closed Captions button state or null.
     */
    public DisplayState getClosedCaptions() {
        return mClosedCaptions;
    }

    /**
     * Creates a {@link MusicTransportLayout} object from the specified {@link JSONObject} instance.
     *
     * @param jsonObject
     *            The {@link JSONObject} instance with the values required to construct the
     *            {@link MusicTransportLayout} object.
     * @return A {@link MusicTransportLayout} object.
     * @throws JSONException
     *             If there is an error retrieving the values for the construction of the
     *             {@link MusicTransportLayout} object from the specified {@link JSONObject} object.
     */
    public static MusicTransportLayout fromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null object yields null rather than an exception.
        MusicTransportLayout musicTransportLayout = null;
        if (jsonObject == null) {
            return musicTransportLayout;
        }

        // Each control follows one rule: a missing or empty field leaves the state null, and any
        // other string goes through DisplayState.valueOf, whose exceptions propagate to the
        // caller.
        DisplayState playPause = null;
        String playPauseStateValue = JSONUtils.getString(jsonObject, PLAY_PAUSE);
        if (!TextUtils.isEmpty(playPauseStateValue)) {
            playPause = DisplayState.valueOf(playPauseStateValue);
        }

        DisplayState next = null;
        String nextStateValue = JSONUtils.getString(jsonObject, NEXT);
        if (!TextUtils.isEmpty(nextStateValue)) {
            next = DisplayState.valueOf(nextStateValue);
        }

        DisplayState previous = null;
        String previousStateValue = JSONUtils.getString(jsonObject, PREVIOUS);
        if (!TextUtils.isEmpty(previousStateValue)) {
            previous = DisplayState.valueOf(previousStateValue);
        }

        DisplayState shuffle = null;
        String shuffleStateValue = JSONUtils.getString(jsonObject, SHUFFLE);
        if (!TextUtils.isEmpty(shuffleStateValue)) {
            shuffle = DisplayState.valueOf(shuffleStateValue);
        }

        DisplayState repeat = null;
        String repeatStateValue = JSONUtils.getString(jsonObject, REPEAT);
        if (!TextUtils.isEmpty(repeatStateValue)) {
            repeat = DisplayState.valueOf(repeatStateValue);
        }

        // Lyrics is the one control with a default: a missing or empty field gives HIDDEN rather
        // than null.
        DisplayState lyrics = DisplayState.HIDDEN;
        String lyricsStateValue = JSONUtils.getString(jsonObject, LYRICS);
        if (!TextUtils.isEmpty(lyricsStateValue)) {
            lyrics = DisplayState.valueOf(lyricsStateValue);
        }

        DisplayState closedCaptions = null;
        String closedCaptionsStateValue = JSONUtils.getString(jsonObject, CLOSED_CAPTIONS);
        if (!TextUtils.isEmpty(closedCaptionsStateValue)) {
            closedCaptions = DisplayState.valueOf(closedCaptionsStateValue);
        }

        musicTransportLayout = new Builder().withPlayPauseState(playPause).withNextState(next).withPreviousState(previous)
                .withRepeatState(repeat).withShuffleState(shuffle).withLyricsState(lyrics)
                .withClosedCaptionsState(closedCaptions).build();
        return musicTransportLayout;
    }

    @Override
    public int hashCode() {
        // Null states are skipped and add no factor of 33. For example, with only next = a and
        // repeat = b set, the result is a * 33 + b, where a and b are their hash codes. int
        // overflow wraps. Layouts equal under equals read the same seven getters, so they get
        // equal hashes.
        int hash = 0;
        if (getPlayPause() != null) {
            hash += getPlayPause().hashCode();
        }
        if (getNext() != null) {
            hash = hash * 33 + getNext().hashCode();
        }
        if (getPrevious() != null) {
            hash = hash * 33 + getPrevious().hashCode();
        }
        if (getShuffle() != null) {
            hash = hash * 33 + getShuffle().hashCode();
        }
        if (getRepeat() != null) {
            hash = hash * 33 + getRepeat().hashCode();
        }
        if (getLyrics() != null) {
            hash = hash * 33 + getLyrics().hashCode();
        }
        if (getClosedCaptions() != null) {
            hash = hash * 33 + getClosedCaptions().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Also rejects null. The class is not checked exactly, so a subclass instance can compare
        // equal.
        if (!(object instanceof MusicTransportLayout)) {
            return false;
        }

        MusicTransportLayout other = (MusicTransportLayout) object;

        // States are compared by reference, and two nulls count as equal.
        boolean isEqual = other.getPlayPause() == getPlayPause();
        isEqual = isEqual && other.getNext() == getNext();
        isEqual = isEqual && other.getPrevious() == getPrevious();
        isEqual = isEqual && other.getShuffle() == getShuffle();
        isEqual = isEqual && other.getRepeat() == getRepeat();
        isEqual = isEqual && other.getLyrics() == getLyrics();
        isEqual = isEqual && other.getClosedCaptions() == getClosedCaptions();

        return isEqual;
    }

    /**
     * Unset fields stay null, and build() performs no checks.
     */
    public static class Builder {

        private DisplayState mPlayPause;

        private DisplayState mNext;

        private DisplayState mPrevious;

        private DisplayState mShuffle;

        private DisplayState mRepeat;

        private DisplayState mLyrics;

        private DisplayState mClosedCaptions;

        public Builder withPlayPauseState(DisplayState playPause) {
            this.mPlayPause = playPause;
            return this;
        }

        public Builder withNextState(DisplayState next) {
            this.mNext = next;
            return this;
        }

        public Builder withPreviousState(DisplayState previous) {
            this.mPrevious = previous;
            return this;
        }

        public Builder withShuffleState(DisplayState shuffle) {
            this.mShuffle = shuffle;
            return this;
        }

        public Builder withRepeatState(DisplayState repeat) {
            this.mRepeat = repeat;
            return this;
        }

        public Builder withLyricsState(DisplayState lyrics) {
            this.mLyrics = lyrics;
            return this;
        }

        public Builder withClosedCaptionsState(DisplayState closedCaptions) {
            this.mClosedCaptions = closedCaptions;
            return this;
        }

        public MusicTransportLayout build() {
            return new MusicTransportLayout(this);
        }
    }

}
