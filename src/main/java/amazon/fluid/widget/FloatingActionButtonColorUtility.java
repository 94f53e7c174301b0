package amazon.fluid.widget;

import android.graphics.Color;

/**
 * Utility class for helper methods of the {@link FloatingActionButton}.
 */
final class FloatingActionButtonColorUtility {

    /**
     * The red luminance value to apply to a pixel color to determine the luma
     * component.
     */
    private static final float LUMA_RED = 0.3f;

    /**
     * A luma weight constant.
     */
    private static final float LUMA_GREEN = 0.11f;

    /**
     * A luma weight constant.
     */
    private static final float LUMA_BLUE = 0.59f;

    /**
     * The threshold for determining if a {@link FloatingActionButton} is
     * "bright colored". The lower the value, the more inclusive for this
     * category.
     */
    private static final float BRIGHTNESS_THRESHOLD = 25f;

    /**
     * Prevents instantiation of this static utility class.
     */
    private FloatingActionButtonColorUtility() {}

    /**
     * Accepts an RGB value and returns the luma component of it, which
     * represents the brightness.
     *
     * @param color
     *        The RGB value for which to extract the brightness.
     *
     * @return The brightness of a RGB color value.
     */
    public static float getLumaValue(final int color) {
        // Weights 0.3 for red, 0.59 for green and 0.11 for blue
        return (0.3f * Color.red(color)) + (0.59f * Color.green(color))
                        + (0.11f * Color.blue(color));
    }

    /**
     * Determines if the color of the {@link FloatingActionButton} is
     * sufficiently bright.
     *
     * @param color
     *        The circle color of the {@link FloatingActionButton}.
     *
     * @return {@code true} if the luma value of the color is above the
     *         brightness threshold. {@code false} otherwise.
     */
    public static boolean isBrightColored(final int color) {
        // Luma uses the 0 to 255 channel scale, and the weights sum to 1. Color.rgb(20, 20, 20)
        // gives 20 and is not bright, while pure red gives 76.5 and is bright.
        return getLumaValue(color) > BRIGHTNESS_THRESHOLD;
    }
}
