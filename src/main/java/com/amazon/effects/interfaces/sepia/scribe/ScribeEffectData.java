package com.amazon.effects.interfaces.sepia.scribe;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * The builders used by the Scribe handlers set every field except parameters. After an init
 * ReportState, targets is null and isApplied is false until a status ReportState replaces them.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
@Setter
@EqualsAndHashCode
public class ScribeEffectData {
    /**
     * Serial token to identify a ReportState directive vs other directives
     */
    private String reportStateToken;
    /**
     * Session ID for uniquely identifying a call initiated by Sepia
     */
    private String effectsSessionId;
    /**
     * Effect Id for identifying a specific effect on device
     */
    private String effectId;
    /**
     * Object containing metadata on IVC targets for rendering the Scribe effect to Sepia backend
     */
    private List<String> targets;
    /**
     * String for holding the serialized message text used by Scribe
     */
    private String parameters;
    /**
     * Boolean flag to check if the effect is applied or not
     */
    private boolean isApplied;
}
