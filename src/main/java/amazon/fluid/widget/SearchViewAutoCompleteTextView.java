package amazon.fluid.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Overrides {@link SearchView.SearchAutoComplete} to allow setting a
 * {@link SearchViewAutoCompleteTextView.OnKeyPreImeListener} that is
 * only for the key pre-IME events.
 * <p>
 * The contextual action mode for text selection is disabled.
 */
public class SearchViewAutoCompleteTextView extends SearchView.SearchAutoComplete {

    /**
     * An interface for {@link KeyEvent} events.  Called before the view and its components receive
     * an event and is part of the key input system.
     */
    public interface OnKeyPreImeListener {
        /**
         * Called when a key event has occurred.
         *
         * @param keyCode The value in event.getKeyCode().
         * @param event Description of the key event.
         * @return If you handled the event, return true. If you want allow further propagation
         * of the event, return false.
         */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener mOnKeyPreImeListener;

    public SearchViewAutoCompleteTextView(Context context,
                                          AttributeSet attrs) {
        // The only constructor, so this view can only be inflated with attrs, always with the
        // platform autoCompleteTextViewStyle as default style.
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        // The callback refuses to create an action mode, so selecting text never shows a
        // contextual action bar.
        setCustomSelectionActionModeCallback(ACTION_MODE_CALLBACK_DISABLE_CAB);
    }

    /**
     * Sets the interface that will be called back when key pre-IME events occur.
     *
     * @param keyListener The key listener or null.
     */
    public void setOnKeyPreImeListener(OnKeyPreImeListener keyListener) {
        mOnKeyPreImeListener = keyListener;
    }

    /**
     * Returns the pre-IME key listener that will be called
     * when key event occurs.
     * If already set, the listener will be called first.
     *
     * @return The key pre-IME listener or null.
     */
    public OnKeyPreImeListener getOnKeyPreImeListener() {
        return mOnKeyPreImeListener;
    }

    /**
     * If there is a key pre-IME listener, it will first give it the opportunity to key on the
     * key event, depending on the return value of
     * {@link OnKeyPreImeListener#onKeyPreIme(int, KeyEvent)}.
     *
     * @param keyCode the key code.
     * @param event the key event.
     * @return Return true if processed the key event, false otherwise.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener runs first. True consumes the event, and false falls through to the normal
        // SearchAutoComplete handling.
        if (mOnKeyPreImeListener != null && mOnKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Stateless, so one static instance is shared by all views.
     */
    private static final ActionMode.Callback ACTION_MODE_CALLBACK_DISABLE_CAB = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };
}
