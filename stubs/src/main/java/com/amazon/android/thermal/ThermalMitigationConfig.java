/*
 * Stand-in for the device thermal service's mitigation policy (not the real thing): the parcelable
 * that the thermal service puts in its THERMAL_MITIGATION broadcasts.
 */
package com.amazon.android.thermal;

import android.os.Parcel;
import android.os.Parcelable;

public class ThermalMitigationConfig implements Parcelable {
    /** Trip level reached; -1 or below is normal. */
    public int mTrip;
    /** The use case the policy is for, e.g. "video-call". */
    public String mUcase;
    /** e.g. FPS, VIDEO_RESOLUTION, APP_SAFETY_SHUTDOWN, AUDIO_ONLY. */
    public String mMitigationTechnique;
    public int mValue;

    public ThermalMitigationConfig(int trip, String ucase, String mitigationTechnique, int value) {
        mTrip = trip;
        mUcase = ucase;
        mMitigationTechnique = mitigationTechnique;
        mValue = value;
    }

    protected ThermalMitigationConfig(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTrip);
        dest.writeString(mUcase);
        dest.writeString(mMitigationTechnique);
        dest.writeInt(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThermalMitigationConfig> CREATOR = new Creator<ThermalMitigationConfig>() {
        @Override
        public ThermalMitigationConfig createFromParcel(Parcel in) {
            return new ThermalMitigationConfig(in);
        }

        @Override
        public ThermalMitigationConfig[] newArray(int size) {
            return new ThermalMitigationConfig[size];
        }
    };
}
