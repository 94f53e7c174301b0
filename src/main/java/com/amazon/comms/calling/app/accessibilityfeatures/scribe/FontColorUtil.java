package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

/**
 * FontColorUtil provides utility methods and definitions for controlling how
 * scribe captions are displayed.
 */
public final class FontColorUtil {
    /**
     * Map of color values from ARGB hex strings to their unsigned decimal
     * form.
     */
    public static final Map<String, String> COLOR_MAP;

    static {
        final HashMap<String, String> aMap = new HashMap<String, String>(32);
        // Keys are eight upper-case hex digits and lookups are case-sensitive. Values are strings
        // because most exceed Integer.MAX_VALUE.
        aMap.put("FFFFFFFF", "4294967295");
        aMap.put("3FFFFFFF", "1073741823");
        aMap.put("7FFFFFFF", "2147483647");
        aMap.put("BFFFFFFF", "3221225471");
        aMap.put("FF000000", "4278190080");
        aMap.put("3F000000", "1056964608");
        aMap.put("7F000000", "2130706432");
        aMap.put("BF000000", "3204448256");
        aMap.put("FFFF0000", "4294901760");
        aMap.put("3FFF0000", "1073676288");
        aMap.put("7FFF0000", "2147418112");
        aMap.put("BFFF0000", "3221159936");
        aMap.put("FF00FF00", "4278255360");
        aMap.put("3F00FF00", "1057029888");
        aMap.put("7F00FF00", "2130771712");
        aMap.put("BF00FF00", "3204513536");
        aMap.put("FF0000FF", "4278190335");
        aMap.put("3F0000FF", "1056964863");
        aMap.put("7F0000FF", "2130706687");
        aMap.put("BF0000FF", "3204448511");
        aMap.put("FFFFFF00", "4294967040");
        aMap.put("3FFFFF00", "1073741568");
        aMap.put("7FFFFF00", "2147483392");
        aMap.put("BFFFFF00", "3221225216");
        aMap.put("FFFF00FF", "4294902015");
        aMap.put("3FFF00FF", "1073676543");
        aMap.put("7FFF00FF", "2147418367");
        aMap.put("BFFF00FF", "3221160191");
        aMap.put("FF00FFFF", "4278255615");
        aMap.put("3F00FFFF", "1057030143");
        aMap.put("7F00FFFF", "2130771967");
        aMap.put("BF00FFFF", "3204513791");
        COLOR_MAP = aMap;
    }


    /**
     * Util to convert scaled pixels (sp) into pixels (px)
     *
     * @param pixels:  size in scaled pixels (sp)
     * @param context: the context we receive
     * @return size in pixels (px), or the input unchanged if no resources are available
     */
    public static int spToPx(final float pixels,
                             final Context context) {
        // Without resources the sp value is only truncated to int, not scaled.
        if (context == null || context.getResources() == null) {
            return (int) pixels;
        }
        // The cast truncates: 15.5sp at scale 1.5 is 23.25px, returned as 23.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                pixels, context.getResources().getDisplayMetrics());
    }

    /**
     * A map of integers [0..3] to font styles [normal, bold, italic, bold
     * italic].
     * <p>
     * We define it like this, because android.graphics.Typeface only takes in
     * the following int style.
     */
    private static final String[] FONT_STYLES;

    static {
        // Order matches the android.graphics.Typeface style constants NORMAL 0, BOLD 1, ITALIC 2,
        // BOLD_ITALIC 3.
        FONT_STYLES = new String[]{"normal", "bold", "italic", "bold italic"};
    }

    /**
     * Given an int between [0..3] inclusive, get the corresponding
     * typeface style string.
     *
     * @param style a value between 0 and 3.
     * @return string description of the typeface style.
     */
    public static String getFontStyle(final int style) {
        final int index;
        // Out-of-range styles fall back to "normal" rather than throwing.
        if ((style < 0) || (style > 3)) {
            index = 0;
        } else {
            index = style;
        }
        return FONT_STYLES[index];
    }

    /**
     * Computes the screen's pixels per inch.
     *
     * @param metrics: DisplayMetrics
     * @return Returns the number of pixels per inch of the screen diagonal
     */
    public static float getPPI(final DisplayMetrics metrics) {
        // Diagonal pixels over diagonal inches. Both inch values come from densityDpi, so the
        // result equals densityDpi: 1080x1920 at 480 dpi gives 2202.9px over 4.59in, i.e. 480. A
        // densityDpi of 0 yields 0, or NaN on a 0 by 0 screen.
        final int height = metrics.heightPixels;
        final int width = metrics.widthPixels;
        final double horiInches = (double) width / metrics.densityDpi;
        final double vertInches = (double) height / metrics.densityDpi;
        final double screenInches = Math.sqrt(Math.pow(horiInches, 2) +
                Math.pow(vertInches, 2));
        return (float) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2))
                / screenInches);
    }

    /**
     * Gets the font size w.r.t screen density
     *
     * @param fontSize: the preferred font size
     * @param ppi:       screen pixels per inch
     * @return size in pt
     */
    public static float getTextSizeInPoints(final float fontSize,
                                            final float ppi) {
        // Pixels to points at 72 points per inch: 48 at 480 ppi gives 7.2pt. A ppi of 0 yields
        // Infinity.
        return fontSize * 72 / ppi;
    }


}
