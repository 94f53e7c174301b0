package amazon.fluid.util;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class will delegate onClick events to another OnClickListener if
 * using a touch interface. If the system is not in touch mode, a dialog will be
 * shown to the user, asking them to choose an element to select.
 * This dialog will list out all of the clickable items contained
 * within the row. If there is only one such item, onClick events will be
 * passed directly through to the delegate.
 * <p>
 * Clickable spans within a TextView are listed as well, described by the
 * text they cover.
 */
public class MultipleFocusableOnClickListener implements View.OnClickListener {
    /**
     * In touch mode clicks go straight to the delegate. Otherwise a row with more than one visible
     * entry first shows a chooser dialog. The top-level row, its visible clickable descendants and
     * their ClickableSpans are all entries.
     */
    private static final String LOG_TAG = MultipleFocusableOnClickListener.class.getName();
    private static final String DEFAULT_SEPARATOR = " ";

    private final View.OnClickListener mWrappedListener;
    private String mRowDescription;

    /**
     * Default constructor. Callbacks for {@link #onClick(android.view.View)}
     * will be passed to listener directly if using a touch interface.
     *
     * @param listener
     *            the delegate this class will pass events to
     */
    public MultipleFocusableOnClickListener(View.OnClickListener listener) {
        this(listener, null);
    }

    /**
     * Similar to {@link #MultipleFocusableOnClickListener(android.view.View.OnClickListener)},
     * with an optional description of the row.
     * @see #onClick(android.view.View)
     *
     * @param listener
     *            the delegate this class will pass events to
     * @param rowDescription
     *            an optional description that can be used to help users
     *            identify this row. This param is used as the row's entry
     *            in the dialog if the row view does not have a
     *            descriptive content description
     */
    public MultipleFocusableOnClickListener(View.OnClickListener listener, String rowDescription) {
        // Required because both onClick paths call the delegate without a null check.
        if (listener == null) {
            throw new IllegalArgumentException("Wrapped listener is required");
        }
        mWrappedListener = listener;
        mRowDescription = rowDescription;
    }

    /**
     * Sets a description of this row which can optionally be used to help users
     * identify this row when focusing individual items contained in a row
     */
    public void setRowDescription(String rowDescription) {
        mRowDescription = rowDescription;
    }

    /**
     * @see #setRowDescription(String)
     */
    public String getRowDescription() {
        return mRowDescription;
    }

    @Override
    public final void onClick(View v) {
        // Touch mode lets the user tap one item directly, so no chooser is needed.
        if (v.isInTouchMode()) {
            // no need to warn the user when in touch mode
            // they can only click a single item anyway
            mWrappedListener.onClick(v);
        } else {
            handleClick(v, mRowDescription, new ClickCallback() {
                @Override
                public void performClickOnOriginalView(View view) {
                    mWrappedListener.onClick(view);
                }
            });
        }
    }

    /**
     * If possible this will build a dialog listing all of the clickable items
     * contained within the provided view and passing those descriptions to the
     * dialog.
     *
     * @param contextView
     *            the view to expect clickable elements inside of.
     * @param viewTitle
     *            an optional description of the row, used when the row
     *            view has no description of its own
     * @param clickCallback
     *            representing a callback to perform a click on the original
     *            view
     */
    static void handleClick(View contextView, String viewTitle, final ClickCallback clickCallback) {
        // The LinkedHashMap keeps insertion order, so values() and keySet() come out in the same
        // order. Dialog index `which` therefore maps back to the right key. Keys are Views or
        // ClickableSpans. A key put twice keeps its first slot but takes the later description.
        final HashMap<Object, CharSequence> clickableDescriptions = new LinkedHashMap<Object, CharSequence>();
        extractClickableItemsFromView(contextView, clickableDescriptions, true, viewTitle);

        // A visible row always adds itself, so one entry means only the row. An invisible row
        // yields an empty map, and the click still reaches the original view.
        if (clickableDescriptions.size() <= 1) {
            clickCallback.performClickOnOriginalView(contextView);
        } else {
            String message = contextView.getContext().getResources().getString(R.string.f_multiple_focusable_select_option);
            // extract text descriptions and pass those to the dialog
            final View clickedView = contextView;
            CharSequence[] textOptions = clickableDescriptions.values().toArray(new
                    CharSequence[clickableDescriptions.size()]);
            new AlertDialog.Builder(contextView.getContext()).setTitle(message)
                    .setItems(textOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The map is not changed once the dialog is built, so this array lines
                            // up with textOptions.
                            Object[] items = clickableDescriptions.keySet().toArray();
                            // ensure which is valid, if so trigger the perform click
                            if (which >= items.length) {
                                // something unexpected happened.
                                Log.e(LOG_TAG, "Selected item that doesn't have a match in the set, which: "
                                        + which + ", descriptions: " + items.length);
                            } else {
                                Object selectedTarget = items[which];
                                // check if the original view is the selection, if so perform its click
                                if (selectedTarget == clickedView) {
                                    clickCallback.performClickOnOriginalView(clickedView);
                                } else {
                                    performClick(selectedTarget, clickedView);
                                }
                            }
                        }
                    }).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void extractClickableItemsFromView(View view,
            HashMap<Object, CharSequence> clickableDescriptions, boolean topLevel,
            String rowDescription) {
        // An invisible or gone view is skipped together with all of its descendants.
        if (view.getVisibility() == View.VISIBLE) {
            // The top level is listed even when not clickable so the row can be picked as a whole.
            // Descendants are listed only when clickable.
            if (view.isClickable() || topLevel) {
                clickableDescriptions.put(view, getDisplayedDescription(view, topLevel,
                        rowDescription));
            }
            // Spans are read only on API 15 and up, matching the TargetApi annotation on this
            // method.
            if (Build.VERSION.SDK_INT >= 15 && view instanceof TextView) {
                // handle clickable spans as well
                CharSequence text = ((TextView) view).getText();
                if (text instanceof Spanned) {
                    Spanned spanText = (Spanned) text;
                    for (ClickableSpan span : spanText.getSpans(0, spanText.length(), ClickableSpan.class)) {
                        // Each span is keyed by the span object and described by the text it
                        // covers.
                        clickableDescriptions.put(span, spanText.subSequence(spanText.getSpanStart(span), spanText.getSpanEnd(span)));
                    }
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                // Depth-first walk, so a parent is listed before its children.
                for (int i = 0; i < childCount; i++) {
                    extractClickableItemsFromView(group.getChildAt(i), clickableDescriptions,
                            false, rowDescription);
                }
            }
        }
    }

    /**
     * This method is used when performing a click on a given item. If the
     * selection is a {@link ClickableSpan}, it will go through the click path
     * that spans support otherwise it will call {@link View#performClick()} to
     * perform a standard click on the view
     *
     * @param item
     *            the selected item to perform a click on
     */
    private static void performClick(Object item, View clickedView) {
        if (item instanceof View) {
            ((View) item).performClick();
        } else if (item instanceof ClickableSpan) {
            ((ClickableSpan) item).onClick(clickedView);
        } else {
            Log.e(LOG_TAG, "Did not know how to perform click for item: " + item);
        }
    }

    /**
     * Returns a user facing description to be using within dialogs. Generally
     * this will use the view's accessibility text or content description,
     * however if neither is found, a more generic fallback is used.
     *
     * @param view
     *            the view to attempt to extract a description from
     * @param topLevelView
     *            indicates if this is the top level view being descripted or a
     *            child. This is used to provide a more descriptive fallback
     *            when a contentDescription isn't available
     * @param viewTitle
     *            an optional description of the row, used as the fallback
     *            for the top level view
     * @return a non empty user facing description to use for this item
     */
    private static CharSequence getDisplayedDescription(View view, boolean topLevelView,
            String viewTitle) {
        // The view fills the event the way it would for accessibility. The pooled event is
        // recycled once its description has been read and must not be touched after that.
        AccessibilityEvent event = AccessibilityEvent
                .obtain(AccessibilityEvent.TYPE_VIEW_SELECTED);
        view.onInitializeAccessibilityEvent(event);
        view.onPopulateAccessibilityEvent(event);
        CharSequence description = getEventDescription(event);
        event.recycle();
        // Fallback order: event content description, joined event text, view content description.
        // After that, the row title or the generic row string for the top level, or the class name
        // for a child. Every path ends non-empty.
        if (TextUtils.isEmpty(description)) {
            description = view.getContentDescription();
        }

        if (TextUtils.isEmpty(description)) {
            if (topLevelView) {
                // this view may have many views inside, so try using the row title
                // given that the content description is empty.
                if (TextUtils.isEmpty(viewTitle)) {
                    description = view.getContext().getString(R.string.f_multiple_focusable_select_row);
                } else {
                    description = viewTitle;
                }
            } else {
                description = view.getClass().getName();
                Log.w(LOG_TAG, "Displaying description using classname. This should be updated to have a content description");
            }
        }
        return description;
    }

    /**
     * This method builds a description for an AccessibilityEvent. This method
     * will prefer AccessibilityEvent#getContentDescription before attempting to
     * build its own event from AccessibilityEvent#getText
     *
     * @param event
     *            the AccessibilityEvent to use when building an event
     *            description
     */
    private static CharSequence getEventDescription(AccessibilityEvent event) {
        // A content description set on the event wins over its text list.
        CharSequence description = event.getContentDescription();
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        // description has not been populated, so attempt to populate
        // one ourselves
        StringBuilder descriptionBuilder = new StringBuilder();
        List<CharSequence> eventText = event.getText();
        for (CharSequence text : eventText) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // The separator goes only between non-empty pieces: ["Play", "", "Song"] gives "Play
            // Song". If every piece is empty the result is empty, and the caller moves to the next
            // fallback.
            if (descriptionBuilder.length() > 0) {
                descriptionBuilder.append(DEFAULT_SEPARATOR);
            }
            descriptionBuilder.append(text);
        }
        return descriptionBuilder;
    }

    /**
     * Lets handleClick be shared with the item-click listener, which forwards the row with its own
     * position and id.
     */
    interface ClickCallback {
        void performClickOnOriginalView(View originalView);
    }
}
