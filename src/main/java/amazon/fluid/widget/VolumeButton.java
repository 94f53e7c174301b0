/*
 * An image button that opens a popup vertical seek bar controlling the music stream volume, and
 * swaps its own icon among mute, low, medium and high drawables. Clicks toggle the popup. Dragging
 * the seek bar turns progress into a volume, sends it through AsyncVolumeChanger, notifies an
 * optional listener and updates the icon. While attached, a settings observer resyncs seek bar and
 * icon from AudioManager and a screen-off receiver dismisses the popup; mLastUserChange, stamped
 * on each local change, makes the observer skip notifications arriving within one second of it.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public class VolumeButton extends ImageButton {

    /**
     * Callback interface for volume change events
     */
    interface OnVolumeChangedListener {

        /**
         * The volume has been changed
         *
         * @param newVolume  - The new volume
         */
        public void onVolumeChanged(int newVolume);
    }
    /**
     * Client listener stored by the overridden setOnClickListener; mOnClick runs it before
     * toggling the popup, so a client cannot replace the toggle.
     */
    private View.OnClickListener mSetClick;

    // Dismisses the popup whenever the system sends ACTION_SCREEN_OFF.
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                return;
            }

            if (mPopup.isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Splits the max volume into thirds for the icon thresholds, e.g. a max of 15 gives steps of
     * 5.
     */
    private static final int VOLUME_STEP_DENOMINATOR = 3;
    /**
     * Delay in milliseconds before the seek bar is announced as focused after the popup opens.
     */
    private static final int TIMEOUT_SEND_ACCESSIBILITY_EVENT = 200;
    /**
     * Popup height in pixels when the style gives no android:height; also the distance the popup
     * is lifted above the button.
     */
    private static final int DEFAULT_POPUP_HEIGHT = 900;

    // Set the threshold to 1 second
    private static final long VOLUME_CHANGE_THRESHOLD = 1000;

    private View mAnchorView = this;      // The View that the popup is dependent on in order to place itself, the volume button by default.

    private final int mVolumePopupHeight;
    private final VerticalSeekBar mVerticalSeek;
    private final Drawable mMuteDrawable;
    private final Drawable mLowDrawable;
    private final Drawable mMediumDrawable;
    private final Drawable mHighDrawable;
    private final IntentFilter mScreenFilter;
    private final ScreenReceiver mReceiver;

    /**
     * Its showing state decides whether a click opens or closes the popup.
     */
    final PopupWindow mPopup;

    /**
     * Filled lazily by getAudioManager.
     */
    private AudioManager mAudioManager;

    /**
     * Replaced on every popup open; its getMaxVolume is the volume denominator in every progress
     * and icon conversion.
     */
    private AsyncVolumeChanger mAsyncVolumeChanger;
    private OnVolumeChangedListener mOnVolumeChangedListener;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Wall-clock milliseconds of the last volume change made by this view, compared against
     * VOLUME_CHANGE_THRESHOLD in updateUi.
     */
    private long mLastUserChange;


    /**
     * Registered on all system settings URIs including descendants, so any settings change, not
     * only volume, reaches updateUi.
     */
    private class SettingsContentObserver extends ContentObserver {


        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateUi();
        }

        /**
         * The API 16 overload carrying the changed URI; both overloads end in updateUi.
         */
        @TargetApi(16)
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            updateUi();
        }

        private void updateUi(){
            // Example: a drag stamped at 10000 ms and a notification at 10400 ms gives 400, not
            // above 1000, so nothing happens; at 11500 ms the popup is closed and the UI reread.
            long currentTime = System.currentTimeMillis();
            // Assume that if it's been called recently then we made the call that changed the volume, don't read the value back
            if (currentTime - mLastUserChange > VOLUME_CHANGE_THRESHOLD) {
                // An outside volume change closes an open popup before the new value is shown.
                dismiss();
                updateUiFromService();
            }
        }
    }
    private SettingsContentObserver mSettingsContentObserver;

    public VolumeButton(Context context) {
        this(context, null);
    }

    public VolumeButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_volumeButtonStyle);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values come from attrs, then defStyle; the array must stay open until the popup
        // background is read, and is recycled only after that.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_VolumeButton, defStyle, 0);
        mMuteDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_muteDrawable);
        mLowDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_lowDrawable);
        mMediumDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_mediumDrawable);
        mHighDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_highDrawable);
        mVolumePopupHeight = a.getDimensionPixelSize(R.styleable.f_VolumeButton_android_height, DEFAULT_POPUP_HEIGHT);

        // Created here so the max volume is available for the first icon update, before any popup
        // opens.
        mAsyncVolumeChanger = new AsyncVolumeChanger(context, AudioManager.STREAM_MUSIC, mVolumeChangedListener);

        final View seekViewLayout = inflate(context, R.layout.f_volume_slider_popup, null);
        ((ImageView) seekViewLayout.findViewById(R.id.f_volume_max_indicator)).setImageDrawable(mHighDrawable);
        final ImageView muteIndicator = (ImageView) seekViewLayout.findViewById(R.id.f_volume_mute_indicator);
        // The mute indicator is shown in its disabled state.
        muteIndicator.setEnabled(false);
        muteIndicator.setImageDrawable(mMuteDrawable);

        mVerticalSeek = (VerticalSeekBar) seekViewLayout.findViewById(R.id.volume_vertical_seekbar);
        // setSeekBarProgress detaches this listener while setting progress in code.
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);

        // The popup wraps its content horizontally and uses the configured height; its look
        // comes from the styled popup background drawable.
        mPopup = new PopupWindow(seekViewLayout, ViewGroup.LayoutParams.WRAP_CONTENT, mVolumePopupHeight);
        mPopup.setBackgroundDrawable(a.getDrawable(R.styleable.f_VolumeButton_f_popupBackground));
        // Initialize the volume on the first instance.
        final AudioManager audioManager = getAudioManager();
        // The icon matches the current music volume from construction on.
        updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Installed on the superclass because this class's setOnClickListener only stores the
        // client listener.
        super.setOnClickListener(mOnClick);
        a.recycle();

        // Observe system settings so volume changes made elsewhere are reflected here.
        mSettingsContentObserver = new SettingsContentObserver( new Handler() );
        mAccessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // set the intent filter for the broadcast receiver.
        mScreenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered and unregistered on the application context in onAttachedToWindow and
        // onDetachedFromWindow.
        mReceiver = new ScreenReceiver();
    }

    // Converts a stream volume into seek bar progress.
    private int volumeToProgress(int volume) {
        // Multiplies before dividing to keep integer precision, e.g. volume 7, seek max 100, max
        // volume 15 gives 700 / 15 = 46.
        return volume * mVerticalSeek.getMax() / mAsyncVolumeChanger.getMaxVolume();
    }

    // Reverts the seek bar to the given volume when a volume change fails.
    private final AsyncVolumeChanger.OnVolumeChangeListener mVolumeChangedListener =
            new AsyncVolumeChanger.OnVolumeChangeListener() {

                // Stamping the time makes the observer ignore the settings notification this
                // change causes.
                @Override
                public void onVolumeChangeSuccess(int volume) {
                    mLastUserChange = System.currentTimeMillis();
                }

                @Override
                public void onVolumeChangeFailed(int serviceVolume, int defaultVolume) {
                    // On failure the seek bar moves back to defaultVolume; serviceVolume is not
                    // used.
                    final int progress = volumeToProgress(defaultVolume);
                    setSeekBarProgress(progress);
                    mLastUserChange = System.currentTimeMillis();
                }
            };

    private final Runnable mFocusSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted from showVolumeControl so accessibility services move focus to the seek bar
            // once the popup is up.
            mVerticalSeek.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    };

    private final OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mSetClick != null) {
                mSetClick.onClick(v);
            }

            // The same click closes an open popup or opens a closed one.
            if (mPopup.isShowing()) {
                dismiss();
            } else {
                showVolumeControl();
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Does not call super, so mOnClick stays the installed listener.
        mSetClick = onClickListener;
    }

    private SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Inverse of volumeToProgress with truncation, e.g. progress 46 of 100 with max volume
            // 15 gives 690 / 100 = 6, not the original 7.
            final int newVolume = progress * mAsyncVolumeChanger.getMaxVolume() / seekBar.getMax();
            // Stamped before the async change so the observer skips the notification it triggers.
            mLastUserChange = System.currentTimeMillis();
            mAsyncVolumeChanger.setVolumeAsync(newVolume);
            if (mOnVolumeChangedListener != null) {
                mOnVolumeChangedListener.onVolumeChanged(newVolume);
            }

            updateVolumeIcon(newVolume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Nothing
        }
    };

    /**
     * Pushes the current music volume to seek bar and icon without firing mVolumeListener; used on
     * attach and by the observer.
     */
    void updateUiFromService(){
        final AudioManager audioManager = getAudioManager();
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setSeekBarProgress(volumeToProgress(volume));
        updateVolumeIcon(volume);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The volume may have changed while the view was detached.
        updateUiFromService();
        // Registration and unregistration both use the application context so the pair matches.
        Context context = this.getContext().getApplicationContext();

        if (context != null) {
            context.registerReceiver(mReceiver, mScreenFilter);
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null){
                // Unregistering first keeps a repeated attach from registering the observer twice.
                contentResolver.unregisterContentObserver(mSettingsContentObserver);
                contentResolver.registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mSettingsContentObserver );
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Context context = this.getContext().getApplicationContext();
        if (context != null) {
            // Undoes the receiver registration made in onAttachedToWindow.
            context.unregisterReceiver(mReceiver);
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(mSettingsContentObserver);
            }
        }
    }

    /**
     * Does nothing when the popup is hidden, so the click toggle, screen-off receiver and observer
     * can call it unconditionally.
     */
    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Shows or moves the popup first, then syncs the slider to the service volume, replaces the
     * changer and schedules the accessibility focus event.
     */
    private void showVolumeControl() {
        updateVolumePopupPosition();

        final AudioManager audioManager = getAudioManager();
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int progress = volumeToProgress(volume);
        setSeekBarProgress(progress);

        mAsyncVolumeChanger = new AsyncVolumeChanger(getContext(),
                AudioManager.STREAM_MUSIC, mVolumeChangedListener);

        if (mAccessibilityManager.isEnabled()) {
            // Dropping a pending post first means repeated opens yield one focus event 200 ms
            // after the last.
            removeCallbacks(mFocusSeekBarRunnable);
            postDelayed(mFocusSeekBarRunnable, TIMEOUT_SEND_ACCESSIBILITY_EVENT);
        }
    }

    /**
     * Gets the position for the volume popup to be displayed at
     *
     * @param pos
     *            out parameter that will eventually contain the right location
     */
    protected void getVolumePopupPosition(int[] pos) {
        // Example: button at (500, 1200), width 100, popup measured width 60 gives x = 500 + 20 =
        // 520 and y = 1200 - 900 = 300 with the default height; pos needs at least two slots.
        getLocationOnScreen(pos);
        // Measure with the largest possible size and no constraint.
        mPopup.getContentView().getRootView()
                .measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED));

        // When the popup wraps its content in a FrameLayout, the content is centered there at wrap
        // width and full height.
        if (mPopup.getContentView().getParent() instanceof FrameLayout) {
            mPopup.getContentView().setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // Center popup horizontally.
        pos[0] += (getWidth() - mPopup.getContentView().getRootView().getMeasuredWidth()) / 2;

        // Pop up of the top of the volume button.
        pos[1] -= mVolumePopupHeight;
    }

    /**
     * A hidden popup is first shown at (0, 0) against mAnchorView, then moved with update; the -1
     * sizes keep the current width and height.
     */
    private void updateVolumePopupPosition() {
        final int[] pos = new int[2];
        if(mPopup.isShowing()) {
            getVolumePopupPosition(pos);
            mPopup.update(pos[0], pos[1], -1, -1);
        } else {
            // Focusable so the popup and its seek bar can take focus.
            mPopup.setFocusable(true);
            mPopup.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, 0, 0);
            getVolumePopupPosition(pos);
            mPopup.update(pos[0], pos[1], -1, -1);
        }
    }


    /**
     * Sets the view handed to showAtLocation; it defaults to this button.
     */
    void setParentView(View v){
        mAnchorView = v;
    }

    /**
     * The listener gets each volume derived from the seek bar, not outside changes.
     */
    void setOnVolumeChangedListener(OnVolumeChangedListener listener) {
        mOnVolumeChangedListener = listener;
    }

    private void updateVolumeIcon(int value) {
        // Update icon drawable
        final int highRange = mAsyncVolumeChanger.getMaxVolume() / VOLUME_STEP_DENOMINATOR;

        if (value == 0) {
            setImageDrawable(mMuteDrawable);
        } else if (value < highRange) {
            setImageDrawable(mLowDrawable);
        } else if (value < 2 * highRange) {
            setImageDrawable(mMediumDrawable);
        } else {
            setImageDrawable(mHighDrawable);
        }
    }

    // Sets progress without triggering the callback.
    private void setSeekBarProgress(int progress) {
        // Without detaching, setProgress would call onProgressChanged, re-sending the volume and
        // restamping mLastUserChange.
        mVerticalSeek.setOnSeekBarChangeListener(null);
        mVerticalSeek.setProgress(progress);
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
    }


}
