/*
 * Builds the drop-in audio call screen: the constructor hides every surface view and inflates the
 * layout into this view, and bind then wires the contact text, the media listener, the transient
 * button panel and the RTT text box list. The transient panel is state shared across the
 * lifecycle: bind schedules its dismissal and hides it, onVisible shows it, and onHidden and
 * unbind cancel the pending dismissal. Local media status updates drive the mic button, and
 * setUpRtt binds the RTT text boxes and lets a touch on the surrounding layout close the keyboard.
 */
package com.amazon.comms.calling.app.view.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.NullTextView;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.ActiveCallFloatingButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * This class represents an AudioCallView in DropIn mode.
 */
public class NormalScreenDropInAudioCallView extends ActiveCallView implements MediaListener
{
    /**
     * The TransientPanlLayout wrapping the view
     */
    private TransientPanelLayout transientPanelLayout;

    /*
     * View that wraps RTT textboxes.
     * Used to handle dismissal of keyboard through touching the layout when Rtt call is connected.
     * Initialized only if call is RTT.
     */
    private View viewLayout;

    /**
     * Constructor to be used by the framework directly
     */
    public NormalScreenDropInAudioCallView(final Context context)
    {
        this(context, null, null, null, null, null, null);
    }

    public NormalScreenDropInAudioCallView(final Context context,
                                           final Call call,
                                           final Boolean videoCapable,
                                           final AnimationController activeCallAnimationController,
                                           final AnimationFactory animationFactory,
                                           final SurfaceViewsManager surfaceViewsManager,
                                           final AvsDeviceFacade deviceFacade)
    {
        super(context, deviceFacade, call, videoCapable, activeCallAnimationController, animationFactory);

        surfaceViewsManager.hideAll(false);

        setId(R.id.dropin_audio_call_view_wrapper);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls here and in bind search that tree.
        layoutInflater.inflate(R.layout.drop_in_active_audio_call_view, this);

        activeCallViewContainer = findViewById(R.id.dropin_audio_call_view);
    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService)
    {
        super.bind(deviceCallingService);

        // The panel exists only after inflation, so it is looked up here. dismissAfterDelay
        // schedules it to close on its own, and unbind and onHidden cancel that schedule.
        transientPanelLayout = (TransientPanelLayout) findViewById(R.id.transient_panel);
        transientPanelLayout.dismissAfterDelay();

        contactName.setMaxLines(getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_audio_contact_description_max_lines));

        // The description shows the camera-disabled message when the device facade reports the
        // camera is not permitted, and the drop-in label otherwise.
        if (!deviceFacade.isCameraPermitted())
        {
            contactDescription.setText(R.string.camera_disabled_in_settings);
        }
        else
        {
            contactDescription.setText(R.string.drop_in);
        }

        // Pairs with the unregister in unbind. Without this registration, onMediaStatusUpdated
        // would never reach the mic button.
        call.registerMediaListener(this);

        // Animate the onscreen items in a stagger order.
        final SoftStaggerAnimator resetView = new SoftStaggerAnimator(getContext());
        // contactName is placed in sequence 0 and contactDescription in sequence 1, so the name
        // animates before the description.
        resetView.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        resetView.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        resetView.getAnimator().start();

        // rttTextBoxList is assigned in setUpRtt only for RTT calls. For other calls the panel
        // receives whatever value the field already holds.
        transientPanelLayout.setRttTextBoxList(rttTextBoxList);

        // The fourth argument is a NullTextView, which gives the buttons animation a call duration
        // view that this layout does not contain.
        transientPanelLayout.registerView(new ActiveCallFloatingButtonsAnimatableView(findViewById(R.id.button_group),
                findViewById(R.id.call_data),
                findViewById(R.id.animation_button_group),
                new NullTextView(getContext())));

        // The panel starts hidden, and onVisible shows it again.
        transientPanelLayout.hide();
    }

    @Override
    public void unbind()
    {
        super.unbind();

        call.unregisterMediaListener(this);
        transientPanelLayout.cancelDismissal();
    }

    @Override
    public void onVisible()
    {
        super.onVisible();

        transientPanelLayout.show();
    }

    @Override
    public void onHidden()
    {
        super.onHidden();

        transientPanelLayout.cancelDismissal();
    }

    @Override
    public void onMediaStatusUpdated(final Call call, final Call.Side side, final MediaStatus status,
                                     final MediaStateChangeTrigger cause)
    {
        // Only local-side updates change the mic button, and they are ignored on a Fire TV device.
        if (side == Call.Side.Local && !deviceFacade.isFireTvDevice())
        {
            setMicToggleState(status.isLocalAudioEnabled());
        }
    }

    /**
     * Handles mic FloatingActionButton state based on whether mic is on or off
     *
     * @param status boolean value used to update mic toggle state
     */
    private void setMicToggleState(final boolean status)
    {
        // The mic button wrapper may be absent, and then the update is dropped. When it is
        // present, its enabled state follows isSystemMediaEnabled, so the button is disabled while
        // system media is off.
        if (micToggleFloatingActionButtonWrapper != null)
        {
            micToggleFloatingActionButtonWrapper.setMicrophone(status);
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    @Override
    protected void setUpRtt()
    {
        // An RTT call registers the presenter as the call's text listener and shows the RTT toast.
        // Any other call gets the unsupported toast instead.
        if (RealTimeTextPresenter.isRTTCall(call))
        {
            call.registerRealTimeTextListener(realTimeTextPresenter);
            realTimeTextPresenter.showRTTEnabledToastIfNecessary();
            viewLayout = findViewById(R.id.view_layout);
            rttTextBoxList = (RttTextBoxList) findViewById(R.id.rtt_text_box_list);

            // Binding and the touch handler are set up only when both views exist in the layout.
            if (rttTextBoxList != null && viewLayout != null)
            {
                rttTextBoxList.bind(call, realTimeTextPresenter);
                rttTextBoxList.setShouldShowCallData(true);
                rttTextBoxList.show();

                viewLayout.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(final View view, final MotionEvent motionEvent)
                    {
                        rttTextBoxList.hideKeyboard();
                        // Returning false leaves the touch unconsumed, so it continues through
                        // normal dispatch after the keyboard is hidden.
                        return false;
                    }
                });
            }
        }
        else
        {
            realTimeTextPresenter.showRTTUnsupportedToastIfNecessary(call);
        }
    }

    /**
     * This and the following MediaListener callbacks are empty, because the view acts only on
     * media status updates.
     */
    @Override
    public void onMediaStatsUpdated(final Call call)
    {

    }

    @Override
    public void onFirstFrameReceived(final Call.Side side)
    {

    }

    @Override
    public void onFirstFrameRendered(final Call.Side side)
    {

    }

    @Override
    public void onRemoteFrameResolutionChanged(final int i, final int i1, final int i2)
    {

    }

    @Override
    public void onLocalFrameResolutionChanged(final int i, final int i1, final int i2)
    {

    }

    @Override
    public void onDtmfTonesSent(final Call call, final String s, final int i, final int i1)
    {

    }

    @Override
    public void onVideoEffectChanged(final Call call)
    {

    }

    @Override
    public void onCameraSwitchDone(final boolean b)
    {

    }

    @Override
    public void onCameraSwitchError(final String s)
    {

    }
}
