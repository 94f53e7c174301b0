/*
 * Builds a themed activity whose rows animate in, opens an alert dialog and a date picker over it,
 * then reports what shows and renders everything to one PNG. ExampleActivity.onCreate applies the
 * recommended theme, fills a vertical layout, registers the title, rows and hint with a
 * SoftStagger builder, starts the entrance animator and shows both dialogs. The run test advances
 * the main looper two seconds of simulated time, then prints the theme name, whether the animator
 * has stopped, the visible texts of the activity and the alert, and the picker's date and button
 * labels. Finally it lays out each dialog window and draws the activity and both dialogs side by
 * side. Nothing is asserted; the output is meant to be read.
 */
package amazon.fluid;

import amazon.fluid.app.AlexaAlertDialog;
import amazon.fluid.app.DatePickerDialog;
import amazon.fluid.motion.SoftStagger;
import amazon.fluid.util.ThemeManager;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * An activity in the theme ThemeManager recommends, whose rows enter with a SoftStagger, showing an
 * AlexaAlertDialog with two buttons and a DatePickerDialog. Prints what shows and writes
 * target/fluid-example.png (the activity, then each dialog to its right).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class FluidExample {

    /** The example's own activity. */
    public static class ExampleActivity extends Activity {
        /**
         * Kept in fields so the test can reach the animator and both dialogs after setup.
         */
        Animator mEntrance;
        AlexaAlertDialog mAlert;
        DatePickerDialog mPicker;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme must come before super.onCreate so the theme applies to the window and to
            // the views created afterwards.
            setTheme(new ThemeManager(this).getRecommendedTheme());
            super.onCreate(savedInstanceState);
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(32, 32, 32, 32);
            // Each view is registered with the builder as it is created; build() is called only
            // once the content is set.
            SoftStagger.Builder stagger = new SoftStagger.Builder(this);
            TextView title = text(content, "Contacts", 28);
            stagger.addView(SoftStagger.ViewType.TITLE, title);
            String[] rows = {"Mom", "Dad", "Sam"};
            for (int i = 0; i < rows.length; i++) {
                // Each row is registered with its index, 0 to 2.
                stagger.addStaggerItem(text(content, rows[i], 20), i);
            }
            stagger.addView(SoftStagger.ViewType.CHROME, text(content, "Say \"call Mom\"", 16));
            setContentView(content);
            // enter returns an Animator that still has to be started; keeping it lets the test ask
            // whether it is running.
            mEntrance = stagger.build().enter(SoftStagger.EnterDirection.FROM_LEFT);
            mEntrance.start();

            // Null listeners: both buttons show, but no callback is attached.
            mAlert = new AlexaAlertDialog.Builder(this)
                    .setTitle("Call Mom?")
                    .setMessage("Mom is on the kitchen display.")
                    .setPositiveButton("Call", null)
                    .setNegativeButton("Not now", null)
                    .show();
            // DatePicker months are zero-based, so the month passed here is printed one higher.
            mPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                }
            }, 2025, 6, 4);
            mPicker.show();
        }

        /**
         * Adds the text view to the parent and returns it, so callers can also register it with
         * the stagger.
         */
        private TextView text(ViewGroup parent, String s, int sp) {
            TextView view = new TextView(this);
            view.setText(s);
            view.setTextSize(sp);
            view.setPadding(0, 8, 0, 8);
            parent.addView(view);
            return view;
        }
    }

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Advances the main looper's clock by two seconds so posted work and animation frames for
        // that span run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int theme = new ThemeManager(activity).getRecommendedTheme();
        // getResourceEntryName gives the style's bare name, without package or type.
        System.out.println("Recommended theme: " + activity.getResources().getResourceEntryName(theme));
        System.out.println("Entrance finished: " + !activity.mEntrance.isRunning());
        StringBuilder shown = new StringBuilder();
        // Collects the texts of every visible TextView under the activity's window.
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("Activity: " + shown);
        shown.setLength(0);
        texts(activity.mAlert.getWindow().getDecorView(), shown);
        System.out.println("Alert dialog: " + shown);
        DatePicker picker = activity.mPicker.getDatePicker();
        // getMonth is zero-based, hence the +1 for printing.
        System.out.println("Date picker: " + picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth()
                + ", buttons " + activity.mPicker.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " / " + activity.mPicker.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        View decor = activity.getWindow().getDecorView();
        // Each dialog window is measured and laid out at its own size before its width and height
        // are used.
        View alert = laidOut(activity.mAlert);
        View date = laidOut(activity.mPicker);
        // Width is the sum of the three views and height the tallest; widths of 1024, 600 and 500
        // would give a 2124-pixel-wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth() + alert.getWidth() + date.getWidth(),
                Math.max(decor.getHeight(), Math.max(alert.getHeight(), date.getHeight())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark gray fill shows wherever a view is shorter than the bitmap or transparent.
        canvas.drawColor(Color.DKGRAY);
        decor.draw(canvas);
        // Translations add up, so the picker is drawn at the activity's width plus the alert's
        // width.
        canvas.translate(decor.getWidth(), 0);
        alert.draw(canvas);
        canvas.translate(alert.getWidth(), 0);
        date.draw(canvas);
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws FileNotFoundException.
        File png = new File("target/fluid-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getPath());
    }

    /** A dialog's window content, measured and laid out to its own size. */
    private static View laidOut(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // AT_MOST lets each window wrap its content, capped at 640 by 720.
        decor.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
        // Laid out at the origin, since placement comes from the canvas translation when drawing.
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped, so unlabeled views add no empty brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        // Depth-first, children in index order, so the printed order follows the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
