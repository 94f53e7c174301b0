/*
 * Implements CallingComponent by building, once per component, a graph of providers and member
 * injectors from an ApplicationModule and a LibraryModule, then filling the fields of
 * already-constructed objects when each inject overload is called. Builder collects both modules,
 * and build runs initialize. Initialize wires context-dependent objects such as MetricsManager,
 * the shared-preferences view data manager and the caption and RTT settings through DoubleCheck,
 * so each is created at most once per component and shared by every injector that takes it. Each
 * inject overload only delegates to its injector, and every injector is set up during
 * construction, before any inject call can happen.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.announcement.app.ComposeAnnouncementActivity;
import com.amazon.comms.announcement.app.ComposeAnnouncementActivity_MembersInjector;
import com.amazon.comms.calling.app.CallingActivity;
import com.amazon.comms.calling.app.CallingActivity_MembersInjector;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.CallingSingleton_MembersInjector;
import com.amazon.comms.calling.app.CallingUiNotificationManager;
import com.amazon.comms.calling.app.CallingUiNotificationManager_MembersInjector;
import com.amazon.comms.calling.app.EnhancedProcessingOptInActivity;
import com.amazon.comms.calling.app.EnhancedProcessingOptInActivity_MembersInjector;
import com.amazon.comms.calling.app.ViewController;
import com.amazon.comms.calling.app.ViewController_MembersInjector;
import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings_MembersInjector;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettingsUtil;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettingsUtil_MembersInjector;
import com.amazon.comms.calling.app.callViewFactory.CallViewFactoryProvider;
import com.amazon.comms.calling.app.datachannel.AMCIncallDataChannelEventListenerImpl;
import com.amazon.comms.calling.app.experiences.storytime.StoryTimeButtonPresenter;
import com.amazon.comms.calling.app.experiences.storytime.StoryTimeButtonPresenter_MembersInjector;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter_MembersInjector;
import com.amazon.comms.calling.app.presenters.buttons.CaptionButtonPresenter;
import com.amazon.comms.calling.app.presenters.buttons.CaptionButtonPresenter_MembersInjector;
import com.amazon.comms.calling.app.presenters.effects.EffectsMenuPresenter;
import com.amazon.comms.calling.app.presenters.effects.EffectsMenuPresenter_MembersInjector;
import com.amazon.comms.calling.app.sim.SimClientConnectionManagerImpl_Factory;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.TransientPanelLayout_MembersInjector;
import com.amazon.comms.calling.app.view.active.ActiveVideoUiManager;
import com.amazon.comms.calling.app.view.active.ActiveVideoUiManager_MembersInjector;
import com.amazon.comms.common.network.ACMSClient;
import com.amazon.comms.common.network.ACMSClient_MembersInjector;
import com.amazon.comms.common.network.AuthHeaderProvider;
import com.amazon.comms.common.network.AuthHeaderProvider_MembersInjector;
import com.amazon.comms.common.network.MediaStorageServiceClient;
import com.amazon.comms.common.network.MediaStorageServiceClient_MembersInjector;
import com.amazon.comms.common.utils.MAPUtilities_Factory;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.messaging.app.ComposeMessagingActivity;
import com.amazon.comms.messaging.app.ComposeMessagingActivity_MembersInjector;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCallingComponent implements CallingComponent {
  /**
   * Wrapped in DoubleCheck, so the metrics, view data, caption and RTT providers and several
   * injectors all receive the same Context instance.
   */
  private Provider<Context> providesContextProvider;

  /**
   * Memoized and shared by the CallingSingleton, activity, caption, story time and opt-in
   * injectors, so they all see one MetricsManager.
   */
  private Provider<MetricsManager> provideMetricsManagerProvider;

  private Provider<CommsLogger.CommsLoggerFactory> provideCommsLoggerFactoryProvider;

  /**
   * Shared by the ViewController, notification manager, TransientPanelLayout and
   * ActiveVideoUiManager injectors, so all four use one manager.
   */
  private Provider<SharedPreferencesViewDataManager>
      provideSharedPreferencesViewDataManagerProvider;

  private Provider<CallViewFactoryProvider> provideCallViewFactoryProvider;

  private Provider<CaptionSettings> provideCaptionSettingsProvider;

  private Provider<RTTSettings> provideRTTSettingsProvider;

  /**
   * Each injector field is assigned once in initialize and reused by every later call to the
   * matching inject overload.
   */
  private MembersInjector<CallingSingleton> callingSingletonMembersInjector;

  private MembersInjector<CallingActivity> callingActivityMembersInjector;

  private MembersInjector<ComposeAnnouncementActivity> composeAnnouncementActivityMembersInjector;

  private MembersInjector<ComposeMessagingActivity> composeMessagingActivityMembersInjector;

  private MembersInjector<ViewController> viewControllerMembersInjector;

  private MembersInjector<CallingUiNotificationManager> callingUiNotificationManagerMembersInjector;

  private MembersInjector<CaptionButtonPresenter> captionButtonPresenterMembersInjector;

  private MembersInjector<RealTimeTextPresenter> realTimeTextPresenterMembersInjector;

  private MembersInjector<RTTSettings> rTTSettingsMembersInjector;

  private MembersInjector<CaptionSettingsUtil> captionSettingsUtilMembersInjector;

  private MembersInjector<StoryTimeButtonPresenter> storyTimeButtonPresenterMembersInjector;

  private MembersInjector<TransientPanelLayout> transientPanelLayoutMembersInjector;

  private MembersInjector<MediaStorageServiceClient> mediaStorageServiceClientMembersInjector;

  private MembersInjector<AuthHeaderProvider> authHeaderProviderMembersInjector;

  private MembersInjector<ACMSClient> aCMSClientMembersInjector;

  private MembersInjector<ActiveVideoUiManager> activeVideoUiManagerMembersInjector;

  private MembersInjector<EffectsMenuPresenter> effectsMenuPresenterMembersInjector;

  private MembersInjector<EnhancedProcessingOptInActivity>
      enhancedProcessingOptInActivityMembersInjector;

  /**
   * The byte argument is ignored; this only forwards to the private constructor so that code
   * outside the class can reach it.
   */
  public DaggerCallingComponent(Builder builder, byte b) {
    this(builder);
  }

  private DaggerCallingComponent(Builder builder) {
    // All wiring happens here, so the component is usable as soon as construction returns.
    initialize(builder);
  }

  public static Builder builder() {
    // The zero byte only selects Builder's package-private constructor and carries no meaning.
    return new Builder((byte) 0);
  }

  /**
   * Order matters: each create call reads the provider fields as they stand at that moment. A
   * provider must therefore be assigned before any provider or injector that consumes it. For
   * example, moving the shared-preferences provider assignment below the ViewController injector
   * would hand that injector a null provider. Nothing is constructed here, because DoubleCheck
   * defers each module factory until its first get().
   */
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first get() result and returns it on every later call, so the
    // module's Context is fetched once.
    this.providesContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesContextFactory.create(builder.applicationModule));

    // Takes providesContextProvider, which must already be assigned above.
    this.provideMetricsManagerProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideMetricsManagerFactory.create(
                builder.libraryModule, providesContextProvider));

    this.provideCommsLoggerFactoryProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideCommsLoggerFactoryFactory.create(builder.libraryModule));

    this.callingSingletonMembersInjector =
        CallingSingleton_MembersInjector.create(
            provideMetricsManagerProvider, provideCommsLoggerFactoryProvider);

    // SimClientConnectionManagerImpl_Factory is passed directly rather than through DoubleCheck,
    // so this component adds no caching for that dependency.
    this.callingActivityMembersInjector =
        CallingActivity_MembersInjector.create(
            provideMetricsManagerProvider,
            provideCommsLoggerFactoryProvider,
            SimClientConnectionManagerImpl_Factory.create());

    this.composeAnnouncementActivityMembersInjector =
        ComposeAnnouncementActivity_MembersInjector.create(
            provideMetricsManagerProvider, provideCommsLoggerFactoryProvider);

    this.composeMessagingActivityMembersInjector =
        ComposeMessagingActivity_MembersInjector.create(
            provideMetricsManagerProvider, provideCommsLoggerFactoryProvider);

    // Only needs to precede the four injectors below that take it.
    this.provideSharedPreferencesViewDataManagerProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideSharedPreferencesViewDataManagerFactory.create(
                builder.libraryModule, providesContextProvider));

    this.provideCallViewFactoryProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideCallViewFactoryProviderFactory.create(builder.libraryModule));

    this.viewControllerMembersInjector =
        ViewController_MembersInjector.create(
            provideSharedPreferencesViewDataManagerProvider, provideCallViewFactoryProvider);

    this.callingUiNotificationManagerMembersInjector =
        CallingUiNotificationManager_MembersInjector.create(
            provideSharedPreferencesViewDataManagerProvider);

    // Used by both the CaptionButtonPresenter and EffectsMenuPresenter injectors, so both share
    // one CaptionSettings.
    this.provideCaptionSettingsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideCaptionSettingsFactory.create(
                builder.applicationModule, providesContextProvider));

    this.captionButtonPresenterMembersInjector =
        CaptionButtonPresenter_MembersInjector.create(
            provideMetricsManagerProvider, provideCaptionSettingsProvider, providesContextProvider);

    this.provideRTTSettingsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRTTSettingsFactory.create(
                builder.applicationModule, providesContextProvider));

    this.realTimeTextPresenterMembersInjector =
        RealTimeTextPresenter_MembersInjector.create(
            provideRTTSettingsProvider, providesContextProvider);

    // Objects passed to inject(RTTSettings) receive only the shared Context.
    this.rTTSettingsMembersInjector = RTTSettings_MembersInjector.create(providesContextProvider);

    this.captionSettingsUtilMembersInjector =
        CaptionSettingsUtil_MembersInjector.create(
            provideMetricsManagerProvider, providesContextProvider);

    this.storyTimeButtonPresenterMembersInjector =
        StoryTimeButtonPresenter_MembersInjector.create(provideMetricsManagerProvider);

    this.transientPanelLayoutMembersInjector =
        TransientPanelLayout_MembersInjector.create(provideSharedPreferencesViewDataManagerProvider);

    // MAPUtilities_Factory.create() is called separately for each of the three network clients and
    // is not wrapped in DoubleCheck, so this component adds no caching over it.
    this.mediaStorageServiceClientMembersInjector =
        MediaStorageServiceClient_MembersInjector.create(MAPUtilities_Factory.create());

    this.authHeaderProviderMembersInjector =
        AuthHeaderProvider_MembersInjector.create(MAPUtilities_Factory.create());

    this.aCMSClientMembersInjector = ACMSClient_MembersInjector.create(MAPUtilities_Factory.create());

    this.activeVideoUiManagerMembersInjector =
        ActiveVideoUiManager_MembersInjector.create(provideSharedPreferencesViewDataManagerProvider);

    this.effectsMenuPresenterMembersInjector =
        EffectsMenuPresenter_MembersInjector.create(provideCaptionSettingsProvider);

    this.enhancedProcessingOptInActivityMembersInjector =
        EnhancedProcessingOptInActivity_MembersInjector.create(provideMetricsManagerProvider);
  }

  /**
   * Fills the fields of an object the caller already built; it does not create the object.
   */
  @Override
  public void inject(CallingSingleton target) {
    callingSingletonMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CallingActivity target) {
    callingActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ComposeAnnouncementActivity target) {
    composeAnnouncementActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ComposeMessagingActivity target) {
    composeMessagingActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ViewController target) {
    viewControllerMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CallingUiNotificationManager target) {
    callingUiNotificationManagerMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CaptionButtonPresenter target) {
    captionButtonPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(RealTimeTextPresenter target) {
    realTimeTextPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(RTTSettings target) {
    rTTSettingsMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CaptionSettingsUtil target) {
    captionSettingsUtilMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(StoryTimeButtonPresenter target) {
    storyTimeButtonPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TransientPanelLayout target) {
    transientPanelLayoutMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MediaStorageServiceClient target) {
    mediaStorageServiceClientMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AuthHeaderProvider target) {
    authHeaderProviderMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ACMSClient target) {
    aCMSClientMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ActiveVideoUiManager target) {
    activeVideoUiManagerMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AMCIncallDataChannelEventListenerImpl target) {
    // No injector field exists for this type, so a no-op injector is used and the target is left
    // unchanged.
    MembersInjectors.<AMCIncallDataChannelEventListenerImpl>noOp().injectMembers(target);
  }

  @Override
  public void inject(EffectsMenuPresenter target) {
    effectsMenuPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(EnhancedProcessingOptInActivity target) {
    enhancedProcessingOptInActivityMembersInjector.injectMembers(target);
  }

  /**
   * Both modules must be supplied before build; calling a setter again replaces the earlier value.
   */
  public static final class Builder {
    public ApplicationModule applicationModule;

    public LibraryModule libraryModule;

    Builder(byte b) {
      this();
    }

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException on a null module, so the null checks in build
      // only catch a setter that was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder libraryModule(LibraryModule libraryModule) {
      this.libraryModule = Preconditions.checkNotNull(libraryModule);
      return this;
    }

    public CallingComponent build() {
      // Fails fast with the module's canonical name instead of letting initialize pass a null
      // module into the factories.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (libraryModule == null) {
        throw new IllegalStateException(LibraryModule.class.getCanonicalName() + " must be set");
      }
      // Each build call creates a separate component with its own memoized instances, so two
      // components do not share a Context, MetricsManager or settings object.
      return new DaggerCallingComponent(this);
    }
  }
}
