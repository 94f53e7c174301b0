/*
 * Declares the Dagger component that fills the injected fields of calling, messaging, announcement
 * and network classes, using bindings from ApplicationModule, LibraryModule and AlexaModule. Each
 * inject method takes an object that already exists and sets its dependencies; it does not create
 * that object. Because the component is scoped @Singleton, @Singleton bindings such as
 * CaptionSettings and RTTSettings are shared by every object injected through one component
 * instance.
 */
package com.amazon.comms.common.dagger;

import com.amazon.comms.announcement.app.ComposeAnnouncementActivity;
import com.amazon.comms.calling.app.CallingActivity;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.CallingUiNotificationManager;
import com.amazon.comms.calling.app.EnhancedProcessingOptInActivity;
import com.amazon.comms.calling.app.ViewController;
import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettingsUtil;
import com.amazon.comms.calling.app.datachannel.AMCIncallDataChannelEventListenerImpl;
import com.amazon.comms.calling.app.experiences.storytime.StoryTimeButtonPresenter;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.presenters.buttons.CaptionButtonPresenter;
import com.amazon.comms.calling.app.presenters.effects.EffectsMenuPresenter;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.active.ActiveVideoUiManager;
import com.amazon.comms.common.network.ACMSClient;
import com.amazon.comms.common.network.AuthHeaderProvider;
import com.amazon.comms.common.network.MediaStorageServiceClient;
import com.amazon.comms.messaging.app.ComposeMessagingActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Dagger component that injects calling dependencies.
 */
@Singleton
@Component(modules = { ApplicationModule.class, LibraryModule.class , AlexaModule.class})
public interface CallingComponent {
    void inject(ComposeAnnouncementActivity activity);

    // Android constructs activities itself, so Dagger can only fill their fields through a
    // members-injection method like this one.
    void inject(CallingActivity callingActivity);

    void inject(CallingSingleton callingSingleton);

    void inject(CallingUiNotificationManager callingUiNotificationManager);

    void inject(EnhancedProcessingOptInActivity enhancedProcessingOptInActivity);

    void inject(ViewController viewController);

    // ApplicationModule also provides RTTSettings, but it builds it with new, and Dagger does not
    // member-inject objects returned from @Provides methods, so that instance's fields are set
    // only if this method is called on it.
    void inject(RTTSettings rttSettings);

    // This takes the concrete CaptionSettingsUtil rather than the CaptionSettings interface,
    // because members injection fills only the fields of the declared parameter type.
    void inject(CaptionSettingsUtil captionSettings);

    void inject(AMCIncallDataChannelEventListenerImpl amcIncallDataChannelEventListener);

    void inject(StoryTimeButtonPresenter storyTimeButtonPresenter);

    void inject(RealTimeTextPresenter realTimeTextPresenter);

    void inject(CaptionButtonPresenter captionButtonPresenter);

    void inject(EffectsMenuPresenter effectsMenuPresenter);

    void inject(TransientPanelLayout transientPanelLayout);

    void inject(ActiveVideoUiManager activeVideoUiManager);

    void inject(ACMSClient acmsClient);

    void inject(AuthHeaderProvider authHeaderProvider);

    void inject(MediaStorageServiceClient mediaStorageServiceClient);

    void inject(ComposeMessagingActivity mActivity);
}
