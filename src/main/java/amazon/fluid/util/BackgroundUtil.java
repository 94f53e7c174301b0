package amazon.fluid.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Sets a view's background with the call its API level has.
 */
public final class BackgroundUtil {

    private BackgroundUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
