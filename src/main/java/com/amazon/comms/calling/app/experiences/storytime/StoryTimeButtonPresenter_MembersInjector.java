/*
 * Sets a StoryTimeButtonPresenter's metricsManager field from a provider. create wraps the
 * provider, and each injectMembers call takes one value from it and assigns it, so the field is
 * filled only once injection runs. A null presenter is rejected with a NullPointerException before
 * the provider is touched.
 */
package com.amazon.comms.calling.app.experiences.storytime;

import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryTimeButtonPresenter_MembersInjector implements MembersInjector<StoryTimeButtonPresenter> {
    private final Provider<MetricsManager> metricsManagerProvider;

    @Override
    public final void injectMembers(StoryTimeButtonPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.metricsManager = this.metricsManagerProvider.get();
    }

    private StoryTimeButtonPresenter_MembersInjector(Provider<MetricsManager> metricsManagerProvider) {
        this.metricsManagerProvider = metricsManagerProvider;
    }

    public static MembersInjector<StoryTimeButtonPresenter> create(Provider<MetricsManager> metricsManagerProvider) {
        return new StoryTimeButtonPresenter_MembersInjector(metricsManagerProvider);
    }
}
