/*
 * Holds the parsed contents of a report-state directive: the report-state token, the effects
 * session id, the status of each effect and the categories of available effects. Instances are
 * made through the nested builder, whose setters can be called in any order and chain by returning
 * the same builder; fields never set remain null. After building, the fields can still be changed
 * through setters, and the lists are stored as references to the lists passed in.
 */
package com.amazon.effects.interfaces.sepia.directive;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

/**
 * Logical type name that Jackson uses for this class when polymorphic type information is written
 * or read.
 */
@JsonTypeName("Sepia.ReportStateDirective")
public class ReportStateDirective {
    private String reportStateToken;
    private String effectsSessionId;
    private List<EffectStatus> effectsStatus;
    private List<EffectCategory> availableEffects;

    public static ReportStateDirectiveBuilder builder() {
        return new ReportStateDirectiveBuilder();
    }

    /**
     * Collects the four values and hands them to the package-private constructor in build(); since
     * its own constructor is package-private, code outside the package obtains one through
     * builder().
     */
    public static class ReportStateDirectiveBuilder {
        private String reportStateToken;
        private String effectsSessionId;
        private List<EffectStatus> effectsStatus;
        private List<EffectCategory> availableEffects;

        ReportStateDirectiveBuilder() {

        }

        public ReportStateDirectiveBuilder availableEffects(List<EffectCategory> availableEffects) {
            this.availableEffects = availableEffects;
            return ReportStateDirectiveBuilder.this;
        }

        /**
         * Each call creates a new directive from the current values, so several directives built
         * from one builder share the same list references.
         */
        public ReportStateDirective build() {
            return new ReportStateDirective(this.reportStateToken, this.effectsSessionId, this.effectsStatus
                    , this.availableEffects);
        }

        public ReportStateDirectiveBuilder effectsSessionId(String effectsSessionId) {
            this.effectsSessionId = effectsSessionId;
            return ReportStateDirectiveBuilder.this;
        }

        public ReportStateDirectiveBuilder effectsStatus(List<EffectStatus> effectsStatus) {
            this.effectsStatus = effectsStatus;
            return ReportStateDirectiveBuilder.this;
        }

        public ReportStateDirectiveBuilder reportStateToken(String reportStateToken) {
            this.reportStateToken = reportStateToken;
            return ReportStateDirectiveBuilder.this;
        }

        /**
         * Describes the builder's pending values; the directive class itself does not override
         * toString.
         */
        @Override
        public String toString() {
            return "ReportStateDirective.ReportStateDirectiveBuilder(reportStateToken=" + this.reportStateToken +
                    ", effectsSessionId=" + this.effectsSessionId + ", effectsStatus=" + this.effectsStatus +
                    ", availableEffects=" + this.availableEffects + ")";
        }
    }

    /**
     * Package-private, so code outside this package creates directives only through the builder.
     */
    ReportStateDirective(final String reportStateToken, final String effectsSessionId, final List<EffectStatus> effectsStatus, final List<EffectCategory> availableEffects) {
        this.reportStateToken = reportStateToken;
        this.effectsSessionId = effectsSessionId;
        this.effectsStatus = effectsStatus;
        this.availableEffects = availableEffects;
    }

    public void setAvailableEffects(final List<EffectCategory> availableEffects) {
        this.availableEffects = availableEffects;
    }

    public void setEffectsSessionId(final String effectsSessionId) {
        this.effectsSessionId = effectsSessionId;
    }

    public void setEffectsStatus(final List<EffectStatus> effectsStatus) {
        this.effectsStatus = effectsStatus;
    }

    public void setReportStateToken(final String reportStateToken) {
        this.reportStateToken = reportStateToken;
    }

    public String getReportStateToken() {
        return this.reportStateToken;
    }

    public String getEffectsSessionId() {
        return this.effectsSessionId;
    }

    public List<EffectStatus> getEffectsStatus() {
        return this.effectsStatus;
    }

    public List<EffectCategory> getAvailableEffects() {
        return this.availableEffects;
    }
}
