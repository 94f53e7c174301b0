package com.amazon.knight.ecs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a timeout policy for background processing for client or task.
 * <p>
 * A policy consists of a timeout in seconds, a set of flags and optionally the task
 * for which the policy is intended.
 * </p>
 */
public class TimeoutPolicy implements Parcelable {

    /**
     * Flag that indicates an inactive (going into the background) state should persist until the
     * task or client returns to the foreground.
     */
    public static final int FLAG_PERSISTENT = 1;

    /**
     * Flag that indicates the client or task should not be removed from any available "recents"
     * list.
     */
    public static final int FLAG_RETAIN_TASK = 2;

    /**
     * Flag that indicates the TimeoutPolicy is transient.
     * <p>
     * A transient policy is only used once, then is discarded.
     * </p>
     */
    public static final int FLAG_TRANSIENT = 4;

    /**
     * Flags are single bits and can be combined with OR, e.g. FLAG_PERSISTENT | FLAG_TRANSIENT is
     * 5. FLAG_NONE sets none.
     */
    public static final int FLAG_NONE = 0;

    /**
     * An example of a shorter timeout, of 30 seconds.
     */
    public static final TimeoutPolicy SHORT = new TimeoutPolicy(30, false);

    /**
     * An example of a longer, persistent timeout that never expires.
     */
    public static final TimeoutPolicy LONG = new TimeoutPolicy();

    /**
     * An example of a transient policy.
     */
    public static final TimeoutPolicy TRANSIENT = new TimeoutPolicy(10, FLAG_TRANSIENT);

    /**
     * The default policy, which is the same as {@link #SHORT}.
     */
    public static final TimeoutPolicy DEFAULT = SHORT;

    /**
     * Builder class for {@link TimeoutPolicy} objects.
     */
    public static class Builder {
        /**
         * Builder defaults come from DEFAULT, which is SHORT: 30 seconds, no flags.
         */
        private int mTimeout = DEFAULT.getTimeoutSeconds();
        private int mFlags = DEFAULT.mFlags;

        /**
         * Set the minimum timeout period.
         *
         * @param timeoutSeconds the timeout period in seconds.
         * @return this {@link Builder}.
         */
        public Builder setTimeout(final int timeoutSeconds) {
            mTimeout = timeoutSeconds;
            return this;
        }

        /**
         * Set flags related to policy management.
         *
         * @param flags flags for policy management.
         * @return this {@link Builder}.
         */
        public Builder setFlags(final int flags) {
            mFlags = flags;
            return this;
        }

        /**
         * Build a {@link TimeoutPolicy} object.
         * @return the {@link TimeoutPolicy} with the specified timeout policy.
         */
        public TimeoutPolicy build() {
            return new TimeoutPolicy(mTimeout, mFlags);
        }
    }

    /**
     * 
     * @param timeoutSeconds number of seconds for timeout.
     * @param isPersistent see {@link TimeoutPolicy} for a description.
     * @deprecated Use one of the constructors that specifies {@link TimeoutPolicy} flags.
     */
    @Deprecated
    public TimeoutPolicy(final int timeoutSeconds, final boolean isPersistent) {
        // A false isPersistent gives no flags at all, so FLAG_RETAIN_TASK and FLAG_TRANSIENT
        // cannot be set through this constructor.
        this(timeoutSeconds, isPersistent ? FLAG_PERSISTENT : 0);
    }

    /**
     * Create with the specified timeout.
     * @param timeoutSeconds number of seconds for timeout.
     * @param flags see {@link TimeoutPolicy} for a description.
     */
    public TimeoutPolicy(final int timeoutSeconds, final int flags) {
        // a negative timeout means the largest possible timeout
        if (timeoutSeconds < 0) {
            mTimeoutSeconds = Integer.MAX_VALUE;
        } else {
            // Zero is kept as is. TimeoutManagerClient.timeout() stores a zero-second policy.
            mTimeoutSeconds = timeoutSeconds;
        }
        mFlags = flags;
    }

    /**
     * Create with the specified timeout to apply to the specific task.
     * @param timeoutSeconds number of seconds for timeout.
     * @param flags see {@link TimeoutPolicy} for a description.
     * @param taskId specific task for which this policy applies.
     */
    TimeoutPolicy(final int timeoutSeconds, final int flags, final int taskId) {
        this(timeoutSeconds, flags);
        mTaskId = Integer.toString(taskId);     // stored as a String so that "no task" can be null
    }

    /**
     * Create with an "infinite" timeout that is persistent.
     */
    public TimeoutPolicy() {
        this(Integer.MAX_VALUE, FLAG_PERSISTENT);
    }

    /**
     * Get the timeout.
     * @return the timeout in seconds
     */
    public int getTimeoutSeconds() {
        return mTimeoutSeconds;
    }

    /**
     * Test the given flag for the policy.
     * @param flag the flag to test.
     * @return {@code true} if the flag is set in the policy.
     * @see #FLAG_PERSISTENT
     */ 
    public boolean isFlag(final int flag) {
        return (mFlags & flag) != 0;
    }

    /**
     * Has a policy for a specific task?.
     * @return {@code true} if there is a specific task for which this policy is intended.
     * @see #getTaskId()
     */
    public boolean hasTaskId() {
        // Both null and "" count as no task.
        return !isEmpty(mTaskId);
    }

    /**
     * Get the task for which this policy is intended.
     * @return a task identifier, or -1 if {@link #hasTaskId()} returns {@code false}.
     * @see #hasTaskId()
     */
    public int getTaskId() {
        // A stored task ID of -1 also returns -1 here, so only hasTaskId tells the two cases
        // apart.
        return hasTaskId() ? Integer.parseInt(mTaskId) : -1;
    }

    /**
     * Set the policy to target a specific task.
     * @param taskId the task identifier for which a policy will apply.
     */
    public void setTaskId(int taskId) {
        // Unlike the timeout and flags, the task ID can change. This alters the instance for every
        // holder, including shared constants such as SHORT or DEFAULT.
        mTaskId = Integer.toString(taskId);
    }

    /**
     * Get a copy of this policy that targets a specific task, leaving this one unchanged.
     * @param taskId the task identifier for which the copy will apply.
     * @return a new {@link TimeoutPolicy} with this timeout and flags and the given task.
     */
    public TimeoutPolicy forTaskId(int taskId) {
        return new TimeoutPolicy(mTimeoutSeconds, mFlags, taskId);
    }

    /**
     * Test if this is a persistent policy.
     * @return {@code true} if {@link #FLAG_PERSISTENT} is set.
     * @see #FLAG_PERSISTENT
     */
    public boolean isPersistent() {
        return isFlag(FLAG_PERSISTENT);
    }

    @Override
    public String toString() {
        if (hasTaskId()) {
            return String.format("TimeoutPolicy<%ds,%d,%s>", mTimeoutSeconds, mFlags, mTaskId);
        }
        return String.format("TimeoutPolicy<%ds,%d>", mTimeoutSeconds, mFlags);
    }

    public static final Parcelable.Creator<TimeoutPolicy> CREATOR =
        new Parcelable.Creator<TimeoutPolicy>() {

            @Override
            public TimeoutPolicy createFromParcel(Parcel source) {
                // Fields are read in exactly the order writeToParcel writes them: timeout int,
                // persistence byte, flags int, task string. Any change must be made on both sides.
                int timeout = source.readInt();
                boolean persistent = (source.readByte() != 0);
                int flags = source.readInt();
                // The persistence byte is folded back into the flags. It only adds something when
                // a writer set the byte without FLAG_PERSISTENT.
                if (persistent) flags |= FLAG_PERSISTENT;
                String taskId = source.readString();
                if (!isEmpty(taskId)) {
                    // Integer.parseInt throws NumberFormatException if the string is not a decimal
                    // integer.
                    int id = Integer.parseInt(taskId);
                    return new TimeoutPolicy(timeout, flags, id);
                } else {
                    return new TimeoutPolicy(timeout, flags);
                }
            }

            @Override
            public TimeoutPolicy[] newArray(int size) {
                return new TimeoutPolicy[size];
            }
            
        };

    // Parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTimeoutSeconds);
        // Removing this byte would shift the flags and task ID for every reader of this layout.
        dest.writeByte((byte)(isPersistent() ? 1 : 0));     // store persistent separate from flags
        dest.writeInt(mFlags);
        dest.writeString(mTaskId);
    }

    private static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    private final int mTimeoutSeconds;
    private final int mFlags;
    private String mTaskId;
    
}
