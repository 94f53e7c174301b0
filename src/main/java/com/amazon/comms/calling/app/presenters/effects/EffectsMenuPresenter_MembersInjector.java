/*
 * Dagger members injector for EffectsMenuPresenter: it sets captionSettings from the provider
 * passed to create, the only way to build one since the constructor is private.
 */
package com.amazon.comms.calling.app.presenters.effects;

import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EffectsMenuPresenter_MembersInjector implements MembersInjector<EffectsMenuPresenter> {
    private final Provider<CaptionSettings> captionSettingsProvider;

    private EffectsMenuPresenter_MembersInjector(Provider<CaptionSettings> captionSettingsProvider) {

        this.captionSettingsProvider = captionSettingsProvider;
    }

    @Override
    public void injectMembers(EffectsMenuPresenter instance) {
        // A null target fails fast before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls the provider again on every injection.
        instance.captionSettings = this.captionSettingsProvider.get();
    }

    public static MembersInjector<EffectsMenuPresenter> create(Provider<CaptionSettings> captionSettingsProvider) {
        return new EffectsMenuPresenter_MembersInjector(captionSettingsProvider);
    }
}
