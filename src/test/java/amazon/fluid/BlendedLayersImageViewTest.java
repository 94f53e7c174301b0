package amazon.fluid;

import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.widget.BlendedLayersImageView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The layered image view draws its composed background, also when it is attached again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendedLayersImageViewTest {

    @Test
    public void drawsWhenItsPageIsAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        FrameLayout page = new FrameLayout(activity);
        BlendedLayersImageView view = new BlendedLayersImageView(activity);
        page.addView(view, 200, 100);
        frame.addView(page, 200, 100);
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();

        // As when switching tabs: the page leaves the window and comes back in the same place.
        frame.removeView(page);
        frame.addView(page);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }
}
