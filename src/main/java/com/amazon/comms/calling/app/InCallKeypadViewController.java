/*
 * Runs the in-call DTMF keypad: each digit, star or pound button sends its tone through the Call,
 * and a back control or the BACK key returns to the active-call layout. The constructor starts the
 * call duration timer and wires listeners to every button id in dtmfToneMap. When
 * FireTvDeviceChecker.isFireTvDevice is true, it picks a different duration view, and the buttons
 * also use onKey for D-pad navigation. onDtmfTonesSent routes through CommsLoggerAspect and the
 * closure class to performOnDtmfTonesSent, which replays each tone as a key press into the input
 * display.
 */
package com.amazon.comms.calling.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.CallDurationView;
import com.amazon.comms.calling.app.view.CallProviderIndicatorView;
import com.amazon.comms.calling.app.view.buttons.IncallKeypadFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.texts.InCallKeypadInputEditText;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.util.CallUtils;
import com.amazon.comms.devicecalling.firetv.FireTvDeviceChecker;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class InCallKeypadViewController implements View.OnClickListener, View.OnKeyListener, MediaListener {

    private static Annotation ajc$anno$0;
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("InCallKeypadViewController.java", InCallKeypadViewController.class);
        // Describes the execution of onDtmfTonesSent, with its four parameter types and names, for
        // the join point handed to the logging aspect.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDtmfTonesSent", "com.amazon.comms.calling.app.InCallKeypadViewController",
                "com.amazon.comms.calling.service.Call:java.lang.String:int:int",
                "call:dtmfTones:onDurationMillis:offDurationMillis", "", "void"), 261);
    }

    private CommsLogger log = CommsLogger.getLogger(InCallKeypadViewController.class);

    /**
     * The floating action button used to request focus on the incall keypad button once we hide the keypad.
     */
    public IncallKeypadFloatingActionButtonWrapper incallKeypadFloatingActionButtonWrapper = null;

    /**
     * Context for any resource retrieval
     */
    private final Context context;

    /**
     * The call associated with the controller
     */
    private final Call call;

    /**
     * The view object corresponding to the keypad UI
     */
    public final View inCallKeypadView;

    /**
     * The view object corresponding to the layout in the active call which contains camera image
     * , mic icon , speaker icon etc.
     */
    private final View activeCallViewLayout;

    /**
     * The view object corresponding to call provider icon
     */
    private final CallProviderIndicatorView callProviderIndicatorView;

    /**
     * The view object corresponding to the back button
     */
    private final View backButton;

    /**
     * The view object to display the number entered by using the keypad
     */
    private final InCallKeypadInputEditText inputDisplay;

    /**
     * View used for displaying call duration graphic
     */
    public final CallDurationView callDurationView;

    /**
     * Map of button identifiers to their associated DTMF tones
     */
    private static final HashMap<Integer, String> dtmfToneMap =
            new HashMap<>();
    static {
        dtmfToneMap.put(R.id.zero, "0");
        dtmfToneMap.put(R.id.one, "1");
        dtmfToneMap.put(R.id.two, "2");
        dtmfToneMap.put(R.id.three, "3");
        dtmfToneMap.put(R.id.four, "4");
        dtmfToneMap.put(R.id.five, "5");
        dtmfToneMap.put(R.id.six, "6");
        dtmfToneMap.put(R.id.seven, "7");
        dtmfToneMap.put(R.id.eight, "8");
        dtmfToneMap.put(R.id.nine, "9");
        dtmfToneMap.put(R.id.star, "*");
        dtmfToneMap.put(R.id.pound, "#");
    }


    /*
    * Constructor
    * */
    public InCallKeypadViewController(final Context context,
                               final View inCallKeypadView,
                               final View activeCallViewLayout, final Call call,
                               final CallProviderIndicatorView callProviderIndicatorView) {

        this.context = context ;
        this.inCallKeypadView = inCallKeypadView;
        this.call = call;
        this.activeCallViewLayout = activeCallViewLayout;
        this.callProviderIndicatorView = callProviderIndicatorView;

        // Checked once here to pick the duration view id; setupClickAndKeyListenersAndInputDisplay
        // runs the same check again for its own choices.
        boolean isFireTvDevice = FireTvDeviceChecker.isFireTvDevice(context);
        backButton = this.inCallKeypadView.findViewById(R.id.f_nav_icon);
        inputDisplay =
                (InCallKeypadInputEditText) this.inCallKeypadView.
                        findViewById(R.id.input_display);
        if (isFireTvDevice) {
            callDurationView =
                    (CallDurationView) this.inCallKeypadView.findViewById(R.id.call_duration);
        } else {
            callDurationView =
                    (CallDurationView) this.inCallKeypadView.findViewById(R.id.keypad_call_duration);
        }

        // Starts counting from the call's details as soon as the controller is built.
        callDurationView.startTimer(call.getCallDetails());
        // setting alpha to 1 so that this view is visible
        callDurationView.setAlpha(1.f);

        // Runs last because it uses backButton and inputDisplay, which are assigned above.
        setupClickAndKeyListenersAndInputDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Touch clicks: the nav icon hides the keypad and restores the active-call layout, any id
        // in dtmfToneMap sends its tone, and other ids are ignored.
        if (id == R.id.f_nav_icon) {
            log.i("The incall keypad is hidden.");
            // Activate the view that was beneath the keypad.
            activeCallViewLayout.setVisibility(View.VISIBLE);
            inCallKeypadView.setVisibility(View.INVISIBLE);

            // The provider indicator is shown without its text only when CallUtils says the icon
            // applies and the call is an audio call; otherwise it is hidden.
            if(CallUtils.shouldShowCallProviderIcon(call) && CallUtils.isAudioCall(call)) {
                callProviderIndicatorView.show();
                callProviderIndicatorView.hideCallProviderText();
            } else {
                callProviderIndicatorView.hide();
            }

        } else if (dtmfToneMap.containsKey(id)) {

            sendDtmfTone(id);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        log.i("KeyCode = " + Integer.toString(keyCode));

        // Returning true consumes the key, while false lets the framework move focus or handle it.
        // BACK is consumed on both down and up but acts only on ACTION_DOWN: it restores the
        // layout, refocuses the keypad button when its wrapper is set, and hides the keypad.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    log.i("The incall keypad is hidden.");
                    // Activate the view that was beneath the keypad.
                    activeCallViewLayout.setVisibility(View.VISIBLE);
                    if (incallKeypadFloatingActionButtonWrapper != null) {
                        incallKeypadFloatingActionButtonWrapper.requestButtonFocused();
                        incallKeypadFloatingActionButtonWrapper.setButtonFocused(true);
                    }
                    inCallKeypadView.setVisibility(View.INVISIBLE);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // On ACTION_DOWN, it sends the focused button's tone when the id is in dtmfToneMap
                // and plays a click sound in every case; both halves of the press are consumed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final int id = view.getId();
                    if (dtmfToneMap.containsKey(id)) {

                        sendDtmfTone(id);

                    }

                    view.playSoundEffect(SoundEffectConstants.CLICK);
                }

                /*
                 * Consume this keycode and do not pass it up to the framework
                 */
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // On ACTION_DOWN, buttons outside the top row (1, 2, 3) return false so the
                // framework moves focus up. For example, UP on 5 goes to 2, while UP on 2 is
                // consumed and focus stays. ACTION_UP is always consumed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final int id = view.getId();
                    if (!((id == R.id.one) || (id == R.id.two) || (id == R.id.three))) {
                        return false;
                    }
                }

                /*
                 * Consume this keycode and do not pass it up to the framework
                 * for the top row of the keypad
                 */
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Same rule for the left column of 1, 4, 7 and star: LEFT on 8 returns false and
                // focus moves, while LEFT on 7 is consumed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final int id = view.getId();
                    if (!((id == R.id.one) || (id == R.id.four) || (id == R.id.seven)
                            || (id == R.id.star))) {
                        return false;
                    }
                }

                /*
                 * Consume this keycode and do not pass it up to the framework
                 * for the left column of the keypad
                 */
                return true;
            default:
                break;
        }

        // Any other key, such as DPAD_RIGHT or DPAD_DOWN, goes to the framework.
        return false;
    }

    private void sendDtmfTone(final int id) {

        // Both callers check containsKey first, so get returns one of the twelve tone strings; the
        // two 100 values are passed to Call.sendDtmfTones unchanged.
        call.sendDtmfTones(dtmfToneMap.get(id), 100, 100);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onFirstFrameRendered(Call.Side origin) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCameraSwitchError(String error) {
        // no-op
    }

    /**
     * Media status and statistics changes do not affect the keypad, so this callback and the next
     * one do nothing.
     */
    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus status, MediaStateChangeTrigger changeType) {

    }

    @Override
    public void onMediaStatsUpdated(Call call) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFirstFrameReceived(Call.Side origin) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVideoEffectChanged(Call call) {
        // no-op
    }

    /**
     * Registers the listeners of the keypad buttons and makes the input display non-interactive.
     */

    private void setupClickAndKeyListenersAndInputDisplay() {
        // Register click and key listeners for all keypad buttons
        if(!FireTvDeviceChecker.isFireTvDevice(context)) {
            // The nav icon gets a click listener only when isFireTvDevice is false; otherwise the
            // BACK key in onKey hides the keypad.
            backButton.setOnClickListener(this);
        }

        // Each dtmfToneMap key must be a view inside inCallKeypadView, or findViewById returns
        // null and the call on it throws. When isFireTvDevice is true, every button also gets
        // onKey and becomes focusable for D-pad use.
        for( final int id : dtmfToneMap.keySet()) {

            inCallKeypadView.findViewById(id).setOnClickListener(this);

            if (FireTvDeviceChecker.isFireTvDevice(context)) {
                inCallKeypadView.findViewById(id).setOnKeyListener(this);
                inCallKeypadView.findViewById(id).setFocusable(true);
            }
        }

        // Initialize the input display
        inputDisplay.setShowSoftInputOnFocus(false);

        // Make input display non-interactive
        inputDisplay.setCursorVisible(false);
        // The display only echoes tones: it never opens the soft keyboard, shows no cursor and
        // takes no clicks or touch focus, and it stays focusable only when isFireTvDevice is true.
        inputDisplay.setClickable(false);
        inputDisplay.setFocusableInTouchMode(false);
        if (!FireTvDeviceChecker.isFireTvDevice(context)) {
            inputDisplay.setFocusable(false);
        }
    }

    /**
     * Reverse of dtmfToneMap's values: each tone character maps to the key code that
     * performOnDtmfTonesSent replays.
     */
    private static final HashMap<Character, Integer> keyCodeMap =
            new HashMap<>();
    static {
        keyCodeMap.put('1', KeyEvent.KEYCODE_1);
        keyCodeMap.put('2', KeyEvent.KEYCODE_2);
        keyCodeMap.put('3', KeyEvent.KEYCODE_3);
        keyCodeMap.put('4', KeyEvent.KEYCODE_4);
        keyCodeMap.put('5', KeyEvent.KEYCODE_5);
        keyCodeMap.put('6', KeyEvent.KEYCODE_6);
        keyCodeMap.put('7', KeyEvent.KEYCODE_7);
        keyCodeMap.put('8', KeyEvent.KEYCODE_8);
        keyCodeMap.put('9', KeyEvent.KEYCODE_9);
        keyCodeMap.put('0', KeyEvent.KEYCODE_0);
        keyCodeMap.put('*', KeyEvent.KEYCODE_STAR);
        keyCodeMap.put('#', KeyEvent.KEYCODE_POUND);
    }

    /**
     * Echoes sent tones by feeding a new ACTION_DOWN for each character to the input display, so
     * "12#" replays KEYCODE_1, KEYCODE_2 and KEYCODE_POUND in order. A character missing from
     * keyCodeMap makes get return null, and unboxing that null into int throws
     * NullPointerException. The method is static and package-visible so the closure class can call
     * it with the controller.
     */
    static final void performOnDtmfTonesSent(final InCallKeypadViewController controller, final String dtmfTones) {

        // Handle DTMF entry
        for (char tone : dtmfTones.toCharArray()) {

            int keyCode = keyCodeMap.get(tone);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            controller.inputDisplay.onKeyDown(keyCode, keyEvent);
        }

    }

    @Log
    @Override
    public void onDtmfTonesSent(final Call call, final String dtmfTones, final int onDurationMillis, final int offDurationMillis) {
        try {
            // Run the DTMF handling through the logging aspect
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{call, dtmfTones, Conversions.intObject(onDurationMillis),
                            Conversions.intObject(offDurationMillis)});
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureState = {this, call, dtmfTones, Conversions.intObject(onDurationMillis),
                    Conversions.intObject(offDurationMillis), point};
            ProceedingJoinPoint proceedingPoint =
                    new InCallKeypadViewController$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // Read by reflection once, using the exact parameter types, and cached in the static
            // field for later calls.
            if (annotation == null) {
                annotation = InCallKeypadViewController.class
                        .getDeclaredMethod("onDtmfTonesSent", Call.class, String.class, int.class, int.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            aspect.log(proceedingPoint, (Log) annotation);
        } catch (Throwable undeclared$) {
            // Rethrows whatever the aspect or the reflective lookup threw, without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked and unchecked throwables alike
        // propagate unchanged.
        throw (T) thrown;
    }
}
