/*
 * Wraps the tracking UUID of a detected person so it can be sent through a Parcel. writeToParcel
 * writes the single string and CREATOR reads it back.
 */
package com.amazon.knight.ecs.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person detected by computer vision, named by the tracking UUID the service gave it.
 */
public class Person implements Parcelable {
    private final String mTrackingUUID;

    public Person(String trackingUUID) {
        mTrackingUUID = trackingUUID;
    }

    public String getTrackingUUID() {
        return mTrackingUUID;
    }

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote, so both sides must keep the same
            // fields in the same order.
            return new Person(source.readString());
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrackingUUID);
    }
}
