/*
 * Declares a View whose single constructor passes a context and attribute set to View, plus an
 * empty nested class.
 */
package amazon.fluid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A util to detect Proguard problems.
 */
@SuppressLint("Instantiatable")
class ProguardDetector extends View {

    private static class UnusedClass {
    }

    public ProguardDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
