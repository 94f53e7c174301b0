package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import com.amazon.comms.log.CommsLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caption Preferences
 */
class CaptionPreferences {

    private static final CommsLogger sLog = CommsLogger.getLogger(CaptionPreferences.class);
    /**
     * Whether or not Scribe Captioning is enabled.
     */
    private boolean enabled;
    /**
     * Whether or not to show captions. This is distinct from {@link #enabled}:
     * {@link #enabled} means that captions are supported, while
     * {@link #showing} is determined by the user.
     */
    boolean showing;
    /**
     * Valignment is vertical alignment/gravity, either top, center, or bottom.
     */
    int position;
    /**
     * Whether the captions are drawn on a shaded background.
     */
    private boolean shadedBackground;
    /**
     * Alpha value of the shaded background.
     */
    private int backgroundAlpha;
    /**
     * Foreground color of the caption text.
     */
    private String foregroundColor;
    /**
     * Typeface name.
     */
    private String typeface;
    /**
     * Typeface style.
     */
    private String typefaceStyle;

    /**
     * Screen Width
     */
    private int screenWidth;
    /**
     * This information determines the text size that should be displayed to
     * the users and hence is an important information that must be carefully
     * dealt with
     */
    private int textSize;
    /**
     * Font Description
     */
    private String fontDescription;

    /**
     * Constructor
     *
     * @param iEnabled           Caption enabled
     * @param iShowing           Caption showing
     * @param iPosition          Caption position
     * @param iShadedBackground  Shaded Background
     * @param iBackgroundAlpha   Background Alpha
     * @param iForegroundColor   Foreground Color
     * @param iTypeface          Typeface name
     * @param iTypefaceStyle     Typeface Style
     * @param iTextSize          Text Size
     * @param iScreenWidth       Screen width
     */
    public CaptionPreferences(final boolean iEnabled,
                              final boolean iShowing,
                              final int iPosition,
                              final boolean iShadedBackground,
                              final int iBackgroundAlpha,
                              final String iForegroundColor,
                              final String iTypeface,
                              final String iTypefaceStyle,
                              final float iTextSize,
                              final int iScreenWidth) {
        this.enabled = iEnabled;
        this.showing = iShowing;
        this.position = iPosition;
        this.shadedBackground = iShadedBackground;
        this.backgroundAlpha = iBackgroundAlpha;
        this.foregroundColor = iForegroundColor;
        this.typeface = iTypeface;
        this.typefaceStyle = iTypefaceStyle;
        // Size is rounded, not truncated: 17.6 becomes 18, so inputs that round alike compare
        // equal.
        this.textSize = Math.round(iTextSize);
        // Built from the rounded size, so equals and hashCode see it too. Example: typeface
        // "sans-serif", style "bold", size 18 gives "sans-serif bold 18". A null part prints as
        // "null"; trim only strips outer spaces.
        this.fontDescription = String.format(Locale.US,
                "%s %s %d", this.typeface, this.typefaceStyle, this.textSize)
                .trim();
        this.screenWidth = iScreenWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CaptionPreferences)) {
            return false;
        }
        CaptionPreferences other = (CaptionPreferences) o;
        if (this.enabled != other.enabled) {
            return false;
        }
        if (this.showing != other.showing) {
            return false;
        }
        if (this.position != other.position) {
            return false;
        }
        if (this.shadedBackground != other.shadedBackground) {
            return false;
        }
        if (this.backgroundAlpha != other.backgroundAlpha) {
            return false;
        }
        if (this.foregroundColor == null ? other.foregroundColor != null
                : !this.foregroundColor.equals(other.foregroundColor)) {
            return false;
        }
        if (this.fontDescription == null ? other.fontDescription != null
                : !this.fontDescription.equals(other.fontDescription)) {
            return false;
        }
        // textSize is an int widened to float, so this is exact integer equality.
        if (Float.compare(this.textSize, other.textSize) != 0) {
            return false;
        }
        if (this.screenWidth != other.screenWidth) {
            return false;
        }
        if (this.typeface == null ? other.typeface != null
                : !this.typeface.equals(other.typeface)) {
            return false;
        }
        if (this.typefaceStyle == null ? other.typefaceStyle != null
                : !this.typefaceStyle.equals(other.typefaceStyle)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.enabled ? 79 : 97);
        result = result * PRIME + (this.showing ? 79 : 97);
        result = result * PRIME + this.position;
        result = result * PRIME + (this.shadedBackground ? 79 : 97);
        result = result * PRIME + this.backgroundAlpha;
        final Object $foregroundColor = this.foregroundColor;
        result = result * PRIME
                + ($foregroundColor == null ? 43 : $foregroundColor
                .hashCode());
        final Object $fontDescription = this.fontDescription;
        result = result * PRIME
                + ($fontDescription == null ? 43 : $fontDescription
                .hashCode());
        // Equal ints widen to equal floats and so to equal bits, matching the Float.compare check
        // in equals.
        result = result * PRIME + Float.floatToIntBits(this.textSize);
        result = result * PRIME + this.screenWidth;
        final Object $typeface = this.typeface;
        result = result * PRIME
                + ($typeface == null ? 43 : $typeface.hashCode());
        final Object $typefaceStyle = this.typefaceStyle;
        result = result * PRIME
                + ($typefaceStyle == null ? 43 : $typefaceStyle.hashCode());
        return result;
    }


    /**
     * Return the caption preferences payload.
     *
     * @return the caption properties in a {@link JSONObject}.
     */
    public final JSONObject toPayload() {
        final JSONObject signalingMessage = new JSONObject();
        try {

            final JSONObject captionProperties = new JSONObject();
            captionProperties.put("valignment", this.position);
            captionProperties.put("shaded_background",
                    this.shadedBackground);
            captionProperties.put("shading_value", this.backgroundAlpha);
            // org.json drops the key when the value is null, so a null color leaves no "color"
            // entry.
            captionProperties.put("color", this.foregroundColor);
            captionProperties.put("font_desc", this.fontDescription);
            captionProperties.put("screen_width", this.screenWidth);
            // If a put fails, this line is skipped and the caller gets an object without
            // "properties"; nothing is thrown.
            signalingMessage.put("properties", captionProperties);

        } catch (final JSONException e) {
            // Error has happened, so we want to Log
            sLog.e("Error generating payload for Caption Preferences: ", e);
        }
        return signalingMessage;
    }

}
