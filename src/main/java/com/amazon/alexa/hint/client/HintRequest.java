/*
 * Describes one hint query, built only through Builder. Domain, event type, application, limit,
 * the send flags, retrievers, locale and country of residence are fixed once built. The package
 * info retriever, package name and package version stay settable so that GetHintsAsyncTask can
 * fill them in later.
 */
package com.amazon.alexa.hint.client;

import com.amazon.alexa.hint.client.impressions.DefaultPackageInfoRetriever;
import com.amazon.alexa.hint.client.impressions.PackageInfoRetriever;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;

public class HintRequest {

    /**
     * Event type supplied by the one-argument Builder constructor.
     */
    public static final String DEFAULT_EVENT_TYPE = "In_Focus";

    private final String mDomainName;
    private final String mApplication;
    private final String mEventType;
    private final int mLimit;
    private final boolean mSendWakeword;
    private final boolean mSendLocale;
    private final WakewordRetriever mWakewordRetriever;
    private final FreetimeModeRetriever mFreetimeModeRetriever;
    private final Locale mLocale;

    /**
     * JsonIgnore keeps the retriever out of Jackson serialization of the request.
     */
    @JsonIgnore
    private PackageInfoRetriever mPackageInfoRetriever;
    private String mClientPackageName;
    private String mClientPackageVersion;
    private final String mCor;

    // Well known Hint service domains
    @Deprecated
    public static final String DOMAIN_TIMERS = "TIMERS";
    @Deprecated
    public static final String DOMAIN_ALARMS = "ALARMS";
    @Deprecated
    public static final String DOMAIN_WEATHER = "WEATHER";
    @Deprecated
    public static final String DOMAIN_TRAFFIC = "TRAFFIC";
    @Deprecated
    public static final String DOMAIN_MUSIC = "MUSIC";
    @Deprecated
    public static final String DOMAIN_SPORTS = "SPORTS";

    /**
     * Private, so instances come from Builder.build, with the builder's null checks and defaults
     * applied.
     */
    private HintRequest(String domainName, String application, String eventType, int limit, boolean sendWakeword, boolean sendLocale,
                        WakewordRetriever wakewordRetriever, Locale locale, PackageInfoRetriever packageInfoRetriever, String clientPackageName,
                        String clientPackageVersion, FreetimeModeRetriever freetimeModeRetriever, String countryOfResidence) {
        mDomainName = domainName;
        mApplication = application;
        mEventType = eventType;
        mLimit = limit;
        mSendWakeword = sendWakeword;
        mSendLocale = sendLocale;
        mWakewordRetriever = wakewordRetriever;
        mLocale = locale;
        mPackageInfoRetriever = packageInfoRetriever;
        mClientPackageName = clientPackageName;
        mClientPackageVersion = clientPackageVersion;
        mFreetimeModeRetriever = freetimeModeRetriever;
        mCor = countryOfResidence;
    }

    /**
     * Domain name constrains the type of hints that the requestor is interested in.
     */
    public String getDomainName() {
        return mDomainName;
    }

    /**
     * Application name identifies the requestor application.
     */
    public String getApplication() {
        return mApplication;
    }

    /**
     * Event type describes the type of event associated with the request.
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * Limit governs the number of hints that are returned in a request.
     */
    public int getLimit() {
        // -1 when the builder's setLimit was never called; otherwise positive.
        return mLimit;
    }

    /**
     * the Country Of Residence associated with the request.
     */
    public String getCountryOfResidence() {
        return mCor;
    }

    /**
     * Get wakeword retriever.
     */
    WakewordRetriever getWakewordRetriever() {
        return mWakewordRetriever;
    }

    /**
     *
     * @return Retriever to fetch freetime mode
     */
    FreetimeModeRetriever getFreetimeModeRetriever() {
        return mFreetimeModeRetriever;
    }

    /**
     * If not set, the system default value is used.
     */
    Locale getLocale() {
        // The locale is captured when the Builder is constructed, not when the request is sent,
        // unless setLocale replaced it, possibly with null.
        return mLocale;
    }

    boolean shouldSendWakeword() {
        return mSendWakeword;
    }

    boolean shouldSendLocale() {
        return mSendLocale;
    }

    @JsonIgnore
    public PackageInfoRetriever getPackageInfoRetriever() {
        return mPackageInfoRetriever;
    }

    /**
     * Unlike build, this setter adds no default. A null set here makes the package lookups in
     * GetHintsAsyncTask throw, which that task catches and only logs.
     */
    public void setPackageInfoRetriever(final PackageInfoRetriever packageInfoRetriever) {
        mPackageInfoRetriever = packageInfoRetriever;
    }

    public String getClientPackageName() {
        return mClientPackageName;
    }

    /**
     * GetHintsAsyncTask calls this when the name is null or empty.
     */
    public void setClientPackageName(final String clientPackageName) {
        mClientPackageName = clientPackageName;
    }

    public String getClientPackageVersion() {
        return mClientPackageVersion;
    }

    public void setClientPackageVersion(final String clientPackageVersion) {
        mClientPackageVersion = clientPackageVersion;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("domain name:");
        builder.append(mDomainName);
        builder.append(",application:");
        builder.append(mApplication);
        builder.append(",limit type:");
        builder.append(mLimit);
        builder.append(",send wakeword:");
        builder.append(mSendWakeword);
        builder.append(",send locale:");
        builder.append(mSendLocale);
        builder.append(",locale:");
        builder.append(mLocale);
        builder.append(",country of residence:");
        builder.append(mCor);
        builder.append(",client package name:");
        builder.append(mClientPackageName);
        builder.append(",client package version:");
        builder.append(mClientPackageVersion);

        return builder.toString();
    }

    /**
     * @deprecated always returns true
     */
    @Deprecated
    public boolean shouldSendWakewordAndLocale() {
        return true;
    }

    public static class Builder {

        private String mDomainName;
        private String mEventType;
        private String mApplication;
        /**
         * Stays -1 unless setLimit is called, since setLimit rejects non-positive values.
         */
        private int mLimit = -1;
        private boolean mSendWakeword = true;
        private boolean mSendLocale = true;
        private WakewordRetriever mWakewordRetriever;
        private PackageInfoRetriever mPackageInfoRetriever;
        private FreetimeModeRetriever mFreetimeModeRetriever;
        private Locale mLocale;
        private String mClientPackageName;
        private String mClientPackageVersion;
        private String mCor;

        /**
         * A null domain or event type throws before any field is set. The wakeword and freetime
         * retrievers and the locale get their defaults here.
         */
        public Builder(String domain, String eventType) {
            if (domain == null) {
                throw new IllegalArgumentException("Domain cannot be null");
            }
            if (eventType == null) {
                throw new IllegalArgumentException("Event Type cannot be null");
            }
            mDomainName = domain;
            mEventType = eventType;
            mWakewordRetriever = new DefaultWakewordRetriever();
            mFreetimeModeRetriever = new AlexaSettingsBasedFreetimeModeRetriever();
            mLocale = Locale.getDefault();
        }

        public Builder(String domain) {
            this(domain, DEFAULT_EVENT_TYPE);
        }

        public HintRequest build() {
            // The default retriever is created at the first build and then stays on the builder,
            // so later builds from the same Builder share that one instance.
            if (mPackageInfoRetriever == null) {
                mPackageInfoRetriever = new DefaultPackageInfoRetriever();
            }
            return new HintRequest(mDomainName, mApplication, mEventType, mLimit, mSendWakeword, mSendLocale, mWakewordRetriever, mLocale,
                    mPackageInfoRetriever, mClientPackageName, mClientPackageVersion,
                    mFreetimeModeRetriever,
                    mCor);
        }

        public Builder setApplication(String name) {
            mApplication = name;
            return this;
        }

        public Builder setLimit(int limit) {
            // Zero and negative values throw, for example setLimit(0), so the only non-positive
            // limit a request can carry is the default -1.
            if (limit <= 0) {
                throw new IllegalArgumentException("limit cannot be non-positive number");
            }
            mLimit = limit;
            return this;
        }

        Builder setSendWakeword(boolean sendWakeword) {
            mSendWakeword = sendWakeword;
            return this;
        }

        public Builder setSendLocale(boolean sendLocale) {
            mSendLocale = sendLocale;
            return this;
        }

        /**
         * Accepts null without a check. GetHintsAsyncTask would then fail to get the wakeword and
         * report WAKEWORD_RESOLUTION_ERROR.
         */
        public Builder setWakewordRetriever(WakewordRetriever wakewordRetriever) {
            mWakewordRetriever = wakewordRetriever;
            return this;
        }

        Builder setPackageInfoRetriever(final PackageInfoRetriever packageInfoRetriever) {
            mPackageInfoRetriever = packageInfoRetriever;
            return this;
        }

        Builder setLocale(Locale locale) {
            mLocale = locale;
            return this;
        }

        Builder setCountryOfResidence(String cor) {
            mCor = cor;
            return this;
        }

        Builder setClientPackageName(final String clientPackageName) {
            mClientPackageName = clientPackageName;
            return this;
        }

        Builder setClientPackageVersion(final String clientPackageVersion) {
            mClientPackageVersion = clientPackageVersion;
            return this;
        }

        Builder setFreetimeSettingsRetriever(final FreetimeModeRetriever freetimeSettingsRetriever) {
            // Replaces the freetime mode retriever that the constructor set by default.
            mFreetimeModeRetriever = freetimeSettingsRetriever;
            return this;
        }

        /**
         * @deprecated has no effect
         */
        @Deprecated
        public Builder shouldSendWakewordAndLocale(boolean sendWakewordAndLocale) {
            // Ignores its argument and returns this builder only so call chains keep working.
            return this;
        }
    }
}
