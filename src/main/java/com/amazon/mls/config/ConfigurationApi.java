/*
 * Holds the process-wide runtime settings, event metadata and logger factory, filled in once by
 * GlobalInstanceBuilder.buildOnce. Before that, all three getters return null and isConfigured is
 * false. Components that must act on configuration register an InitializationListener. It runs
 * inside buildOnce after the fields are set, or at once if registration happens later. Both paths
 * hold initializationLock, so the configuration step neither skips a listener nor calls one twice.
 */
package com.amazon.mls.config;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.defaults.DefaultLoggerFactory;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.metadata.EmptyMetadata;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration API singleton.
 */
public class ConfigurationApi {

    /**
     * Volatile so the unsynchronized getters see the flag; it is only written in buildOnce under
     * initializationLock, after the three fields are assigned.
     */
    private volatile boolean isConfigured;

    private final CopyOnWriteArrayList<InitializationListener> initializationListeners;
    private final Object initializationLock;

    private ConfigurationApi() {
        isConfigured = false;
        initializationListeners = new CopyOnWriteArrayList<>();
        initializationLock = new Object();
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final ConfigurationApi INSTANCE = new ConfigurationApi();
    }

    public interface InitializationListener {
        void initializationComplete();
    }

    /**
     * Returns this singleton's instance.
     *
     * @return The instance.
     */
    public static ConfigurationApi getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Plain fields, published through the volatile isConfigured write that follows their
     * assignment in buildOnce, so a getter that sees true also sees these values.
     */
    private LoggerFactory loggerFactory = null;
    private RuntimeSettings runtimeSettings = null;
    private EventMetadata eventMetadata = null;


    public void addInitializationListener(InitializationListener listener) {
        synchronized (initializationLock) {
            initializationListeners.add(listener);
            // Checking the flag under the same lock buildOnce holds means a listener added during
            // configuration is either in the list before the notification loop runs or sees
            // isConfigured true here.
            if (isConfigured) {
                listener.initializationComplete();
            }
        }
    }

    public boolean isConfigured() {
        synchronized (initializationLock) {
            return isConfigured;
        }
    }

    public RuntimeSettings getRuntimeSettings() {
        return isConfigured ? this.runtimeSettings : null;
    }


    public EventMetadata getEventMetadata() {
        return isConfigured ? this.eventMetadata : null;
    }


    public LoggerFactory getLoggerFactory() {
        return isConfigured ? this.loggerFactory : null;
    }

    public static class GlobalInstanceBuilder {
        private RuntimeSettings runtimeSettings = null;
        private EventMetadata eventMetadata = null;
        private LoggerFactory loggerFactory = null;

        /**
         * Creates a new Instance Builder.
         *
         * @param config
         *            The {@link RuntimeSettings}.
         * @throws IllegalArgumentException
         *            Throws if {@link RuntimeSettings} is null.
         */
        public GlobalInstanceBuilder(RuntimeSettings config) {
            if (config == null)
                throw new IllegalArgumentException("MLS can't run with a null RuntimeSettings.");
            runtimeSettings = config;
            eventMetadata = null;
            loggerFactory = null;
        }


        /**
         * Sets the {@link EventMetadata} associated with these settings.
         *
         */
        public GlobalInstanceBuilder withEventMetadata(EventMetadata metadata) {
            if (metadata == null)
                throw new IllegalArgumentException("MLS can't run with a null EventMetadata.");
            this.eventMetadata = metadata;
            return this;
        }

        /**
         * Sets the custom {@link LoggerFactory}.
         *
         */
        public GlobalInstanceBuilder withCustomLoggerFactory(LoggerFactory loggerFactory) {
            if (loggerFactory == null)
                throw new IllegalArgumentException("MLS can't run with a null LoggerFactory. Please consider leaving MLS use the default LoggerFactory!");
            this.loggerFactory = loggerFactory;
            return this;
        }


        /**
         * Configures the {@link ConfigurationApi} singleton once. <br>
         * Later calls return the already configured instance unchanged.
         *
         * @return the MLS Configuration API singleton. <br>
         */
        public ConfigurationApi buildOnce() {
            final ConfigurationApi configurationApi = getInstance();

            synchronized (configurationApi.initializationLock) {
                // A repeated call keeps the first configuration, and this builder's settings are
                // discarded.
                if(configurationApi.isConfigured){
                    return getInstance();
                }

                // Unset metadata or factory fall back to EmptyMetadata and to a
                // DefaultLoggerFactory built from these runtime settings.
                if(this.eventMetadata == null){
                    LogcatProxy.log("Defaulting to empty metadata");
                    this.eventMetadata = new EmptyMetadata();
                }

                if(this.loggerFactory == null){
                    LogcatProxy.log("Using DefaultLoggerFactory");
                    this.loggerFactory = new DefaultLoggerFactory(this.runtimeSettings);
                }

                configurationApi.runtimeSettings = this.runtimeSettings;
                configurationApi.eventMetadata = this.eventMetadata;
                configurationApi.loggerFactory = this.loggerFactory;
                // The flag is set only after all three fields, so a reader never sees it true with
                // unset fields.
                configurationApi.isConfigured = true;

                // Listeners run synchronously on this thread while the lock is held;
                // BufferedLogger's listener, for example, only hands its flush task to its
                // executor.
                for (InitializationListener listener : configurationApi.initializationListeners) {
                    listener.initializationComplete();
                }

                LogcatProxy.logForAutomation("Configuring Nexus logger with source group: " + runtimeSettings.getApplicationId());
                return getInstance();
            }
        }
    }
}
