/*
 * Works out the volume level, as a fraction of full scale, for normal playback or for attenuation,
 * from per-product style attributes that system properties can override. The constructor reads
 * each value once, trying an Android property, then a second property, then the style attribute.
 * At call time getVolumeLevel either returns the normal level or reads the stream's current and
 * max volume. It then picks linear, low-end or standard attenuation and lets the platform's
 * getParameters transform that target gain. The AudioManager and stream type are used both during
 * construction and by every later call.
 */
package com.amazon.speech.attenuation;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Volume levels used for attenuation, read from the product's attenuation style
 * and overridable through system properties.
 */
// Do not reduce visibility
@SuppressWarnings({"WeakerAccess", "unused"})
public class VolumeSpecification {

    private final AudioManager mAudioManager;
    private final int mStreamType;
    private final float mNormalVolumeLevel;
    private final float mStandardAttenuationLevel;
    // Fraction of the stream's max volume at or below which low-end attenuation replaces the
    // standard level; a source value above 1 was an integer step and has already been divided by
    // the max.
    protected final float mStandardAttenuationThreshold;
    // Threshold minus standard level, so the low-end curve meets the standard level exactly at the
    // threshold.
    private final float mLowEndAttenuationSubtraction;
    private final float mLinearAttenuation;
    private final boolean mA2dpUseLinearAttenuation;
    private final boolean mLineOutUseLinearAttenuation;

    private static final String TAG = VolumeSpecification.class.getSimpleName();
    // Query sent to AudioManager.getParameters; the gain goes in as a Float string and the stream
    // type as an integer.
    private static final String SMART_VOLUME_GAIN_QUERY_STRING = "transformGain=%s;streamType=%d";

    // Property names whose non-empty values override the style's standard level, threshold and
    // linear level.
    private static final String ANDROID_SYSTEM_PROPERTY_THOLD = "persist.config.duck_thold_int";
    private static final String ANDROID_SYSTEM_PROPERTY_INT_DUCK = "persist.config.duck_vol_intern";
    private static final String ANDROID_SYSTEM_PROPERTY_EXT_DUCK = "persist.config.duck_vol_extern";

    private static final String DEVICE_SYSTEM_PROPERTY_THOLD = "";
    private static final String DEVICE_SYSTEM_PROPERTY_INT_DUCK = "";
    private static final String DEVICE_SYSTEM_PROPERTY_EXT_DUCK = "";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String SYSTEM_PROPERTIES_GET_METHOD_NAME = "get";

    public VolumeSpecification(Context context, AudioManager audioManager, int streamType) {
        this(context, audioManager, streamType, Build.PRODUCT);
    }

    VolumeSpecification(
            Context context, AudioManager audioManager, int streamType, String productName) {
        // Assigned first because getThresholdParameter reads both to normalise an integer
        // threshold.
        mAudioManager = audioManager;
        mStreamType = streamType;

        // Attributes come from the product's style or the base Attenuation style; any attribute
        // the style lacks reads as 0 or false.
        final TypedArray attributeSet = context.obtainStyledAttributes(
                getProductStyle(context, productName),
                R.styleable.attenuation_spec
        );
        mStandardAttenuationLevel = getFloatParameter(
                attributeSet,
                R.styleable.attenuation_spec_standard_attenuation_level,
                ANDROID_SYSTEM_PROPERTY_INT_DUCK,
                DEVICE_SYSTEM_PROPERTY_INT_DUCK
        );
        mStandardAttenuationThreshold = getThresholdParameter(
                attributeSet,
                R.styleable.attenuation_spec_standard_attenuation_level_threshold,
                ANDROID_SYSTEM_PROPERTY_THOLD,
                DEVICE_SYSTEM_PROPERTY_THOLD
        );
        // Must follow both reads above; with threshold 0.4 and standard level 0.25 this is 0.15.
        mLowEndAttenuationSubtraction = mStandardAttenuationThreshold - mStandardAttenuationLevel;

        // The normal level and both linear flags take no property override, since their property
        // names are null.
        mNormalVolumeLevel = getFloatParameter(
                attributeSet,
                R.styleable.attenuation_spec_normal_volume_level,
                null,
                null);
        mA2dpUseLinearAttenuation = getBooleanParameter(attributeSet,
                R.styleable.attenuation_spec_a2dp_use_linear_attenuation,
                null,
                null);
        mLineOutUseLinearAttenuation = getBooleanParameter(attributeSet,
                R.styleable.attenuation_spec_line_out_use_linear_attenuation,
                null,
                null);
        mLinearAttenuation = getFloatParameter(
                attributeSet,
                R.styleable.attenuation_spec_linear_attenuation_level,
                ANDROID_SYSTEM_PROPERTY_EXT_DUCK,
                DEVICE_SYSTEM_PROPERTY_EXT_DUCK
        );
        // Releases the TypedArray; no attribute may be read from it after this.
        attributeSet.recycle();
    }

    // Looks up a style named after the base Attenuation style plus a dot and the lower-cased
    // product, e.g. product FOO gives Attenuation.foo. getIdentifier returns 0 when no such style
    // exists, so a null, empty or unknown product yields the base style.
    @StyleRes
    int getProductStyle(Context context, @Nullable String productName) {
        if (TextUtils.isEmpty(productName)) {
            Log.e(TAG, "Product name is empty. Falling back to default attenuation spec");
            return R.style.Attenuation;
        }
        final String attributeSetName = context.getResources()
                .getResourceName(R.style.Attenuation) + "." + productName.toLowerCase();
        @StyleRes final int id = context.getResources().getIdentifier(
                attributeSetName, null, null);
        if (id == 0) {
            return R.style.Attenuation;
        }
        return id;
    }

    float getThresholdParameter(TypedArray attributeSet,
                                int id,
                                @Nullable String androidSystemPropertyName,
                                @Nullable String deviceSystemPropertyName) {
        // Values above 1 are read as a volume step and divided by the stream's max, e.g. 5 with
        // max 15 gives 0.333; any fractional part is truncated first. Values up to 1 are used as a
        // fraction unchanged.
        final float threshold = getFloatParameter(
                attributeSet, id, androidSystemPropertyName, deviceSystemPropertyName);
        if (threshold > 1.0f) {
            return normalizeIntegerParameter(
                    (int) threshold, mAudioManager.getStreamMaxVolume(mStreamType));
        }
        return threshold;
    }

    float getFloatParameter(TypedArray attributeSet,
                            int id,
                            @Nullable String androidSystemPropertyName,
                            @Nullable String deviceSystemPropertyName) {
        // Precedence is the first property, then the second, then the attribute with default 0. A
        // value that is not a number makes Float.parseFloat throw NumberFormatException, which is
        // not caught here.
        @Nullable String systemPropertyValue = getSystemProperty(androidSystemPropertyName);
        if (TextUtils.isEmpty(systemPropertyValue)) {
            systemPropertyValue = getSystemProperty(deviceSystemPropertyName);
        }

        if (TextUtils.isEmpty(systemPropertyValue)) {
            return attributeSet.getFloat(id, 0.0f);
        }
        final float value = Float.parseFloat(systemPropertyValue);
        Log.v(TAG, "SystemProperty attenuation param: " + deviceSystemPropertyName + " : " + systemPropertyValue);
        return value;
    }

    boolean getBooleanParameter(TypedArray attributeSet,
                                int id,
                                @Nullable String androidSystemPropertyName,
                                @Nullable String deviceSystemPropertyName) {
        @Nullable String systemPropertyValue = getSystemProperty(androidSystemPropertyName);
        if (TextUtils.isEmpty(systemPropertyValue)) {
            systemPropertyValue = getSystemProperty(deviceSystemPropertyName);
        }

        // Boolean.parseBoolean gives true only for "true" in any case, so any other non-empty
        // property value means false.
        return (TextUtils.isEmpty(systemPropertyValue))
                ? attributeSet.getBoolean(id, false)
                : Boolean.parseBoolean(systemPropertyValue);
    }

    // Returns null for a null or empty name without reflection, and null when the lookup throws,
    // so callers fall back to the attribute.
    String getSystemProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return null;
        }

        try {
            return getSystemPropertyUnprotected(property);
        } catch (Exception e) {
            Log.e(TAG, String.format("Exception fetching system property %s", property), e);
            return null;
        }
    }

    // Calls the static SystemProperties.get(String) reflectively, hence the null receiver; any
    // reflection failure is thrown to getSystemProperty.
    String getSystemPropertyUnprotected(String property) throws Exception {
        Class spClazz = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
        Method getMethod = spClazz.getDeclaredMethod(SYSTEM_PROPERTIES_GET_METHOD_NAME, String.class);

        return (String) getMethod.invoke(null, property);
    }

    float getLowEndAttenuationSubtraction() {
        return mLowEndAttenuationSubtraction;
    }

    /**
     * Gets the volume level to use.
     *
     * @param useAttenuation if true, attenuate the device volume
     * @return the attenuated level or the normal volume level
     */
    public float getVolumeLevel(boolean useAttenuation) {
        return (useAttenuation)
                ? getAttenuationLevelForCurrentDeviceVolume()
                : getNormalVolumeLevel();
    }

    float getNormalVolumeLevel() {
        return mNormalVolumeLevel;
    }

    boolean getUseLinearAttenuationForA2dp() {
        return mA2dpUseLinearAttenuation;
    }

    boolean getUseLinearAttenuationForLineOut() {
        return mLineOutUseLinearAttenuation;
    }

    // Both volumes are read fresh on each call, so the result tracks the current stream volume;
    // the target has a floor of 0 and then passes through the platform transform.
    float getAttenuationLevelForCurrentDeviceVolume() {
        final int deviceVolume = mAudioManager.getStreamVolume(mStreamType);
        final int maxDeviceVolume = mAudioManager.getStreamMaxVolume(mStreamType);

        return getActualGainToApplyForVolumeTarget(
                getAttenuationLevelPercentageForDeviceVolume(
                        deviceVolume,
                        maxDeviceVolume,
                        0
                )
        );
    }

    // Checks run in order: the linear level when its route flag is set and that route is active,
    // else the low-end curve at or under the threshold, else the standard level. With threshold
    // 0.4 and standard 0.25, volume 4 of 15 (0.267) gives 0.117, and 12 of 15 (0.8) gives 0.25. A
    // max of 0 makes the fraction NaN or Infinity, which fails the threshold test.
    float getAttenuationLevelPercentageForDeviceVolume(int deviceVolume, int maxDeviceVolume, int minimumLevel) {
        final float devicePercentage = (float) deviceVolume / (float) maxDeviceVolume;
        final float outputLevel;

        if ( useLinearScaling() ) {
            // Use a linear attenuation level
            Log.d(TAG, "linear attenuation for ducking");
            outputLevel = mLinearAttenuation;
        } else if (useLowLevelAttenuation(devicePercentage)) {
            outputLevel = getLowLevelAttenuation(devicePercentage, minimumLevel);
        } else {
            outputLevel = mStandardAttenuationLevel;
        }

        Log.d(TAG, String.format("device volume = [%f]; desired attenuation level = [%f]",
                devicePercentage, outputLevel));
        return outputLevel;
    }

    boolean useLinearScaling() {
        // True if A2DP linear use is configured and Bluetooth A2DP is on, or line-out linear use
        // is configured and a wired headset is on.
        return (getUseLinearAttenuationForA2dp() && mAudioManager.isBluetoothA2dpOn())
                || (getUseLinearAttenuationForLineOut() && mAudioManager.isWiredHeadsetOn());
    }

    boolean useLowLevelAttenuation(float devicePercentage) {
        return devicePercentage <= mStandardAttenuationThreshold;
    }

    // Subtracts the fixed offset and clamps at minimumLevel, e.g. 0.1 - 0.15 gives -0.05, which is
    // returned as 0.
    float getLowLevelAttenuation(float devicePercentage, int minimumLevel) {
        return Math.max(devicePercentage - mLowEndAttenuationSubtraction, minimumLevel);
    }

    float getActualGainToApplyForVolumeTarget(float gain) {
        final String query = String.format(SMART_VOLUME_GAIN_QUERY_STRING, Float.toString(gain), mStreamType);
        Log.v(TAG, String.format("Calling getParameters with param = [%s]", query));
        final String audioParams = mAudioManager.getParameters(query);
        Log.v(TAG, String.format("Got [%s] from getParameters()", audioParams));
        try {
            // A response as long as the query is taken as no support, and the requested gain is
            // kept. Otherwise a parsed value replaces it, unless parsing yields NaN or throws.
            if (audioParams.length() != query.length()) {
                final float gainFromPlatform = parseSmartVolumeResponse(audioParams, query);
                if (!Float.isNaN(gainFromPlatform)) {
                    gain = gainFromPlatform;
                }
            } else {
                Log.v(TAG, "Platform does not support smart volume attenuation");
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "illegal float " + e.getMessage());
        }
        Log.v(TAG, String.format("Returning attenuation target: %f", gain));
        return gain;
    }

    float parseSmartVolumeResponse(String response, String query) throws NumberFormatException {
        // The whole response must be the query, an equals sign and a number with at most one digit
        // before a required decimal point, e.g. the query followed by =0.42 gives 0.42; anything
        // else returns NaN.
        final Matcher m = Pattern.compile(String.format("%s=(\\d?\\.\\d*)", query)).matcher(response);

        if (m.matches()) {
            Log.v(TAG, "Platform supports smart volume attenuation");
            return Float.parseFloat(m.group(1));
        }

        Log.v(TAG, "Could not match response from AudioManager.");
        return Float.NaN;
    }

    float normalizeIntegerParameter(int threshold, int maxThreshold) {
        return (float) threshold / (float) maxThreshold;
    }
}
