package com.amazon.comms.calling.app.view.texts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.service.Call;

import javax.inject.Inject;

/**
 * This class is the interface between the keyboard and the app for the RTT feature.
 */
public class RttTextBoxList extends LinearLayout {

    private Call activeCall;
    @Inject
    public RealTimeTextPresenter realTimeTextPresenter;
    EditText rttEditText;
    /** 对端的文本内容 */
    public TextView farSideTextBox;
    /** 清除文本的按键 */
    public ImageView clearTextButton;
    /** 开关键盘按钮 */
    private ImageView keyboardButton;
    /** 本端的文本框 */
    private RelativeLayout nearSideTextBox;
    /**
     * Panel layout with the call controls; hidden while the keyboard is shown.
     */
    TransientPanelLayout transientPanelLayout;
    private ViewGroup callData;
    /**
     * Root view of the window.
     */
    private View rootView;
    /** 主界面的布局 */
    private View viewLayout;
    /** 通话按钮组 */
    private View buttonGroup;
    /** 通话计时 */
    private View callDuration;
    /** 根视图第一个子视图的布局参数 */
    private FrameLayout.LayoutParams rootViewLayout;

    private boolean shouldShowCallData = false;

    public RttTextBoxList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rootViewLayout != null) {
            viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
            viewTreeObserver.addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        super.onDetachedFromWindow();
    }

    public Call getActiveCall() {
        return this.activeCall;
    }

    /**
     * 初始化视图和监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bind(final Call activeCall, final RealTimeTextPresenter realTimeTextPresenter) {
        // Views of this list are looked up here, so bind must run after the layout is inflated.
        // Until then rttEditText is null, which is what hideKeyboard and showKeyboard check.
        farSideTextBox = (TextView) findViewById(R.id.far_side_text_box);
        rttEditText = (EditText) findViewById(R.id.rtt_edit_text);
        keyboardButton = (ImageView) findViewById(R.id.rtt_keyboard_button);
        clearTextButton = (ImageView) findViewById(R.id.rtt_clear_button);
        nearSideTextBox = (RelativeLayout) findViewById(R.id.near_side_text_box);

        // The panel, call data, button group and duration are searched from the topmost view, so
        // they are found only once this list is attached; any of them may be null.
        rootView = getRootView();

        // Without a transient panel, shouldResizeWindow stays false and the keyboard methods never
        // touch viewLayout or the panel.
        transientPanelLayout = (TransientPanelLayout) rootView.findViewById(R.id.transient_panel);
        callData = (ViewGroup) rootView.findViewById(R.id.call_data);
        buttonGroup = rootView.findViewById(R.id.button_group);
        callDuration = rootView.findViewById(R.id.call_duration);

        /* 存在 transient panel 时需要调整窗口大小 */
        if (transientPanelLayout != null) {
            shouldResizeWindow = true;
            // The root's first child must have FrameLayout params, because the global layout
            // listener resizes that child through rootViewLayout.
            final ViewGroup rootGroup = (ViewGroup) rootView;
            if (rootGroup.getChildAt(0).getLayoutParams() != null) {
                rootViewLayout = (FrameLayout.LayoutParams) rootGroup.getChildAt(0).getLayoutParams();
                // 观察者失效时重新获取
                if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
                    // A ViewTreeObserver that is no longer alive throws on
                    // addOnGlobalLayoutListener, so a fresh one is taken from the root.
                    viewTreeObserver = rootView.getViewTreeObserver();
                }
                viewTreeObserver.removeGlobalOnLayoutListener(listener);
                viewTreeObserver.addOnGlobalLayoutListener(listener);
                // the view layout and usable height previous are used to adjust the contents
                // of the view as the keyboard opens and closes
            }
            // 记录主布局
            viewLayout = rootView.findViewById(R.id.view_layout);

            // 1 marks "not captured yet". The padding is read only once, so a later bind after
            // showKeyboard set it to 0 keeps the original value. A real padding of 1 gets read
            // again on each bind.
            if (viewLayoutBottomPadding == 1) {
                viewLayoutBottomPadding = viewLayout.getPaddingBottom();
            }
        }

        this.activeCall = activeCall;
        this.realTimeTextPresenter = realTimeTextPresenter;
        clearTextButton.setOnClickListener(new ClearTextClickListener(this));
        keyboardButton.setOnClickListener(new KeyboardToggleClickListener(this));
        // Overriding the OnTouch event so that touching the edit text opens the keyboard
        // or moves the cursor to the end of the text.
        rttEditText.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the touch, so the EditText's own tap handling never runs; a
            // tap either opens the keyboard or moves the cursor to the end.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the Keyboard is open and the touch is on the view but not on the keyboard toggle
                if (isKeyboardOpen()) {
                    rttEditText.setSelection(rttEditText.getText().length());
                } else {
                    showKeyboard();
                }
                return true;
            }
        });
    }

    /**
     * Shows the text boxes.
     */
    public final void show() {
        nearSideTextBox.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
    }

    public final void hideKeyboard() {
        // Binds lazily with the stored call and presenter, which are null if bind never ran.
        if (rttEditText == null) {
            bind(getActiveCall(), realTimeTextPresenter);
        }
        rttEditText.clearFocus();
        // Restores the bottom padding that showKeyboard set to 0.
        if (shouldResizeWindow) {
            viewLayout.setPadding(
                    viewLayout.getPaddingLeft(),
                    viewLayout.getPaddingTop(),
                    viewLayout.getPaddingRight(),
                    viewLayoutBottomPadding);
        }

        getInputMethodManager().hideSoftInputFromWindow(rttEditText.getWindowToken(), 0);

        // Call data comes back only when setShouldShowCallData(true) was called, although
        // showKeyboard always hides it.
        if (shouldShowCallData && callData != null) {
            callData.setVisibility(VISIBLE);
        }
        rttEditText.setHint(R.string.hint_rtt_edit_text);
        rttEditText.setCursorVisible(false);

        // Both views must be present; neither is shown if one is missing. The transient panel is
        // not shown here; KeyboardToggleClickListener does that.
        if (buttonGroup != null && callDuration != null) {
            buttonGroup.setVisibility(VISIBLE);
            callDuration.setVisibility(VISIBLE);
        }
    }

    public final void showKeyboard() {
        if (rttEditText == null) {
            bind(getActiveCall(), realTimeTextPresenter);
        }
// 隐藏底部数据
        if (callData != null && buttonGroup != null && callDuration != null) {
            // Only hidden when all three views exist.
            callData.setVisibility(GONE);
            buttonGroup.setVisibility(GONE);
            callDuration.setVisibility(GONE);
        }

        if (shouldResizeWindow) {
            // The panel stays hidden until a caller shows it again.
            transientPanelLayout.hide();
            viewLayout.setPadding(
                    viewLayout.getPaddingLeft(),
                    viewLayout.getPaddingTop(),
                    viewLayout.getPaddingRight(),
                    0);
        }
        final InputMethodManager manager = getInputMethodManager();
        // We want focus so we can receive text. The hint is cleared while typing
        rttEditText.requestFocus();
        rttEditText.setHint(null);
        // Show the soft keyboard
        manager.showSoftInput(rttEditText, InputMethodManager.SHOW_IMPLICIT);
        // Set the cursor visible and put it at the end of the text
        rttEditText.setCursorVisible(true);
        rttEditText.setSelection(rttEditText.getText().length());
        // Start sending outgoing messages
        realTimeTextPresenter.sendOutgoingMessages(rttEditText);
    }

    private void updateContentAreaOfWindowBounds() {
        // Both isKeyboardOpen and the layout listener read this shared rect, so each refreshes it
        // first.
        rootView.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds);
    }

    /**
     * A boolean that signifies whether or not the keyboard is open at the moment.
     *
     * @return true if the keyboard is open, false otherwise
     */
    public final boolean isKeyboardOpen() {
        updateContentAreaOfWindowBounds();
        // A height difference of more than 100 means the keyboard is open
        int heightDiff = rootView.getHeight() - contentAreaOfWindowBounds.height();
        // Example: a root 1920 tall with a visible frame 1100 tall gives 820, open. A gap of 75
        // from system bars alone reads as closed.
        return heightDiff > 100;
    }

    /**
     * Convenience method to grab the input manager
     *
     * @return the InputMethodManager
     */
    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows a toast with the given message.
     *
     * @param messageResId : String reference of the message to print
     */
    public final void showToast(final int messageResId) {
        final Context context = getContext();
        final Toast toast = new Toast(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Grab the layout
        final View view = inflater.inflate(R.layout.rtt_toast, (ViewGroup) findViewById(R.id.rtt_toast));
        // Grab the layout details
        final TextView toastText = (TextView) view.findViewById(R.id.rtt_toast_text);
        // The mask keeps only the screen size bits of screenLayout.
        final int deviceSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        toastText.setText(messageResId);
        // Depending on screen size we move the location of the toast
        if (deviceSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            toast.setGravity(Gravity.FILL, 0, 0);
        } else {
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        }
        // Long duration so the user has time to read the message
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 键盘开关时调整根视图高度的监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            // Runs on every layout pass. Resizing only when the height changed keeps the
            // requestLayout below from looping.
            updateContentAreaOfWindowBounds();
            final int usableHeightNow = contentAreaOfWindowBounds.height();
            if (usableHeightNow != usableHeightPrevious) {
                // usable height changed, e.g. the keyboard was opened or closed
                rootViewLayout.height = usableHeightNow;
                // Places the root at the visible frame at once, before the requested layout pass
                // applies the new height.
                rootView.layout(contentAreaOfWindowBounds.left, contentAreaOfWindowBounds.top,
                        contentAreaOfWindowBounds.right, contentAreaOfWindowBounds.bottom);
                rootView.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
    };
    /** Visible display frame of the window. */
    private Rect contentAreaOfWindowBounds = new Rect();
    /**
     * 0 means the first global layout always applies the resize.
     */
    private int usableHeightPrevious = 0;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Sentinel: 1 means the padding has not been captured; bind replaces it with the real bottom
     * padding.
     */
    private int viewLayoutBottomPadding = 1;
    /** 存在 transient panel 时为 true, 键盘开关时需要调整窗口大小 */
    private boolean shouldResizeWindow = false;

    /**
     * Only hideKeyboard reads this flag.
     */
    public void setShouldShowCallData(final boolean shouldShow) {
        this.shouldShowCallData = shouldShow;
    }
}
