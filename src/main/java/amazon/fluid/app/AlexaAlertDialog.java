package amazon.fluid.app;

import amazon.fluid.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Alert dialog with a title, a message or custom view, an optional background view and
 * either text buttons or image buttons.
 *
 * Key events are first offered to the scroll view so its content can be scrolled; button
 * clicks are forwarded to their listeners and then dismiss the dialog.
 */
public class AlexaAlertDialog extends Dialog implements DialogInterface {

    /**
     * The view showing the alert message
     */
    private TextView mMessageView;

    /**
     * The View Layout for custom content. This exists if a custom view is set in the <Builder>
     */
    private ViewGroup mCustomViewContainer;

    /**
     * The View Layout for the background content. This exists if a background view is set in the <Builder>
     */
    private ViewGroup mBackgroundViewContainer;

    /**
     * Buttons
     */
    private Button mButtonPositive;
    private ImageButton mImageButtonPositive;
    private Button mButtonNegative;
    private ImageButton mImageButtonNegative;

    /**
     * Button Behavior for Button clicks
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;

    /**
     * Button Text
     */
    private CharSequence mButtonPositiveText;
    private CharSequence mButtonNegativeText;

    /**
     * Image Button Assets
     */
    private CharSequence mImageButtonPositiveContentDescription;
    private CharSequence mImageButtonNegativeContentDescription;
    private Drawable mImageButtonPositiveDrawable;
    private Drawable mImageButtonNegativeDrawable;

    /**
     * Handler to send to the Buttons Handler
     */
    private Handler mHandler;

    private ScrollView mScrollView;

    private CharSequence mTitleText;
    private CharSequence mMessageText;
    private View mScrollDivider;

    private View mCustomView;
    private View mBackgroundView;
    private int mCustomViewLayoutResId;

    private TextView mTitleView;

    private Window mWindow;

    /**
     * Creates a dialog with custom view(s) that use(s) the style defined by the
     * style resource id of the attribute "f_dialogTheme".
     */
    protected AlexaAlertDialog(Context context, int theme) {
        super(context, resolveDialogTheme(context, theme));
        init(context);
    }

    /**
     * Creates a dialog with custom view(s) that use(s) the style defined by the
     * style resource id of the attribute "f_dialogTheme".
     */
    protected AlexaAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, resolveDialogTheme(context, 0));
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        init(context);
    }

    /**
     * Creates a dialog with custom view(s) that use(s) the style defined by the
     * style resource id of the attribute "f_dialogTheme".
     */
    protected AlexaAlertDialog(Context context) {
        // The id passed on is already resolved, so the two-argument constructor keeps it unchanged
        // whenever the attribute was found.
        this(context, resolveDialogTheme(context, 0));
    }

    /**
     * Resolves the style resource id of the attribute "f_dialogTheme".
     */
    private static int resolveDialogTheme(Context context, int resid) {
        // An id of 0x01000000 or above carries a package id and is used as a theme unchanged.
        // Anything smaller, including 0, falls back to the f_dialogTheme attribute of the
        // context's theme; if that attribute is not set, resourceId stays 0.
        if (resid >= 0x01000000) {
            return resid;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.f_dialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    private void init(Context context) {
        mWindow = getWindow();
        // Handler() binds to the current thread's Looper, so the dialog has to be constructed on a
        // thread that has one, normally the main thread.
        mHandler = new ButtonHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView; the window refuses feature requests once
        // content has been set.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(amazon.fluid.alexa.R.layout.f_alexa_alert_dialog);

        // Setters called before show() only store values; this is where they are copied into the
        // inflated views. Button, custom view and background changes made after onCreate are not
        // reflected.
        setUpView();
    }

    /**
     * Set up the view, by loading elements, adding View objects to its containers, and setting listeners
     */
    private void setUpView() {
        mScrollView = (ScrollView) mWindow.findViewById(amazon.fluid.alexa.R.id.f_scrollView);
        mTitleView = (TextView) mWindow.findViewById(amazon.fluid.alexa.R.id.f_alertTitle);
        // Pushes a title stored before the title view existed.
        setTitle(mTitleText);

        mBackgroundViewContainer = (ViewGroup) mWindow.findViewById(amazon.fluid.alexa.R.id.f_background_container);
        if (mBackgroundView != null && mBackgroundViewContainer != null) {
            // The background view fills the container, and is only added when the layout has one.
            mBackgroundViewContainer.addView(mBackgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        mMessageView = (TextView) mWindow.findViewById(amazon.fluid.alexa.R.id.f_message);
        mCustomViewContainer = (ViewGroup) mWindow.findViewById(amazon.fluid.alexa.R.id.f_custom_layout);
        // A custom view or layout replaces the message, which is then not shown. Only positive
        // layout ids count, so a negative id passed to setView(int) is ignored.
        if (mCustomView != null || mCustomViewLayoutResId > 0) {
            setUpCustomView();
        } else {
            setMessage(mMessageText);
        }

        setUpButtons();
    }

    public void setBackgroundView(View view) {
        mBackgroundView = view;
    }

    private void setUpButtons() {
        // Image buttons are used only when a positive drawable is set and the layout provides the
        // single image button. A negative drawable without a positive one falls through to the
        // text buttons, where it is not shown.
        if (mImageButtonPositiveDrawable != null && mWindow.findViewById(amazon.fluid.alexa.R.id.f_imageButtonPositive) != null) {
            setUpImageButtons();
        } else {
            setUpStandardButtons();
        }
    }

    private void setUpImageButtons() {
        // Both drawables select the two-button panel, which has its own ids; with only the
        // positive drawable, the single image button is used.
        if (mImageButtonPositiveDrawable != null && mImageButtonNegativeDrawable != null) {
            setUpImageButtonPanel();
        } else {
            mImageButtonPositive = (ImageButton) mWindow.findViewById(amazon.fluid.alexa.R.id.f_imageButtonPositive);
            setUpImageButton(mImageButtonPositive, mImageButtonPositiveDrawable, mImageButtonPositiveContentDescription);
        }
    }

    private void setUpImageButtonPanel() {
        View imageButtonPanel = mWindow.findViewById(amazon.fluid.alexa.R.id.f_imageButtonPanel);
        imageButtonPanel.setVisibility(View.VISIBLE);
        mImageButtonPositive = (ImageButton) mWindow.findViewById(amazon.fluid.alexa.R.id.f_image_button_positive);
        mImageButtonNegative = (ImageButton) mWindow.findViewById(amazon.fluid.alexa.R.id.f_image_button_negative);

        setUpImageButton(mImageButtonPositive, mImageButtonPositiveDrawable, mImageButtonPositiveContentDescription);
        setUpImageButton(mImageButtonNegative, mImageButtonNegativeDrawable, mImageButtonNegativeContentDescription);
    }

    private void setUpImageButton(ImageButton imageButton, Drawable drawable, CharSequence contentDescription) {
        if (imageButton != null && drawable != null) {
            imageButton.setImageDrawable(drawable);
            imageButton.setContentDescription(contentDescription);
            imageButton.setOnClickListener(mButtonClickListener);
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    private void setUpStandardButtons() {
        // whichButtons only records whether the negative button was shown; 2 is its flag.
        final int BIT_BUTTON_NEGATIVE = 2;
        int whichButtons = 0;
        View buttonPanel = mWindow.findViewById(amazon.fluid.alexa.R.id.f_buttonPanel);
        buttonPanel.setVisibility(View.VISIBLE);

        mButtonNegative = (Button) mWindow.findViewById(amazon.fluid.alexa.R.id.f_buttonNegative);
        if (mButtonNegative != null && mButtonNegativeText != null) {
            mButtonNegative.setOnClickListener(mButtonClickListener);
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        // With a visible negative button, the positive button uses the layout variant placed beside it
        if (whichButtons != 0) {
            mButtonPositive = (Button) mWindow.findViewById(amazon.fluid.alexa.R.id.f_buttonPositiveWithNegative);
        }
        // Also covers a layout without the paired variant by falling back to the standalone
        // positive button.
        if (mButtonPositive == null) {
            mButtonPositive = (Button) mWindow.findViewById(amazon.fluid.alexa.R.id.f_buttonPositive);
        }

        if (mButtonPositive != null && mButtonPositiveText != null) {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setOnClickListener(mButtonClickListener);
            mButtonPositive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the custom view, or the inflated custom layout, to the custom view container
     * and hides the message view.
     */
    private void setUpCustomView() {
        // Without a container in the layout, the custom view is dropped and the message view is
        // left as it is.
        if (mCustomViewContainer == null) {
            return;
        }

        View custom = null;
        if (mCustomView != null) {
            custom = mCustomView;
        } else if (mCustomViewLayoutResId > 0) {
            LayoutInflater inflater = LayoutInflater.from(mWindow.getContext());
            // Inflating against the container with attachToRoot false gives the root layout params
            // for the container type without adding it; addView below attaches it once.
            custom = inflater.inflate(mCustomViewLayoutResId, mCustomViewContainer, false);
        }

        if (custom != null) {
            mMessageView.setVisibility(View.GONE);
            mCustomViewContainer.addView(custom);
            mCustomViewContainer.setVisibility(View.VISIBLE);
        } else {
            mCustomViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text is also kept in mTitleText, so a title set before onCreate reaches the title
        // view in setUpView.
        super.setTitle(title);
        mTitleText = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Sets the message; a null message hides the message view.
     */
    public void setMessage(CharSequence message) {
        // Before onCreate mMessageView is null and the message is only stored.
        mMessageText = message;
        if (mMessageView != null) {
            if (mMessageText != null) {
                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(message);
            } else {
                mMessageView.setVisibility(View.GONE);
            }
        }
    }

    public void setView(View view) {
        mCustomView = view;
        // Clearing the layout id keeps the two ways of setting content exclusive; the last call
        // wins.
        mCustomViewLayoutResId = 0;
    }

    /**
     * Set the view to display in that dialog.
     */
    public void setView(int layoutResId) {
        mCustomView = null;
        mCustomViewLayoutResId = layoutResId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleScroll(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handleScroll(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean handleScroll(KeyEvent event) {
        // A key the scroll view consumes, on down or up, does not reach the dialog's default key
        // handling.
        if (mScrollView != null && mScrollView.executeKeyEvent(event)) {
            return true;
        }

        return false;
    }

    /**
     * @param whichButton Which button to set the listener on
     * @param text Text to set the button to
     * @param listener The {@link OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        setButtonFields(whichButton, text, null, null, listener);
    }

    public void setButton(int whichButton, Drawable drawable, CharSequence contentDescription, OnClickListener listener) {
        setButtonFields(whichButton, null, drawable, contentDescription, listener);
    }

    /**
     * @param whichButton Which button to set the listener on
     * @param listener The {@link OnClickListener} to use.
     *
     * The button text is set to whatever it previously was.
     */
    public void setButtonListener(int whichButton, OnClickListener listener) {
        // Only the text is carried over; the drawable and content description for that button are
        // reset to null.
        setButton(whichButton, getButtonText(whichButton), listener);
    }

    /**
     * Text and image fields are replaced together, so setting a text button clears any drawable
     * for that button, and the reverse. A null listener stores no message, and a click then only
     * dismisses. Any id other than positive or negative throws IllegalArgumentException.
     */
    private void setButtonFields(int whichButton, final CharSequence text, final Drawable drawable, final CharSequence contentDescription, OnClickListener listener) {
        Message m = null;
        if (listener != null) {
            m = mHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mImageButtonPositiveDrawable = drawable;
                mImageButtonPositiveContentDescription = contentDescription;
                mButtonPositiveMessage = m;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mImageButtonNegativeDrawable = drawable;
                mImageButtonNegativeContentDescription = contentDescription;
                mButtonNegativeMessage = m;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Gets one of the buttons used in the dialog. Use {@link DialogInterface#BUTTON_POSITIVE} to
     * get the positive button, {@link DialogInterface#BUTTON_NEGATIVE} to get the negative button.
     * If a button does not exist in the dialog the return value will be null.
     *
     * @param whichButton The identifier of the button that should be returned. For example, this can
     *            be {@link DialogInterface#BUTTON_POSITIVE} to return the positive button.
     * @return The button from the dialog, or null if a button does not exist.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            default:
                return null;
        }
    }

    public ImageButton getImageButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mImageButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mImageButtonNegative;
            default:
                return null;
        }
    }

    /**
     * Gets the text for one of the buttons used in the dialog. Use {@link DialogInterface#BUTTON_POSITIVE}
     * to get the positive button text, {@link DialogInterface#BUTTON_NEGATIVE} to get the negative
     * button text.
     * If a button does not exist in the dialog the return value will be null.
     *
     * @param whichButton The identifier of the button that should be returned. For example, this can
     *            be {@link DialogInterface#BUTTON_POSITIVE} to return the positive button.
     * @return The text from the button, or null if a button does not exist.
     **/
    private CharSequence getButtonText(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositiveText;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegativeText;
            default:
                return null;
        }
    }

    /**
     * Runs on the looper of the thread that created the dialog. The platform's BUTTON_* constants
     * are negative, so the dismiss code 1 cannot be mistaken for a button.
     */
    private static final class ButtonHandler extends Handler {

        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Weak so that messages waiting in the queue do not keep the dialog alive; get() can
         * return null, and the listener then receives a null dialog.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * The messages are read at click time, so a listener changed with setButton after the dialog
     * is shown still takes effect, while text and drawable changes made after onCreate do not
     * reach the views. A click always dismisses the dialog, even when no listener was set.
     */
    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if ((v == mButtonPositive || v == mImageButtonPositive) && mButtonPositiveMessage != null) {
                // A copy is sent because sendToTarget passes the message to the queue, which
                // recycles it after delivery. The stored message is never sent itself, so it stays
                // usable for every later click.
                m = Message.obtain(mButtonPositiveMessage);
            } else if ((v == mButtonNegative || v == mImageButtonNegative) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, AlexaAlertDialog.this).sendToTarget();
        }
    };

    /**
     * Creates an AlexaAlertDialog
     */
    public static class Builder {

        private final AlertParams mAlertParams;
        private int mTheme;

        public Builder(Context context) {
            // Passes an already resolved id, so the two-argument constructor keeps it unchanged
            // whenever the attribute was found.
            this(context, resolveDialogTheme(context, 0));
        }

        /**
         * Creates an AlexaAlertDialog with a specified theme.
         * @param context the parent context
         * @param theme the resource ID of the theme against which to inflate this dialog, or
         *            0 to use the parent <var>context</var>'s resolved f_dialogTheme
         *            attribute
         */
        public Builder(Context context, int theme) {
            // The wrapper uses the resolved theme, so views inflated through getContext() get the
            // dialog's styling. mTheme keeps the value as passed and is resolved again when the
            // dialog is created.
            mAlertParams = new AlertParams(new ContextThemeWrapper(context, resolveDialogTheme(context, theme)));
            mTheme = theme;
        }

        /**
         * Returns a {@link Context} with the appropriate theme for dialogs created by this Builder.
         * Applications should use this Context for obtaining LayoutInflaters for inflating views
         * that will be used in the resulting dialogs, as it will cause views to be inflated with
         * the correct theme.
         *
         * @return A Context for built Dialogs.
         */
        public Context getContext() {
            // The ContextThemeWrapper built in the constructor, carrying the resolved dialog
            // theme.
            return mAlertParams.mContext;
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(int titleId) {
            mAlertParams.mTitle = mAlertParams.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {
            mAlertParams.mTitle = title;
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(int messageId) {
            mAlertParams.mMessage = mAlertParams.mContext.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(CharSequence message) {
            mAlertParams.mMessage = message;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the positive button
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            mAlertParams.mPositiveButtonText = mAlertParams.mContext.getText(textId);
            mAlertParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text The text to display in the positive button
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            mAlertParams.mPositiveButtonText = text;
            mAlertParams.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(Drawable drawable, CharSequence contentDescription, final OnClickListener listener) {
            mAlertParams.mPositiveButtonDrawable = drawable;
            mAlertParams.mPositiveButtonContentDescription = contentDescription;
            mAlertParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param textId The resource id of the text to display in the negative button
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            mAlertParams.mNegativeButtonText = mAlertParams.mContext.getText(textId);
            mAlertParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(Drawable drawable, CharSequence contentDescription, final OnClickListener listener) {
            mAlertParams.mNegativeButtonDrawable = drawable;
            mAlertParams.mNegativeButtonContentDescription = contentDescription;
            mAlertParams.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param text The text to display in the negative button
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            mAlertParams.mNegativeButtonText = text;
            mAlertParams.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setView(View view) {
            mAlertParams.mCustomView = view;
            mAlertParams.mCustomViewLayoutResId = 0;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         * @param layoutResId the XML layout to use as a custom view.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public Builder setView(int layoutResId) {
            mAlertParams.mCustomView = null;
            mAlertParams.mCustomViewLayoutResId = layoutResId;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not. Default is true.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            mAlertParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, see {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener) setOnDismissListener}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setCancelable(boolean)
         * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mAlertParams.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mAlertParams.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            mAlertParams.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setBackgroundView(View backgroundView) {
            mAlertParams.mBackgroundView = backgroundView;
            return this;
        }

        public AlexaAlertDialog create() {
            // Built on the themed wrapper rather than the caller's context.
            final AlexaAlertDialog dialog = new AlexaAlertDialog(mAlertParams.mContext, mTheme);

            mAlertParams.apply(dialog);
            return dialog;
        }

        public AlexaAlertDialog show() {
            final AlexaAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Holds Builder settings until create(), which passes them to the dialog before its views
     * exist; nothing here touches views directly.
     */
    private static class AlertParams {

        final Context mContext;
        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mPositiveButtonText;
        DialogInterface.OnClickListener mPositiveButtonListener;
        Drawable mPositiveButtonDrawable;
        CharSequence mPositiveButtonContentDescription;
        CharSequence mNegativeButtonText;
        Drawable mNegativeButtonDrawable;
        CharSequence mNegativeButtonContentDescription;
        DialogInterface.OnClickListener mNegativeButtonListener;
        CharSequence mNeutralButtonText;
        DialogInterface.OnClickListener mNeutralButtonListener;
        boolean mCancelable;
        DialogInterface.OnCancelListener mOnCancelListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnKeyListener mOnKeyListener;
        View mCustomView;
        View mBackgroundView;
        int mCustomViewLayoutResId;

        AlertParams(Context context) {
            mContext = context;
            // Dialogs are cancelable unless setCancelable(false) is called on the Builder.
            mCancelable = true;
        }

        /**
         * Applies the collected properties to the given AlexaAlertDialog
         */
        void apply(AlexaAlertDialog dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // A listener given without text or a drawable is dropped, since the button fields are
            // only set when one of them is present.
            if (mPositiveButtonText != null || mPositiveButtonDrawable != null) {
                dialog.setButtonFields(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonDrawable, mPositiveButtonContentDescription, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null || mNegativeButtonDrawable != null) {
                dialog.setButtonFields(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonDrawable, mNegativeButtonContentDescription, mNegativeButtonListener);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            }
            // A custom view wins over a layout id when both were stored.
            if (mCustomView != null) {
                dialog.setView(mCustomView);
            } else if (mCustomViewLayoutResId != 0) {
                dialog.setView(mCustomViewLayoutResId);
            }
            dialog.setCancelable(mCancelable);
            // Cancelable dialogs also cancel on a touch outside; a non-cancelable dialog keeps its
            // current touch-outside setting.
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            if (mBackgroundView != null) {
                dialog.setBackgroundView(mBackgroundView);
            }
        }
    }
}
