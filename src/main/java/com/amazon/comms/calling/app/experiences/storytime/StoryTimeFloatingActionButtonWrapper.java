/*
 * Shows a floating story-time button above a layout and keeps its look in step with the presenter.
 * A click on the icon or its label calls the presenter's startStoryTime, so
 * storyTimeButtonPresenterContract must be assigned before the first click. Hiding and showing are
 * not done inline: each public method builds a join point and a closure and hands them to
 * CommsLoggerAspect.log, and the closure runs the matching static Impl method only if the aspect
 * proceeds. startStoryTime either dims the button or hides it, and showStoryTimeMessage pops up a
 * full-width toast at the top of the screen.
 */
package com.amazon.comms.calling.app.experiences.storytime;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.experiences.storytime.contracts.StoryTimeButtonPresenterContract;
import com.amazon.comms.calling.app.experiences.storytime.contracts.StoryTimeButtonViewContract;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonWrapper;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  StoryTimeFloatingActionButtonWrapper.
 *  The floating action button provides an ability to represent the signature action in your app. It
 *  appears as an circular icon floating above the content.
 */
public class StoryTimeFloatingActionButtonWrapper extends FloatingActionButtonWrapper implements
        StoryTimeButtonViewContract {

    // Cached @Log annotations and join points used to route calls through CommsLoggerAspect
    private static Annotation hideLogAnnotation;
    private static Annotation showLogAnnotation;
    /**
     * Static descriptions of the execution of the two public methods. They are built once in the
     * static block and combined with the current instance on every call.
     */
    private static final JoinPoint.StaticPart HIDE_JOIN_POINT;
    private static final JoinPoint.StaticPart SHOW_JOIN_POINT;

    public StoryTimeButtonPresenterContract storyTimeButtonPresenterContract;

    private CommsLogger log = CommsLogger.getLogger(StoryTimeFloatingActionButtonWrapper.class);

    static {
        // One Factory tied to this class makes both static parts. Their signatures name the public
        // no-arg void methods, so the aspect sees the method it is wrapping.
        Factory factory = new Factory("StoryTimeFloatingActionButtonWrapper.java",
                StoryTimeFloatingActionButtonWrapper.class);
        HIDE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "hideFloatingStoryTimeButton",
                "com.amazon.comms.calling.app.experiences.storytime.StoryTimeFloatingActionButtonWrapper", "", "", "",
                "void"), 49);
        SHOW_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "showFloatingStoryTimeButton",
                "com.amazon.comms.calling.app.experiences.storytime.StoryTimeFloatingActionButtonWrapper", "", "", "",
                "void"), 58);
    }

    /**
     * Creates FloatingActionButton, label view with click listener.
     *
     * @param parentLayout is the layout of the view to which the button will be added.
     */
    public StoryTimeFloatingActionButtonWrapper(@NonNull LinearLayout parentLayout) {
        super(parentLayout);
        log.d("Constructing StoryTimeFloatingActionButtonWrapper");
        // Starts the button in the same dark palette that setButtonTint(true) applies, so the
        // first show matches the initial look.
        initializeBackground(R.color.action_button_dark_background_pressed,
                R.color.action_button_dark_background, R.color.colorButtonCommsNormal);

        // One listener is shared by the icon and the label, so tapping either of them starts story
        // time through the presenter.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storyTimeButtonPresenterContract.startStoryTime();
            }
        };
        floatingActionButton.setOnClickListener(onClickListener);
        buttonDescription.setOnClickListener(onClickListener);
    }

    /**
     * The body of hide, run by AjcClosure1 with the wrapper taken from its state. GONE removes the
     * button from the layout rather than only making it invisible.
     */
    static final void hideFloatingStoryTimeButtonImpl(StoryTimeFloatingActionButtonWrapper wrapper) {
        wrapper.floatingActionButtonWrapper.setVisibility(View.GONE);
    }

    @Log(message = "hideFloatingStoryTimeButton")
    @Override
    public void hideFloatingStoryTimeButton() {
        try {
            // The instance is passed as both the this and the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(HIDE_JOIN_POINT, this, this);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // Slot 0 holds the wrapper that the closure hands to the Impl method, and slot 1 holds
            // the join point.
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StoryTimeFloatingActionButtonWrapper$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(69648);
            // The @Log annotation is read by reflection on the first call and cached in a static
            // field, so later calls skip the lookup.
            Annotation annotation = hideLogAnnotation;
            if (annotation == null) {
                annotation = StoryTimeFloatingActionButtonWrapper.class.getDeclaredMethod("hideFloatingStoryTimeButton")
                        .getAnnotation(Log.class);
                hideLogAnnotation = annotation;
            }
            // Whether and when the hide happens is up to the aspect, which receives the
            // closure-linked join point and this method's @Log annotation.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow throws on its own, so this throw never runs. It only lets checked
            // exceptions from reflection or the aspect leave a method that declares none, without
            // wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Undoes what startStoryTime(true) changes: it makes the button visible again, resets the
     * label to story_time, and restores the dark tint and the enabled, clickable state.
     */
    static final void showFloatingStoryTimeButtonImpl(StoryTimeFloatingActionButtonWrapper wrapper) {
        wrapper.floatingActionButtonWrapper.setVisibility(View.VISIBLE);
        wrapper.buttonDescription.setText(R.string.story_time);
        wrapper.setButtonTint(true);
        wrapper.setEnabled(true);
        wrapper.setClickable(true);
    }

    @Log(message = "showFloatingStoryTimeButton")
    @Override
    public void showFloatingStoryTimeButton() {
        try {
            JoinPoint joinPoint = Factory.makeJP(SHOW_JOIN_POINT, this, this);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StoryTimeFloatingActionButtonWrapper$AjcClosure3(closureState)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = showLogAnnotation;
            if (annotation == null) {
                annotation = StoryTimeFloatingActionButtonWrapper.class.getDeclaredMethod("showFloatingStoryTimeButton")
                        .getAnnotation(Log.class);
                showLogAnnotation = annotation;
            }
            // Same routing as hide, with AjcClosure3 running showFloatingStoryTimeButtonImpl.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * While story time is in progress, the button stays visible but turns light, disabled and
     * unclickable, with an in-progress label. Otherwise it is hidden through the logged hide path,
     * so the aspect sees that call too.
     */
    @Override
    public final void startStoryTime(boolean isStoryTimeInProgress) {
        if (isStoryTimeInProgress) {
            setButtonTint(false);
            setEnabled(false);
            setClickable(false);
            buttonDescription.setText(R.string.story_time_in_progress);
        } else {
            hideFloatingStoryTimeButton();
        }
    }

    @Override
    public final void showStoryTimeMessage(int stringId) {
        Context context = floatingActionButtonWrapper.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root gets no layout parameters from one;
        // setView makes it the toast's view.
        LinearLayout base = (LinearLayout) inflater.inflate(R.layout.storytime_toast, null);
        TextView textView = (TextView) base.findViewById(R.id.storytime_toast_text);
        textView.setText(stringId);
        Toast toast = new Toast(context);
        toast.setView(base);
        // Pinned to the top and stretched to full width with zero x and y offsets, then shown for
        // the long duration.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * true gives the dark background with a white icon, false the light background with the toggle
     * icon tint. Both keep colorButtonCommsNormal as the third color.
     */
    private void setButtonTint(boolean enabled) {
        if (enabled) {
            setButtonTint(
                    R.color.action_button_dark_background, R.color.action_button_dark_background_pressed,
                    R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white));
        } else {
            setButtonTint(
                    R.color.action_button_background, R.color.action_button_background_pressed,
                    R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(getButtonColor(
                    R.color.storytime_toggle_light_background_icon_tint));
        }
    }

    // Rethrows any throwable without wrapping it, even checked ones
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original throwable is thrown as it is,
        // and the compiler needs no throws clause for checked types.
        throw (T) thrown;
    }
}
