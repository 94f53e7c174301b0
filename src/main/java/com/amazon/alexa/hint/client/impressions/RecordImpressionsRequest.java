/*
 * Holds the parameters of one hint impressions report, with every plain field becoming part of the
 * JSON body and the two retriever fields left out of it by @JsonIgnore. Callers set values on the
 * Builder and call build, which checks the required fields, fills in default retrievers when none
 * were given, and only then runs the private constructor. After build, the public setters can
 * still change any field, and they do not rerun the build checks. HintImpression pairs one hint id
 * with the time in milliseconds at which it was shown.
 */
package com.amazon.alexa.hint.client.impressions;

import com.amazon.alexa.hint.client.DefaultWakewordRetriever;
import com.amazon.alexa.hint.client.WakewordRetriever;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * POJO containing parameters to record hint impressions at the Alexa Hint Service.
 */
public class RecordImpressionsRequest {
    private String domain;
    private String application;
    private String eventType;
    private String wakeword;
    private String locale;
    private String obfuscatedMarketplaceId;
    private String clientPackageName;
    private String clientPackageVersion;
    /**
     * The list is kept by reference, so the request holds the same list object the caller passed
     * to the builder; build requires it to be non-null and non-empty.
     */
    private List<HintImpression> impressions;

    /**
     * Not written to JSON; build always sets it, using DefaultWakewordRetriever when the builder
     * was given none.
     */
    @JsonIgnore
    private WakewordRetriever wakewordRetriever;

    /**
     * Not written to JSON; build replaces a null value with DefaultPackageInfoRetriever.
     */
    @JsonIgnore
    private PackageInfoRetriever packageInfoRetriever;

    /**
     * @return domain
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return application
     */
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    /**
     * @return eventType
     */
    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * @return wakeword
     */
    public String getWakeword() {
        return wakeword;
    }

    public void setWakeword(String wakeword) {
        this.wakeword = wakeword;
    }

    /**
     * @return locale
     */
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return clientPackageName
     */
    public String getClientPackageName() {
        return clientPackageName;
    }

    public void setClientPackageName(String clientPackageName) {
        this.clientPackageName = clientPackageName;
    }

    /**
     * @return clientPackageVersion
     */
    public String getClientPackageVersion() {
        return clientPackageVersion;
    }

    public void setClientPackageVersion(String clientPackageVersion) {
        this.clientPackageVersion = clientPackageVersion;
    }

    /**
     * @return impressions
     */
    public List<HintImpression> getImpressions() {
        return impressions;
    }

    /**
     * Like the other setters, this skips validate, so a null or empty list set after build is
     * accepted.
     */
    public void setImpressions(List<HintImpression> impressions) {
        this.impressions = impressions;
    }

    /**
     * @return obfuscatedMarketplaceId
     */
    public String getObfuscatedMarketplaceId() {
        return obfuscatedMarketplaceId;
    }

    public void setObfuscatedMarketplaceId(String obfuscatedMarketplaceId) {
        this.obfuscatedMarketplaceId = obfuscatedMarketplaceId;
    }

    @JsonIgnore
    public WakewordRetriever getWakewordRetriever() {
        return wakewordRetriever;
    }

    /**
     * Passing null here undoes the default that build put in place.
     */
    public void setWakewordRetriever(WakewordRetriever wakewordRetriever) {
        this.wakewordRetriever = wakewordRetriever;
    }

    public PackageInfoRetriever getPackageInfoRetriever() {
        return packageInfoRetriever;
    }

    public void setPackageInfoRetriever(PackageInfoRetriever packageInfoRetriever) {
        this.packageInfoRetriever = packageInfoRetriever;
    }

    /**
     * Private constructor to force use of builder
     *
     * @param builder
     *            RecordImpressionsRequest.Builder instance
     */
    private RecordImpressionsRequest(Builder builder) {
        // Copies the builder's references unchanged; only build calls this, after validate has
        // passed and both retrievers are non-null.
        this.domain =  builder.domain;
        this.application =  builder.application;
        this.eventType =  builder.eventType;
        this.wakeword =  builder.wakeword;
        this.locale =  builder.locale;
        this.obfuscatedMarketplaceId = builder.obfuscatedMarketplaceId;
        this.clientPackageName = builder.clientPackageName;
        this.clientPackageVersion = builder.clientPackageVersion;
        this.impressions = builder.impressions;
        this.wakewordRetriever = builder.wakewordRetriever;
        this.packageInfoRetriever = builder.packageInfoRetriever;
    }

    /**
     * Each call returns a fresh, empty Builder, so values never leak between requests built from
     * separate builder() calls.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder class for {@link RecordImpressionsRequest}
     */
    public static class Builder {
        private String domain;
        private String application;
        private String eventType;
        private String wakeword;
        private String locale;
        private String obfuscatedMarketplaceId;
        private String clientPackageName;
        private String clientPackageVersion;
        private List<HintImpression> impressions;
        private WakewordRetriever wakewordRetriever;
        private PackageInfoRetriever packageInfoRetriever;

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder application(String application) {
            this.application = application;
            return this;
        }

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder wakeword(String wakeword) {
            this.wakeword = wakeword;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder obfuscatedMarketplaceId(String obfuscatedMarketplaceId) {
            this.obfuscatedMarketplaceId = obfuscatedMarketplaceId;
            return this;
        }

        public Builder clientPackageName(String clientPackageName) {
            this.clientPackageName = clientPackageName;
            return this;
        }

        public Builder clientPackageVersion(String clientPackageVersion) {
            this.clientPackageVersion = clientPackageVersion;
            return this;
        }

        public Builder impressions(List<HintImpression> impressions) {
            this.impressions = impressions;
            return this;
        }

        public Builder wakewordRetriever(WakewordRetriever wakewordRetriever) {
            this.wakewordRetriever = wakewordRetriever;
            return this;
        }

        public Builder packageInfoRetriever(PackageInfoRetriever packageInfoRetriever) {
            this.packageInfoRetriever = packageInfoRetriever;
            return this;
        }

        /**
         * Only domain, eventType, locale and impressions are required; the other fields may stay
         * null. For Strings, Validate.notEmpty rejects null and "" but accepts whitespace such as
         * " ". For the list, it rejects null or size zero. The first failing check throws
         * IllegalArgumentException with its own message, for example an empty locale gives "Locale
         * must not be null or empty". The method returns true only when all four pass.
         */
        public boolean validate() {
            Validate.notEmpty(domain, "Domain must not be null or empty");
            Validate.notEmpty(eventType, "EventType must not be null or empty");
            Validate.notEmpty(locale, "Locale must not be null or empty");
            Validate.notEmpty(impressions, "Impressions must not be null or empty");
            return true;
        }

        /**
         * Creates the RecordImpressionsRequest object with fields from this
         * builder.
         *
         * @return RecordImpressionsRequest object
         */
        public RecordImpressionsRequest build() {
            // Any IllegalArgumentException from validate is rethrown as
            // InvalidRecordImpressionsRequestException, with the original kept as the cause so its
            // field message is still available.
            try {
                validate();
            } catch (IllegalArgumentException ex) {
                throw new InvalidRecordImpressionsRequestException(
                        "The record impression request is missing a required field.", ex);
            }

            // The defaults are stored in the builder itself, so a second build on the same builder
            // reuses the same default instances. Because this runs after validate, a failed build
            // leaves the retrievers as they were.
            if (wakewordRetriever == null) {
                wakewordRetriever = new DefaultWakewordRetriever();
            }
            if (packageInfoRetriever == null) {
                packageInfoRetriever = new DefaultPackageInfoRetriever();
            }

            // The builder is not reset, so it can be changed and built again to produce another
            // independent request object.
            return new RecordImpressionsRequest(this);
        }
    }

    /**
     * No check is made on hintId or on the timestamp, so null ids and zero or negative times are
     * stored as given.
     */
    public static class HintImpression {
        private String hintId;
        private long timestampInMilli;

        public HintImpression(String hintId, long timestampInMilli) {
            this.hintId = hintId;
            this.timestampInMilli = timestampInMilli;
        }

        public String getHintId() {
            return hintId;
        }

        public void setHintId(String hintId) {
            this.hintId = hintId;
        }

        public long getTimestampInMilli() {
            return timestampInMilli;
        }

        public void setTimestampInMilli(long timestatmpInMilli) {
            this.timestampInMilli = timestatmpInMilli;
        }
    }
}
