/*
 * Builds the active-call screen's controls and keeps them in step with the call and with the
 * device's privacy mode. bind() runs setUpViewMembers, which looks up the layout's views,
 * registers each button wrapper with floatingActionButtonPanel, creates the caption, effects-menu
 * and story-time presenters when their wrappers exist in the layout, and then either runs a
 * staggered fade-in or shows everything at full alpha. Button wiring splits on avsDeviceFacade:
 * when isFireTvDevice() is true the buttons get key and focus listeners for D-pad use and the view
 * registers itself for privacy-mode changes, otherwise click listeners are used. The listener
 * classes in this package read this view's protected and package-visible fields when an event
 * fires, so each presenter is null-checked there. unbind() reverses the setup by disabling the
 * panel, stopping the timer and animations and unregistering the privacy listener.
 */
package com.amazon.comms.calling.app.view.active;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.InCallAudioOutputViewController;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveVideoCallPresenterContract;
import com.amazon.comms.calling.app.contracts.buttons.presenters.CaptionButtonPresenterContract;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.calling.app.datachannel.AMCIncallDataChannelEventListenerImpl;
import com.amazon.comms.calling.app.experiences.storytime.StoryTimeButtonPresenter;
import com.amazon.comms.calling.app.experiences.storytime.StoryTimeFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.presenters.buttons.CaptionButtonPresenter;
import com.amazon.comms.calling.app.presenters.effects.EffectsMenuPresenter;
import com.amazon.comms.calling.app.view.CallDurationView;
import com.amazon.comms.calling.app.view.CallingBaselineView;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.CaptionFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.EffectsMenuFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.app.view.buttons.MicToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.common.weblab.WeblabChecker;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;

/**
 * Abstract base for the active call screen; activeAudioCallPresenterContract and
 * activeVideoCallPresenterContract are only read in this class, never assigned, so they stay null
 * unless set from outside it.
 */
public abstract class EnhancedProcessingActiveCallView extends CallingBaselineView
    implements AvsDeviceFacade.PrivacyModeListener {


  /**
   * Fixed at construction; setUpViewMembers uses it to choose between the stagger entry animation
   * and setting the views straight to alpha 1.
   */
  private final boolean animateView;

  protected ActiveAudioCallPresenterContract activeAudioCallPresenterContract;
  protected ActiveVideoCallPresenterContract activeVideoCallPresenterContract;
  protected CaptionButtonPresenterContract captionButtonPresenterContract;
  protected EffectsMenuPresenterContract effectsMenuPresenterContract;
  /**
   * Stays null when the layout has no story_time_wrapper, and is passed on to the data channel
   * listener as null in that case.
   */
  protected StoryTimeButtonPresenter storyTimeButtonPresenterContract;
  protected View activeCallViewContainer;

  /**
   * Kept so unbind can cancel it while it is still running; it stays null when animateView is
   * false.
   */
  private Animator softStaggerOnEnterAnimator;
  protected CallDurationView callDuration;
  protected MicToggleFloatingActionButtonWrapper micToggleFloatingActionButtonWrapper;
  protected TextView contactName;
  protected TextView contactDescription;
  protected View animationButtonGroup;
  protected LinearLayout endCallWrapper;

  protected final SoftStaggerAnimator softStaggerAnimator;
  protected final FloatingActionButtonPanel floatingActionButtonPanel;
  protected final AccessibilityManager accessibilityManager;
  protected Call call;
  protected DeviceCallingService deviceCallingService;
  protected AvsDeviceFacade avsDeviceFacade;
  protected TransientPanelLayout transientPanelLayout;

  /**
   * Package-visible so EnhancedProcessingAudioOutputKeyListener can open the audio output view; it
   * is only created when isAudioTransferSupported() is true.
   */
  InCallAudioOutputViewController inCallAudioOutputViewController;
  /**
   * Built after the effects-menu and story-time presenters because it receives their current
   * values; both end-call listeners unregister it.
   */
  AMCIncallDataChannelEventListenerImpl amcIncallDataChannelEventListenerImpl;

  protected CommsLogger log = CommsLogger.getLogger(EnhancedProcessingActiveCallView.class);

  /**
   * Casts the context to Activity, so it must be one; call, the services and the animation helpers
   * are left null and animateView is false.
   */
  public EnhancedProcessingActiveCallView(Context context) {
    this((Activity) context, null, null, null, null, null, false);
  }

  public EnhancedProcessingActiveCallView(Activity activity, Call call,
      DeviceCallingService deviceCallingService, AvsDeviceFacade avsDeviceFacade,
      AnimationController animationController, AnimationFactory animationFactory,
      boolean animateView) {
    super(activity, animationController, animationFactory);
    this.animateView = animateView;
    this.call = call;
    this.deviceCallingService = deviceCallingService;
    this.avsDeviceFacade = avsDeviceFacade;
    // Created here, before bind, so every setup method can register its button wrapper with the
    // same panel.
    this.floatingActionButtonPanel = new FloatingActionButtonPanel();
    this.softStaggerAnimator = animationFactory.createSoftStaggerAnimator(getContext());
    // Read by the call-duration hover listener to check whether touch exploration is on.
    this.accessibilityManager =
        (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }


  /**
   * Views are looked up and wired here rather than in the constructor, so callDuration and the
   * buttons are null until bind has run, and unbind relies on them.
   */
  @Override
  public void bind() {
    setUpViewMembers();
  }

  @Override
  public void unbind() {
    // Buttons are disabled first, before the timer and animations are stopped.
    floatingActionButtonPanel.setNotClickable();
    callDuration.stopTimer();
    animationController.endAllAnimations();
    // Only a running animator is cancelled; its cancel listener then sets the four animated views
    // to alpha 0.
    if (softStaggerOnEnterAnimator != null && softStaggerOnEnterAnimator.isRunning()) {
      softStaggerOnEnterAnimator.cancel();
    }
    // Matches the registration in setupMuteMicButton, which also only happens when
    // isFireTvDevice() is true.
    if (avsDeviceFacade.isFireTvDevice()) {
      avsDeviceFacade.unregisterPrivacyModeListener(this);
    }
  }

  /**
   * Builds the controller that the key listener later asks to show the audio output view, then
   * attaches D-pad key and focus listeners and registers the wrapper with the panel.
   */
  private void setUpAudioOutputButton() {
    View incallAudioOutput = findViewById(R.id.incall_audio_output_wrapper);
    LinearLayout audioOutputWrapper = (LinearLayout) findViewById(R.id.audio_output_wrapper);

    inCallAudioOutputViewController =
        new InCallAudioOutputViewController(getContext(), incallAudioOutput, activeCallViewContainer,
            call, avsDeviceFacade);

    final AudioOutputFloatingActionButtonWrapper audioOutWrapper =
        new AudioOutputFloatingActionButtonWrapper(audioOutputWrapper);

    audioOutWrapper.setOnKeyListener(new EnhancedProcessingAudioOutputKeyListener(this, audioOutWrapper));

    audioOutWrapper.setOnFocusChangeListener(new EnhancedProcessingAudioOutputFocusListener(this, audioOutWrapper));

    // Starts unfocused; setupEndCallButton, run just before, gives initial focus to end-call when
    // isFireTvDevice() is true.
    audioOutWrapper.setButtonFocused(false);
    floatingActionButtonPanel.registerButton(audioOutWrapper);
  }


  /**
   * Order matters: end-call is set up first so it can take focus, the caption, effects and
   * story-time presenters are built before amcIncallDataChannelEventListenerImpl, which receives
   * two of them, and the animation is configured last once all four animated views have been
   * found.
   */
  private void setUpViewMembers() {
    this.contactName = (TextView) findViewById(R.id.contact_name);
    this.contactDescription = (TextView) findViewById(R.id.call_status);
    this.callDuration = (CallDurationView) findViewById(R.id.call_duration);
    this.animationButtonGroup = findViewById(R.id.animation_button_group);

    callDuration.setOnHoverListener(new View.OnHoverListener() {
      @Override
      public boolean onHover(View v, MotionEvent event) {
        // Under touch exploration, a single-pointer hover enter or move asks for accessibility
        // focus on the duration and consumes the event; hover exit or a multi-pointer event
        // returns false so normal handling continues.
        if (accessibilityManager.isTouchExplorationEnabled() && event.getPointerCount() == 1) {
          final int action = event.getAction();

          if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE) {
            v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            return true;
          }
        }
        return false;
      }
    });

    setupEndCallButton();
    // With audio transfer the audio output button is wired; without it the button is hidden only
    // when isFireTvDevice() is true and is otherwise left as the layout defines it.
    if (avsDeviceFacade.isAudioTransferSupported()) {

      setUpAudioOutputButton();
    } else {
      if (avsDeviceFacade.isFireTvDevice()) {
        findViewById(R.id.audio_output_wrapper).setVisibility(View.GONE);
      }
    }

    setupMuteMicButton();

    // The debug button, which starts the debugging activity, is made visible only in user-debug
    // builds.
    if (CommsLogger.isUserDebugBuild()) {
      Button debug = (Button) findViewById(R.id.debug);
      debug.setVisibility(View.VISIBLE);
      findViewById(R.id.debug).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onStartDebugView();
        }
      });
    }
    setUpCaptionButton();
    setUpEffectsMenuButton();
    setUpStoryTimeButton();

    // Receives storyTimeButtonPresenterContract and effectsMenuPresenterContract as they are now,
    // so either can be null when its wrapper is missing from the layout.
    amcIncallDataChannelEventListenerImpl =
        new AMCIncallDataChannelEventListenerImpl(call, storyTimeButtonPresenterContract,
            effectsMenuPresenterContract);


    // Name, status and button group join stagger steps 0, 1 and 2, the call duration is added as
    // chrome, and one combined animator is then taken and started.
    if (animateView) {
      softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
      softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1,
          contactDescription);
      softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2,
          animationButtonGroup);
      softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, callDuration);

      softStaggerOnEnterAnimator = softStaggerAnimator.getAnimator();
      // If the entry animation is cancelled, for example by unbind, the four views are left fully
      // transparent rather than at a partial alpha.
      softStaggerOnEnterAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animator) {
          super.onAnimationCancel(animator);
          contactName.setAlpha(0);
          contactDescription.setAlpha(0);
          animationButtonGroup.setAlpha(0);
          callDuration.setAlpha(0);
        }
      });

      softStaggerOnEnterAnimator.start();
    } else {
      // Without animation the same four views are shown at full opacity right away.
      setViewElementsAlpha(1);
    }
  }

  /**
   * When isFireTvDevice() is true the end-call button gets D-pad key and focus listeners and takes
   * initial focus; otherwise the wrapper layout gets a click listener. Either way a wrapper over
   * endCallWrapper is registered so the panel's setNotClickable reaches it.
   */
  private void setupEndCallButton() {
    endCallWrapper = ((LinearLayout) findViewById(R.id.end_call_wrapper));
    final EndCallFloatingActionButtonWrapper endCallButtonWrapper =
        new EndCallFloatingActionButtonWrapper(endCallWrapper);

    if (avsDeviceFacade.isFireTvDevice()) {

      endCallButtonWrapper.setOnKeyListener(new EnhancedProcessingEndCallKeyListener(EnhancedProcessingActiveCallView.this));

      endCallButtonWrapper.setOnFocusChangeListener(new EnhancedProcessingEndCallFocusListener(this, endCallButtonWrapper));

      // Requests view focus and marks the wrapper focused, making end-call the starting point for
      // D-pad navigation.
      endCallButtonWrapper.requestButtonFocused();
      endCallButtonWrapper.setButtonFocused(true);
      floatingActionButtonPanel.registerButton(endCallButtonWrapper);
    } else {
      endCallWrapper.setOnClickListener(new EnhancedProcessingEndCallClickListener(this, endCallButtonWrapper));
      floatingActionButtonPanel.registerButton(
          new EndCallFloatingActionButtonWrapper(endCallWrapper));
    }
  }

  /**
   * When isFireTvDevice() is true the mic button uses D-pad listeners and follows privacy mode:
   * with privacy on it is disabled and shows the mic off, otherwise the privacy overlay is hidden
   * and the mic shows on with the mute label. The view then registers for privacy changes, which
   * onChange handles and unbind undoes. Other devices use setupMicButtonWrapper.
   */
  private void setupMuteMicButton() {
    if (avsDeviceFacade.isFireTvDevice()) {

      LinearLayout micToggleWrapper = (LinearLayout) findViewById(R.id.mic_toggle_wrapper);
      micToggleFloatingActionButtonWrapper =
          new MicToggleFloatingActionButtonWrapper(micToggleWrapper);

      micToggleFloatingActionButtonWrapper.setOnKeyListener(new MicToggleKeyListener(this));

      micToggleFloatingActionButtonWrapper.setOnFocusChangeListener(new MicToggleFocusListener(this));
      micToggleFloatingActionButtonWrapper.setButtonFocused(false);
      floatingActionButtonPanel.registerButton(micToggleFloatingActionButtonWrapper);
      if (avsDeviceFacade.isPrivacyModeOn()) {
        micToggleFloatingActionButtonWrapper.setEnabled(false);
        micToggleFloatingActionButtonWrapper.setMicrophone(false);
      } else {
        setPrivacyModeLayoutVisibility(View.INVISIBLE);
        micToggleFloatingActionButtonWrapper.setButtonText(R.string.mute);
        micToggleFloatingActionButtonWrapper.setMicrophone(true);
      }
      avsDeviceFacade.registerPrivacyModeListener(this);
    } else {
      setupMicButtonWrapper();
    }
  }

  /**
   * Click-driven mic setup; a missing mic_toggle_wrapper only logs a warning and leaves
   * micToggleFloatingActionButtonWrapper null, and nothing is registered with the panel.
   */
  private void setupMicButtonWrapper() {
    LinearLayout micToggleWrapper = (LinearLayout) findViewById(R.id.mic_toggle_wrapper);
    if (micToggleWrapper == null) {
      log.w("Could not find mic_toggle_wrapper !");
      return;
    }
    micToggleFloatingActionButtonWrapper =
        new MicToggleFloatingActionButtonWrapper(micToggleWrapper);

    micToggleWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The audio presenter takes precedence when both are set; nothing happens when neither is.
        if (activeAudioCallPresenterContract != null) {
          activeAudioCallPresenterContract.toggleMic();
        } else if (activeVideoCallPresenterContract != null) {
          activeVideoCallPresenterContract.toggleMic();
        }
      }
    });

    micToggleFloatingActionButtonWrapper.setMicrophone(true);
    // The mic icon starts in the on state, and the button is enabled only while
    // deviceCallingService reports system media enabled.
    micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
    floatingActionButtonPanel.registerButton(micToggleFloatingActionButtonWrapper);
  }

  /**
   * Without caption_wrapper only a warning is logged and captionButtonPresenterContract stays
   * null, so the end-call listeners skip tearing captions down.
   */
  private void setUpCaptionButton() {
    LinearLayout captionButtonWrapper = (LinearLayout) findViewById(R.id.caption_wrapper);
    if (captionButtonWrapper != null) {
      log.d("Setting up Caption Button.");
      CaptionFloatingActionButtonWrapper captionButtonWrapper1 =
          new CaptionFloatingActionButtonWrapper(captionButtonWrapper);

      captionButtonPresenterContract = new CaptionButtonPresenter(captionButtonWrapper1);
      captionButtonWrapper1.captionButtonPresenterContract = captionButtonPresenterContract;

      floatingActionButtonPanel.registerButton(captionButtonWrapper1);
    } else {
      log.w("No caption button found!");
    }
  }

  /**
   * Sets up the effects menu Button.
   */
  private void setUpEffectsMenuButton() {
    // transientPanelLayout is looked up even when the effects menu button is absent.
    transientPanelLayout = (TransientPanelLayout) findViewById(R.id.transient_panel);
    ViewGroup effectsMenuButtonWrapper =
        (ViewGroup) findViewById(R.id.effects_menu_button_wrapper);
    if (effectsMenuButtonWrapper != null) {
      log.d("Setting up Effects menu Button.");
      EffectsMenuFloatingActionButtonWrapper effectsMenuFloatingActionButtonWrapper =
          new EffectsMenuFloatingActionButtonWrapper(effectsMenuButtonWrapper);
      // The button wrapper and the transient panel are both pointed at this same presenter
      // instance.
      effectsMenuPresenterContract = new EffectsMenuPresenter(effectsMenuFloatingActionButtonWrapper,
          transientPanelLayout, getContext(), call);
      this.transientPanelLayout.setEffectsMenuPresenterContract(effectsMenuPresenterContract);
      effectsMenuFloatingActionButtonWrapper.effectsMenuPresenterContract =
          effectsMenuPresenterContract;

      floatingActionButtonPanel.registerButton(effectsMenuFloatingActionButtonWrapper);
    } else {
      log.w("No effects menu button found!");
    }
  }

  /**
   * Sets up the storytime button.
   */
  private void setUpStoryTimeButton() {
    LinearLayout story_time_wrapper = (LinearLayout) findViewById(R.id.story_time_wrapper);
    if (story_time_wrapper != null) {
      log.d("Setting up StoryTime Button.");
      StoryTimeFloatingActionButtonWrapper storyTimeFloatingActionButtonWrapper =
          new StoryTimeFloatingActionButtonWrapper(story_time_wrapper);

      // Support is read once at setup and handed to the presenter; the button is registered with
      // the panel whether or not it is supported.
      boolean isStoryTimeSupported =
          WeblabChecker.isStoryTimeSupported(getContext());

      storyTimeButtonPresenterContract =
          new StoryTimeButtonPresenter(storyTimeFloatingActionButtonWrapper, call,
              isStoryTimeSupported);

      storyTimeFloatingActionButtonWrapper.storyTimeButtonPresenterContract =
          storyTimeButtonPresenterContract;

      floatingActionButtonPanel.registerButton(storyTimeFloatingActionButtonWrapper);
    } else {
      log.d("No storytime button found!");
    }
  }

  /**
   * Set alpha levels on contact name, contact description, the animation buttons and the call
   * duration.
   *
   * @param alpha the alpha value to apply
   */
  private void setViewElementsAlpha(float alpha) {
    contactName.setAlpha(alpha);
    contactDescription.setAlpha(alpha);
    animationButtonGroup.setAlpha(alpha);
    callDuration.setAlpha(alpha);
  }


  private void onStartDebugView() {
    Intent intent = new Intent();
    // Targets the activity by class name within this app's own package.
    intent.setClassName(getContext().getPackageName(),
        "com.amazon.comms.calling.debug.DebuggingActivity");
    getContext().startActivity(intent);
  }

  /**
   * Privacy-mode callback, acting only when isFireTvDevice() is true and the mic wrapper exists.
   * enabled=true disables the mic button, shows the privacy overlay and shows the mic off;
   * enabled=false re-enables it, hides the overlay and shows the mic on.
   */
  @Override
  public void onChange(boolean enabled) {
    if (avsDeviceFacade.isFireTvDevice() && null != micToggleFloatingActionButtonWrapper) {
      micToggleFloatingActionButtonWrapper.setEnabled(!enabled);
      if (enabled) {
        setPrivacyModeLayoutVisibility(View.VISIBLE);
        micToggleFloatingActionButtonWrapper.setMicrophone(false);
      } else {
        setPrivacyModeLayoutVisibility(View.INVISIBLE);
        // Leaving privacy mode also turns local audio back on if it was off, so the call is
        // unmuted as well.
        if (!call.getMediaStatus().isLocalAudioEnabled()) {
          call.setLocalAudioState(true);
        }
        micToggleFloatingActionButtonWrapper.setMicrophone(true);
      }
    }
  }

  /**
   * Requires the layout to contain privacy_mode_container as a RelativeLayout.
   */
  protected void setPrivacyModeLayoutVisibility(int visibility) {
    ((RelativeLayout) findViewById(R.id.privacy_mode_container)).setVisibility(visibility);

  }
}
