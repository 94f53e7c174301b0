/*
 * A full-screen text-entry activity that raises the soft keyboard over a hidden layout and returns
 * the typed text to the calling activity. Builder packs text, hint, input type and IME options
 * into intent extras and starts the activity for a result. onCreate copies those extras onto the
 * EditText, and onResume first shows the keyboard, then fades in fallback content whose nav icon
 * cancels. Submit-style editor actions finish with RESULT_OK and the text under
 * RESULT_TEXT_ENTERED. The private back action and the nav icon finish with RESULT_CANCELED.
 */
package amazon.fluid.activity;

import amazon.fluid.alexa.R;
import amazon.fluid.util.ThemeManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardProxyActivity extends Activity {
    private static final String TAG = KeyboardProxyActivity.class.getSimpleName();

    /**
     * {@see InputType.TYPE_CLASS_TEXT}
     */
    public static final int DEFAULT_INPUT_TYPE = 1;

    /**
     * {@see EditorInfo.IME_ACTION_DONE}
     */
    public static final int DEFAULT_IME_OPTIONS = 6;

    /**
     * Result key for the {@code String} text entered in the EditText.
     */
    public static final String RESULT_TEXT_ENTERED = String.format("%s.TEXT_ENTERED", KeyboardProxyActivity.class.getSimpleName());

    /**
     * Private IME option requesting a back action from the keyboard.
     */
    private static final String DEFAULT_PRIVATE_IME_OPTIONS = "BackAction";

    /**
     * Constant for the Private IME action options, ImeOptions.BackAction.
     */
    private static final int PRIVATE_IME_ACTION_BACK_BUTTON = 0x20000001;

    /**
     * The time to wait before showing the keyboard.
     */
    private static final int DEFAULT_SHOW_KEYBOARD_DELAY_MILLIS = 200;

    /**
     * The time to wait a user to initially begin typing before providing fallback methods for exiting the activity.
     */
    private static final int FALLBACK_VISIBILITY_DELAY_MILLIS = 1000;

    /**
     * The duration of the fade-in animation that reveals the fallback content.
     */
    private static final int FALLBACK_VISIBILITY_ANIMATION_DURATION_MILLIS = 333;

    private static final String DEFAULT_TEXT = "";
    private static final String DEFAULT_HINT = "";

    /**
     * Each key is prefixed with the simple class name, giving for example
     * "KeyboardProxyActivity.TEXT"; Builder writes these keys and onCreate and onResume read them,
     * so both sides must use these constants.
     */
    private static final String EXTRA_TEXT = String.format("%s.TEXT", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_HINT = String.format("%s.HINT", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_INPUT_TYPE = String.format("%s.INPUT_TYPE", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_IME_OPTIONS = String.format("%s.IME_OPTIONS", KeyboardProxyActivity.class.getSimpleName());
    private static final String EXTRA_SHOW_KEYBOARD_DELAY = String.format("%s.SHOW_KEYBOARD_DELAY", KeyboardProxyActivity.class.getSimpleName());

    /**
     * These three fields are set in onCreate and read by the delayed runnables posted in onResume,
     * which relies on onCreate having run first.
     */
    private EditText mEditText;

    private View mContentView;

    private InputMethodManager mInputMethodManager;

    // region Android Lifecycle
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout resolves its
        // attributes against the recommended theme.
        setTheme(new ThemeManager(this).getRecommendedTheme());
        setContentView(R.layout.f_activity_keyboard_proxy);

        mContentView = findViewById(android.R.id.content);
        mEditText = (EditText) findViewById(R.id.f_edit_text);
        bindEditTextAttributes(mEditText, getIntent().getExtras());
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Apart from the keyboard's back action, the nav icon is the only way to cancel; if the
        // layout lacks it, only a warning is logged.
        View navIcon = findViewById(R.id.f_nav_icon);

        if (navIcon != null) {
            navIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finishWithCancelled();
                }
            });
        } else {
            Log.w(TAG, "Unable to find the navIcon from the layout. No cancel action will be set on the fallback option. Users could get stuck.");
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // The content is reset to fully transparent on every resume, so only the keyboard is seen
        // until the fallback fade runs.
        mContentView.setAlpha(0.0f);

        // Builder never puts this extra, so an activity started through Builder always waits the
        // default 200 ms.
        final int showKeyboardDelay = getIntent().getIntExtra(EXTRA_SHOW_KEYBOARD_DELAY, DEFAULT_SHOW_KEYBOARD_DELAY_MILLIS);

        mContentView.postDelayed(new Runnable() {
            @Override public void run() {
                focusKeyboard(mEditText, mInputMethodManager);
            }
        }, showKeyboardDelay);

        // With the default delays, the keyboard is focused at 200 ms; at 1000 ms focus is cleared
        // and the content fades from alpha 0 to 1 over 333 ms, so it is fully visible at about
        // 1333 ms.
        mContentView.postDelayed(new Runnable() {
            @Override public void run() {
                mEditText.clearFocus();
                mContentView.animate()
                        .alpha(1.0f)
                        .setDuration(FALLBACK_VISIBILITY_ANIMATION_DURATION_MILLIS)
                        .start();
            }
        }, FALLBACK_VISIBILITY_DELAY_MILLIS);
    }
    // endregion

    /**
     * Binds EditText attributes.
     *
     * @param editText the edit text to bind the attributes to
     * @param extras   the extras to use for binding
     */
    private void bindEditTextAttributes(@NonNull EditText editText, @NonNull Bundle extras) {
        // Each getter falls back to its default when the key is absent, so a missing hint or text
        // becomes the empty string.
        editText.setHint(extras.getCharSequence(EXTRA_HINT, DEFAULT_HINT));
        editText.setImeOptions(extras.getInt(EXTRA_IME_OPTIONS, DEFAULT_IME_OPTIONS));
        editText.setInputType(extras.getInt(EXTRA_INPUT_TYPE, DEFAULT_INPUT_TYPE));
        editText.setText(extras.getCharSequence(EXTRA_TEXT, DEFAULT_TEXT));

        // Requests the keyboard's back action so it can be bound to cancelling.
        editText.setPrivateImeOptions(DEFAULT_PRIVATE_IME_OPTIONS);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handle convenience actions
                switch (actionId) {
                    // The private back action cancels rather than submitting, so nothing is
                    // returned under RESULT_TEXT_ENTERED.
                    case PRIVATE_IME_ACTION_BACK_BUTTON:
                        finishWithCancelled();
                        break;
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        // All five submit-style actions return the field's current text; v is the
                        // EditText the listener was set on.
                        finishWithOk(v.getText().toString());
                        break;
                    default:
                        // Any other action id is not consumed, so a new IME option needs a case here.
                        return false;
                }

                // Returning true marks the action as consumed for every handled case.
                return true;
            }
        });
    }

    private void focusKeyboard(@NonNull EditText editText, @NonNull InputMethodManager inputMethodManager) {
        // Clearing focus first means requestFocus is a real focus change even when the field
        // already held focus; showSoftInput is then called with no flags.
        editText.clearFocus();
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
        // The cursor is placed after the last character, so preset text "abc" gets selection index
        // 3 and typing appends to it.
        editText.setSelection(editText.getText().length());
    }

    private void finishWithOk(String text) {
        Intent data = new Intent();
        data.putExtra(RESULT_TEXT_ENTERED, text);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Cancelling still sends an empty Intent, so the caller receives non-null data with no text
     * extra.
     */
    private void finishWithCancelled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Every field starts at the same default the activity uses, so unset values behave as if the
     * extra were absent.
     */
    public static class Builder {
        private Activity mActivity;
        private CharSequence mText = DEFAULT_TEXT;
        private CharSequence mHint = DEFAULT_HINT;
        private int mInputType = DEFAULT_INPUT_TYPE;
        private int mImeOptions = DEFAULT_IME_OPTIONS;

        public Builder(Activity activity) {
            super();
            mActivity = activity;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            mHint = hint;
            return this;
        }

        public Builder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        public Builder setImeOptions(int imeOptions) {
            mImeOptions = imeOptions;
            return this;
        }

        public void startActivityForResult() {
            Intent intent = new Intent(mActivity, KeyboardProxyActivity.class);
            // Null text or hint is replaced by the empty string, and a negative input type or IME
            // option by its default; for example setInputType(-5) sends 1, while setImeOptions(0)
            // sends 0 because only values below zero are replaced.
            intent.putExtra(KeyboardProxyActivity.EXTRA_TEXT, mText == null ? DEFAULT_TEXT : mText);
            intent.putExtra(KeyboardProxyActivity.EXTRA_HINT, mHint == null ? DEFAULT_HINT : mHint);
            intent.putExtra(KeyboardProxyActivity.EXTRA_INPUT_TYPE, mInputType > -1 ? mInputType : DEFAULT_INPUT_TYPE);
            intent.putExtra(KeyboardProxyActivity.EXTRA_IME_OPTIONS, mImeOptions > -1 ? mImeOptions : DEFAULT_IME_OPTIONS);
            // The request code is the lower 16 bits of the layout resource id, the bits a
            // support-library FragmentActivity accepts. Callers must match onActivityResult
            // against R.layout.f_activity_keyboard_proxy & 0xffff.
            mActivity.startActivityForResult(intent, R.layout.f_activity_keyboard_proxy & 0xffff);
        }
    }

}
