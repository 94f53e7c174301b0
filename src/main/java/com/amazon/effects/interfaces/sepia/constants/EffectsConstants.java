package com.amazon.effects.interfaces.sepia.constants;

/**
 * Constants related to Effect interfaces.
 *
 */
public final class EffectsConstants {

    /**
     * The Constant denoting name for the effects namespace.
     */
    public static final String EFFECTS_NAMESPACE = "Alexa.Augmentation.Effects";
    /**
     * The Constant denoting package prefix for Interface Layer.
     */
    public static final String PACKAGE_PREFIX = "com.amazon.effects.interfaces.sepia";
    /**
     * The Constant denoting session ID for effects.
     */
    public static final String EFFECTS_SESSION_ID = "effectsSessionId";
    /**
     * The Constant denoting name for reportStateToken.
     */
    public static final String REPORT_STATE_TOKEN = "reportStateToken";
    /**
     * The Constant denoting name for removeEffect state.
     */
    public static final String REMOVE_EFFECT = "REMOVE EFFECT";
    /**
     * The Constant denoting name for RequestGuiChange.
     */
    public static final String REQUEST_GUI_CHANGE = "RequestGuiChange";
    /**
     * The Constant denoting name for requestEffectChange request.
     */
    public static final String REQUEST_EFFECT_CHANGE = "RequestEffectChange";
    /**
     * The Constant denoting success for state receipt.
     */
    public static final String EFFECT_SUCCESS = "SUCCESS";
    /**
     * The Constant denoting failure for state receipt.
     */
    public static final String EFFECT_FAILURE = "FAILED";
    /**
     * The Constant denoting name of StateReceipt for requestEffectChange directive.
     */
    public static final String STATE_RECEIPT = "StateReceipt";
    /**
     * The Constant denoting scribe category.
     */
    public static final String SCRIBE_CATEGORY_NAME = "CAPTION";
    /**
     * Default category name.
     */
    public static final String DEFAULT_CATEGORY_NAME = "VIDEO";
    /**
     * The Constant denoting scribe effect ID.
     */
    public static final String SCRIBE_EFFECT_ID = "f1fb161c-b662-44e0-b72a-6846ac93769e";
    /**
     * The Constant denoting scribe effect type.
     */
    public static final String SCRIBE_EFFECT_PARAMETER_TYPE = "string";
    /**
     * The Constant denoting scribe targets parameter name.
     */
    public static final String SCRIBE_TARGETS = "scribeTargets";
    /**
     * The Constant denoting Scribe's index in the array of effects when parsing multiple effects.
     */
    public static final int SCRIBE_ICON_INDEX = 0;
    /**
     * The Constant denoting apply effect state name.
     */
    public static final String APPLY_EFFECT = "APPLY EFFECT";
    /**
     * The Constant denoting name for DEFAULT parameter type.
     */
    public static final String EFFECT_PARAMETER_TYPE = "string";
}
