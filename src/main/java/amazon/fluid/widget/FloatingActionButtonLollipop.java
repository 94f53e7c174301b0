/*
 * Delegates elevation to the view itself on API 21 and later, giving it an oval outline so the
 * platform casts a round shadow.
 */
package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * From API 21 the platform draws the shadow from the view's elevation and its oval outline.
 */
@TargetApi(21)
class FloatingActionButtonLollipop extends FloatingActionButtonDelegate {

    FloatingActionButtonLollipop(FloatingActionButton fab) {
        super(fab);
        fab.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the view's current width and height when the outline is read.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    @Override
    float getElevation() {
        // Kept by the view, not in a field.
        return mFab.getElevation();
    }

    @Override
    void setElevation(float elevation) {
        mFab.setElevation(elevation);
    }
}
