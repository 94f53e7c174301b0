/*
 * Drives the phone dialer screen by wiring the digit, star, pound, delete, dial and back views to
 * this one object and turning their events into key presses on the PhoneNumberEditText.
 * isFireTvDevice picks one of two input paths each time it is asked: touch devices use click and
 * long-click listeners, while the other path makes the buttons focusable and routes D-pad and
 * center keys through onKey. Every key ends in keyPressed, which feeds a synthetic key-down to the
 * text field. The resulting text change comes back through afterTextChanged, which refreshes
 * cursor visibility and the enabled state of delete and dial. Dialing builds a call-request intent
 * from the number and the id given to setCallerCommsId, starts it and finishes the hosting
 * Activity, so the context must be an Activity.
 */
package com.amazon.comms.calling.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.VisibleForTesting;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.comms.calling.dialer.buttons.DialpadButton;
import com.amazon.comms.calling.dialer.texts.PhoneNumberEditText;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Count;

/**
 * Single listener for the clicks, long clicks, keys and text changes of every dialer view; each
 * handler branches on the view id.
 */
public class DialerViewController implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, TextWatcher {

    private CommsLogger   log               = CommsLogger.getLogger( DialerViewController.class );
    private final Context context;
    private final View    dialerView;

    private final View                  deleteButton;
    private final PhoneNumberEditText   phoneNumberDisplay;
    private final View                  backButton;
    private ImageButton                 dialButton   = null;
    private View                        ftvDialButton = null;
    /**
     * Stays null until setCallerCommsId is called, and is put into the call intent exactly as
     * held, null included.
     */
    private String                      callerCommsId;
    /**
     * System feature name asked of the package manager to choose between the touch path and the
     * D-pad path.
     */
    private static final String         FIRE_TV_FEATURE = "amazon.hardware.fire_tv";


    /**
     * Digit ids from zero to nine; setupKeypadAndClickableViewGroup casts each found view to
     * DialpadButton, so every id must resolve to one in the layout.
     */
    private static final int buttonIds[] = {
            R.id.zero,
            R.id.one,
            R.id.two,
            R.id.three,
            R.id.four,
            R.id.five,
            R.id.six,
            R.id.seven,
            R.id.eight,
            R.id.nine,
            };

    /**
     * Set once a long center press on '0' has already typed '+', so the following key-up does not
     * also type '0'; it is reset on every key-up of that button.
     */
    private boolean isLongPress = false;
    private final MetricsManager metricsManager;

    /**
     * Receives the views directly instead of finding them in the layout; only dialButton is filled
     * here and ftvDialButton stays null.
     */
    @VisibleForTesting
    DialerViewController( Context context, View dialer, ImageButton dialCommand, View deleteCommand, View backCommand, // NOSONAR
            PhoneNumberEditText phoneNumber, MetricsManager metricsManager) {
        this.context = context;
        this.dialerView = dialer;
        this.metricsManager = metricsManager;

        this.deleteButton = deleteCommand;
        this.dialButton = dialCommand;
        this.phoneNumberDisplay = phoneNumber;
        this.backButton = backCommand;

        initializeDialerView();
    }

    /**
     * Finds every view by id in the dialer layout; the one R.id.dialButton view is kept as
     * ImageButton dialButton on touch devices and as a plain View in ftvDialButton otherwise, so
     * exactly one of the two is set.
     */
    public DialerViewController( Context ctx, View dialer, MetricsManager metricsManager ) {
        dialerView = dialer;
        context = ctx;
        this.metricsManager = metricsManager;
        deleteButton = dialerView.findViewById( R.id.deleteButton );
        phoneNumberDisplay = (PhoneNumberEditText) dialerView.findViewById( R.id.phoneNumberDisplay );
        if (!isFireTvDevice()) {
            dialButton = (ImageButton) dialerView.findViewById( R.id.dialButton );
        } else {
            ftvDialButton = dialerView.findViewById( R.id.dialButton );
        }
        backButton = dialerView.findViewById( R.id.f_nav_icon );
        initializeDialerView();
    }

    /**
     * Listeners are attached and the keypad wired before the state update, so the first update
     * already sees working buttons and a possibly empty field.
     */
    private void initializeDialerView() {
        setupButtonListeners();
        setupKeypadAndClickableViewGroup();
        updateCursorAndButtonsStates();
    }

    /**
     * Runs after every edit of the number field, including those made by keyPressed and by the
     * formatting watcher, so button states follow the text length.
     */
    @Override
    public void afterTextChanged(Editable text) {
        updateCursorAndButtonsStates();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // not implemented
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // not implemented
    }

    /**
     * Touch path: delete, star, pound, dial and back are matched by id, and digits fall through to
     * the final DialpadButton check, which asks the button for its key code. Only delete and dial
     * record a counter; the back icon just finishes the hosting Activity.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.deleteButton) {
            metricsManager.addCounter("DialerView_Button", "DeleteButtonPressed");
            keyPressed( KeyEvent.KEYCODE_DEL );
        } else if (id == R.id.star) {
            keyPressed( KeyEvent.KEYCODE_STAR );
        } else if (id == R.id.pound) {
            keyPressed( KeyEvent.KEYCODE_POUND );
        } else if (id == R.id.dialButton) {
            metricsManager.addCounter("DialerView_Button", "DialButtonPressed");
            dialButtonPressed();
        } else if (id == R.id.f_nav_icon) {
            Activity activity = (Activity) context;
            activity.finish();
        } else if (view instanceof DialpadButton) {
            DialpadButton dialpadButton = (DialpadButton) view;
            keyPressed( dialpadButton.getKeyEventCode() );
        }

    }

    /**
     * Only delete and '0' are given this listener: delete clears the whole number and '0' types
     * '+'. Any other view reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View view) {

        int id = view.getId();
        boolean result = true;

        if (id == R.id.deleteButton) {
            clearPhoneNumberDisplay();
        } else if (id == R.id.zero)  // simulate long press on '0' - which results in '+'
        {
            keyPressed( KeyEvent.KEYCODE_PLUS );
        } else {
            result = false;
        }

        return result;
    }

    /**
     * D-pad path, where returning true consumes the key and keeps focus inside the keypad. Up is
     * eaten on the top row 1, 2 and 3, left on the left column 1, 4, 7 and *, and down on the
     * bottom row *, 0 and # only while the number is empty. Key-up events for these directions are
     * always consumed. For example, DPAD_DOWN on '0' with text present returns false, so the
     * system may move focus further down; any key code not listed also returns false.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        log.i("KeyCode = " + Integer.toString(keyCode));
        int id = view.getId();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((id == R.id.one) || (id == R.id.two) || (id == R.id.three)) {
                        result = true;
                    }
                } else {
                    result = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((id == R.id.star) || (id == R.id.zero) || (id == R.id.pound)) {
                        if (isPhoneNumberDisplayEmpty()) {
                            result = true;
                        }
                    }
                } else {
                    result = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((id == R.id.one) || (id == R.id.four) || (id == R.id.seven) || (id == R.id.star)) {
                        result = true;
                    }
                } else {
                    result = true;
                }
                break;

            // The Activity is finished on key-down only, but both the down and the up event are
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    log.i("Terminate the Dialer View.");
                    Activity activity = (Activity) context;
                    activity.finish();
                }
                result = true;
                break;

            // Center acts as a click. '0' waits for key-up so a long press can be told apart: a
            // long-press key-down types '+', and the key-up types '0' only when no '+' was typed.
            // Other buttons act on key-down. The click sound is played here by hand because this
            // listener consumes the key.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (id == R.id.zero) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                        keyPressed( KeyEvent.KEYCODE_PLUS );
                        isLongPress = true;
                    } else if ((event.getAction() == KeyEvent.ACTION_UP)) {
                        if (!isLongPress) {
                            // R.id.zero is one of buttonIds, so this view was already cast to
                            // DialpadButton during setup.
                            keyPressed(((DialpadButton) view).getKeyEventCode());
                        }
                        view.playSoundEffect(SoundEffectConstants.CLICK);
                        isLongPress = false;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (id == R.id.deleteButton) {
                        metricsManager.addCounter("DialerView_Button", "DeleteButtonPressed");
                        keyPressed( KeyEvent.KEYCODE_DEL );
                    } else if (id == R.id.star) {
                        keyPressed( KeyEvent.KEYCODE_STAR );
                    } else if (id == R.id.pound) {
                        keyPressed( KeyEvent.KEYCODE_POUND );
                    } else if (id == R.id.dialButton) {
                        metricsManager.addCounter("DialerView_Button", "DialButtonPressed");
                        dialButtonPressed();
                    } else if (view instanceof DialpadButton) {
                        keyPressed(((DialpadButton) view).getKeyEventCode());
                    }
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                }
                // Center is consumed for every view, even one that matches no branch.
                result = true;
                break;
        }
        return result;
    }

    /**
     * Touch devices get click listeners on the digits, star and pound, plus a long-click on '0'.
     * The other path makes them focusable, gives them key listeners and starts with focus on '1';
     * there '0' has no long-click listener and its '+' comes from onKey instead.
     */
    private void setupKeypadAndClickableViewGroup() {

        for (int id : buttonIds) {

            DialpadButton button = (DialpadButton) dialerView.findViewById( id );
            if (!isFireTvDevice()) {
                button.setOnClickListener( this );
            } else {
                button.setFocusable( true );
                button.setOnKeyListener(this);
            }
        }

        if (!isFireTvDevice()) {
            dialerView.findViewById( R.id.star ).setOnClickListener( this );
            dialerView.findViewById( R.id.pound ).setOnClickListener( this );
            dialerView.findViewById( R.id.zero ).setOnLongClickListener( this );
        } else {
            dialerView.findViewById( R.id.star ).setFocusable( true );
            dialerView.findViewById( R.id.pound ).setFocusable( true );
            dialerView.findViewById( R.id.star ).setOnKeyListener( this );
            dialerView.findViewById( R.id.pound ).setOnKeyListener( this );

            //Set focus on the first button on the left column.
            dialerView.findViewById( R.id.one ).requestFocus();

            // Star is drawn as an image, so focus is shown by tinting it black while focused and
            // white otherwise.
            dialerView.findViewById( R.id.star ).setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange( View v, boolean hasFocus ) {
                    ImageView starImage = (ImageView) dialerView.findViewById( R.id.starImage );
                    if (hasFocus) {
                        starImage.setColorFilter( Color.BLACK );
                    } else {
                        starImage.setColorFilter( Color.WHITE );

                    }
                }
            } );
        }

        // Dial starts disabled; the updateCursorAndButtonsStates call that follows in
        // initializeDialerView enables it as soon as text exists.
        dialerView.findViewById( R.id.dialButton ).setEnabled( false );
    }

    // Function to acknowledge that a key has been pressed.
    private void keyPressed(int keyCode) {
        // Only a key-down is sent. The field's DialerKeyListener turns the code into an inserted
        // character at the cursor, or into a deletion for KEYCODE_DEL.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);

        phoneNumberDisplay.onKeyDown(keyCode, event);

        final int length = phoneNumberDisplay.length();

        // This runs after afterTextChanged has already shown the cursor for non-empty text. With 5
        // characters and the cursor at 5 the cursor is hidden; with the cursor moved to 2 it stays
        // visible.
        if (length == phoneNumberDisplay.getSelectionStart() &&
           length == phoneNumberDisplay.getSelectionEnd()) {
            phoneNumberDisplay.setCursorVisible(false);
        }
    }

    // Method to simulate on click event for dial button.
    private void dialButtonPressed() {

        log.i("Dial button is pressed.");
        // With an empty field dialing does nothing and no intent is sent.
        if (!isPhoneNumberDisplayEmpty())
        {
            // The text is sent as displayed, with any separators the formatting watcher inserted.
            String phoneNumber = phoneNumberDisplay.getText().toString();
            launchCallIntent(phoneNumber);
        }
    }

    private boolean isPhoneNumberDisplayEmpty() {
        return phoneNumberDisplay.length() == 0;
    }

    /**
     * Cursor visibility and the enabled state of delete and dial all follow one flag, whether text
     * is present. On the focus path an empty field also resets the delete label to white, moves
     * focus back to '1' and dims both buttons with the disabled-opacity resource.
     */
    private void updateCursorAndButtonsStates() {
        boolean buttonState = !isPhoneNumberDisplayEmpty();

        phoneNumberDisplay.setCursorVisible(buttonState);
        deleteButton.setEnabled(buttonState);
        if (!isFireTvDevice()) {
            dialButton.setEnabled(buttonState);
        } else {
            ftvDialButton.setEnabled(buttonState);
            //enable/disable the delete and dial button on ftv
            if (!buttonState) {
                TextView deleteText = (TextView) dialerView.findViewById( R.id.deleteText );
                deleteText.setTextColor( Color.WHITE );
                dialerView.findViewById( R.id.one ).requestFocus();
                deleteButton.setAlpha( getFloatValue( R.dimen.button_disabled_opacity ) );
                ftvDialButton.setAlpha( getFloatValue( R.dimen.button_disabled_opacity ) );
            } else {
                deleteButton.setAlpha( getFloatValue( R.dimen.button_enabled_opacity ) );
                ftvDialButton.setAlpha( getFloatValue( R.dimen.button_enabled_opacity ) );
            }
        }
    }

    /**
     * Reads a float stored as a dimen resource; passing true follows a reference to another
     * resource through to its value.
     */
    private float getFloatValue(int resId) {
        TypedValue outValue = new TypedValue();
        context.getResources().getValue( resId, outValue, true );
        return outValue.getFloat();
    }

    /**
     * The intent carries the caller id, a fixed PSTN call type, the current time in milliseconds
     * and the number, and is flagged to start in a new task. The dialer view is disabled before
     * the call activity is started.
     */
    private void launchCallIntent(String phoneNumber) {
        Intent intent = new Intent();
        long requestTimeStamp = System.currentTimeMillis();

        intent.setAction( "com.amazon.comms.calling.intent.action.REQUEST_CALL" );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "com.amazon.comms.calling.intent.extra.CALLER_COMMS_ID", callerCommsId );
        intent.putExtra( "com.amazon.comms.calling.intent.extra.CALL_TYPE", "CALL_TYPE_PSTN" );
        intent.putExtra( "com.amazon.comms.calling.intent.extra.REQUEST_TIMESTAMP", requestTimeStamp );
        intent.putExtra( "com.amazon.comms.calling.intent.extra.PHONE_NUMBER", phoneNumber );

        dialerView.setEnabled(false);
        startCallActivity( intent );
    }

    /**
     * The annotation counts each start. After launching the intent the hosting Activity is
     * finished, so the dialer closes once the call screen is requested.
     */
    @Count(name = "StartCallingActivity", source = "DialerViewController_Event")
    @VisibleForTesting
    void startCallActivity( Intent callIntent ) {
        log.i( "start the calling activity with callIntent" );

        context.startActivity( callIntent );
        Activity activity = (Activity) context;
        activity.finish();
    }

    /**
     * Touch devices get click handlers on delete, dial and back, plus a long-click on delete that
     * clears the field. The focus path makes delete and dial focusable with key listeners and
     * recolors their labels on focus. Both paths then set up the number field the same way.
     */
    private void setupButtonListeners() {
        if (!isFireTvDevice()) {
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
            dialButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } else {
            deleteButton.setFocusable( true );
            ftvDialButton.setFocusable( true );
            deleteButton.setOnKeyListener(this);
            ftvDialButton.setOnKeyListener(this);

            // The label color follows focus only while the button is enabled; a disabled button
            // keeps its current color, such as the white set by updateCursorAndButtonsStates.
            deleteButton.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange( View v, boolean hasFocus ) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    TextView deleteText = (TextView) dialerView.findViewById( R.id.deleteText );
                    if (hasFocus) {
                        deleteText.setTextColor( Color.BLACK );
                    } else {
                        deleteText.setTextColor( Color.WHITE );
                    }
                }
            } );

            // Same focus rule as delete, applied to the call label of the dial button.
            ftvDialButton.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange( View v, boolean hasFocus ) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    TextView callText = (TextView) dialerView.findViewById( R.id.callText );
                    if (hasFocus) {
                        callText.setTextColor( Color.BLACK );
                    } else {
                        callText.setTextColor( Color.WHITE );
                    }
                }
            } );
        }

        // Input reaches the field only through keyPressed and hardware keys: the soft keyboard is
        // suppressed, and DialerKeyListener accepts only dialable characters.
        phoneNumberDisplay.setShowSoftInputOnFocus( false );
        phoneNumberDisplay.setKeyListener( DialerKeyListener.getInstance() );
        // Watchers run in the order added: this controller first for button state, then a watcher
        // that rewrites the text into phone-number format.
        phoneNumberDisplay.addTextChangedListener( this );
        phoneNumberDisplay.addTextChangedListener( new NoAutoFocusPhoneNumberFormattingTextWatcher(phoneNumberDisplay) );

        disableClipboardForPhoneNumberDisplay();
    }

    /**
     * A callback that refuses to create its action mode means no cut, copy or paste bar appears
     * when text is selected.
     */
    private void disableClipboardForPhoneNumberDisplay() {
        // disabling the clipboard for the phoneNumberDisplay
        phoneNumberDisplay.setCustomSelectionActionModeCallback( new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
                return false;
            }

            @Override
            public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
                return false;
            }

            @Override
            public void onDestroyActionMode( ActionMode mode ) {
            }
        } );
    }

    /**
     * Sends one KEYCODE_DEL for each position before the cursor, taking the count from the
     * selection end before the loop. With '555-1234' and the cursor at the end that is 8 deletes,
     * and characters after the cursor are left alone. Accessibility is switched off for the field
     * during the loop and switched back on afterwards.
     */
    private void clearPhoneNumberDisplay(){
        phoneNumberDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        final int endPos = phoneNumberDisplay.getSelectionEnd();
        for (int pos = 0; pos < endPos; ++pos) {
            keyPressed(KeyEvent.KEYCODE_DEL);
        }

        phoneNumberDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Stores the id that the next call intent carries.
     */
    @Log
    public void setCallerCommsId( String callerCommsId ) {
        this.callerCommsId = callerCommsId;
    }

    /**
     * Not cached, so each branch on it asks the package manager again.
     */
    private boolean isFireTvDevice() {
        return context.getPackageManager().hasSystemFeature( FIRE_TV_FEATURE );
    }



    /**
     * Formatting watcher that hides the field from accessibility from just before each change
     * until the superclass has finished formatting in afterTextChanged.
     */
    static class NoAutoFocusPhoneNumberFormattingTextWatcher extends PhoneNumberFormattingTextWatcher {

        private PhoneNumberEditText phoneNumberEditText;

        public NoAutoFocusPhoneNumberFormattingTextWatcher(PhoneNumberEditText phoneNumberEditText) {
            this.phoneNumberEditText = phoneNumberEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            phoneNumberEditText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phoneNumberEditText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

}
