package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.calling.app.callViewFactory.CallViewFactoryProvider;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the calling UI's library objects: metrics, logging, view data and call view factories.
 * The generated LibraryModule_Provide*Factory classes build the same objects for the component.
 */
@dagger.Module
public final class LibraryModule {

    @Provides
    @Singleton
    MetricsManager provideMetricsManager(final Context context) {
        return new MetricsManager(context, "KnightTachyon");
    }

    @Provides
    @Singleton
    CommsLogger.CommsLoggerFactory provideCommsLoggerFactory() {
        return new CommsLogger.CommsLoggerFactoryImpl();
    }

    @Provides
    @Singleton
    SharedPreferencesViewDataManager provideSharedPreferencesViewDataManager(final Context context) {
        return new SharedPreferencesViewDataManager(context);
    }

    @Provides
    @Singleton
    CallViewFactoryProvider provideCallViewFactoryProvider() {
        return new CallViewFactoryProvider();
    }
}
