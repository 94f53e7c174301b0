/*
 * Carries one event across Binder as a Parcelable: a status string, a mode string, four
 * millisecond timestamps and a list of Person values. The constructor fills the final fields,
 * CREATOR rebuilds an event from a parcel, and writeToParcel flattens one. These two must read and
 * write the fields in the same order, and the getters return the stored values.
 */
package com.amazon.knight.ecs.cv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CVEvent implements Parcelable {

    /**
     * The list reference is kept as passed, not copied, so getPeopleDetectedList hands back that
     * same list and later changes to it show through the event.
     */
    public CVEvent(String status, String cvMode, long imgTimestampMs, long imgSysTimestampMs,
                     long outputTimestampMs, long outputSysTimestampMs,
                     List<Person> peopleDetectedList) {
        mStatus = status;
        mMode = cvMode;
        mImgTimestamp = imgTimestampMs;
        mImgSysTimestamp = imgSysTimestampMs;
        mOutputTimestamp = outputTimestampMs;
        mOutputSysTimestamp = outputSysTimestampMs;
        mPeopleDetectedList = peopleDetectedList;
    }

    public static final Parcelable.Creator<CVEvent> CREATOR =
            new Parcelable.Creator<CVEvent>() {

                @Override
                public CVEvent createFromParcel(Parcel source) {
                    // The reads follow writeToParcel exactly: two strings, four longs, then the
                    // list. Swapping any two would shift every later field, since a Parcel carries
                    // no field names.
                    String status = source.readString();
                    String mode = source.readString();
                    long imgTimestamp = source.readLong();
                    long imgSysTimestamp = source.readLong();
                    long outputTimestamp = source.readLong();
                    long outputSysTimestamp = source.readLong();
                    // readList appends into an existing list, so a fresh one is made first.
                    // Person's class loader lets its elements be rebuilt.
                    List<Person> peopleDetectedList = new ArrayList<Person>();
                    source.readList(peopleDetectedList, Person.class.getClassLoader());
                    return new CVEvent(status, mode, imgTimestamp, imgSysTimestamp, outputTimestamp, outputSysTimestamp,
                                       peopleDetectedList);
                }

                @Override
                public CVEvent[] newArray(int size) {
                    return new CVEvent[size];
                }

            };

    //
    // Parcelable interface

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStatus);
        dest.writeString(mMode);
        dest.writeLong(mImgTimestamp);
        dest.writeLong(mImgSysTimestamp);
        dest.writeLong(mOutputTimestamp);
        dest.writeLong(mOutputSysTimestamp);
        // The list goes last to match the readList call that ends createFromParcel.
        dest.writeList(mPeopleDetectedList);
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMode() {
        return mMode;
    }

    public long getImgTimestampMs() {
        return mImgTimestamp;
    }

    public long getImgSysTimestampMs() {
        return mImgSysTimestamp;
    }

    public long getOutputTimestampMs() {
        return mOutputTimestamp;
    }

    public long getOutputSysTimestampMs() {
        return mOutputSysTimestamp;
    }

    public List<Person> getPeopleDetectedList() {
        return mPeopleDetectedList;
    }

    private final String mStatus;
    private final String mMode;
    private final long mImgTimestamp;
    private final long mImgSysTimestamp;
    private final long mOutputTimestamp;
    private final long mOutputSysTimestamp;
    private final List<Person> mPeopleDetectedList;
}
