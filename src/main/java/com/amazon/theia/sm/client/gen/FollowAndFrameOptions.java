/*
 * Holds up to three independent option groups for FOLLOW and FRAME commands (frame settings,
 * follow settings and an array of trace selections), each in an Optional that starts empty, and
 * converts them to and from JSON. serialize extends the JSON object built by the base command
 * class and adds a key only for each group that is present. deserialize builds a fresh instance
 * and calls the public setters only for keys it finds. So a group that is set round-trips, and an
 * absent group stays absent instead of being written as null.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options for FOLLOW and FRAME commands. Separate options may be provided
 * for following, framing and tracing.
 * 
 */
public class FollowAndFrameOptions extends BaseClientCommand implements Serializable<JSONObject>{
    /**
     * Each field stays empty until its setter runs; the package-private reset methods make it
     * empty again, which drops its key from the next serialize call.
     */
    protected Optional<FrameOptions> mFrame;
    protected Optional<FollowOptions> mFollow;
    protected Optional<EntitySelections[]> mTrace;
    
    public FollowAndFrameOptions() {
        mFrame = Optional.empty();
        mFollow = Optional.empty();
        mTrace = Optional.empty();
    }
    
    public Optional<FrameOptions> getFrame() {
        return mFrame;
    }
    
    public Optional<FollowOptions> getFollow() {
        return mFollow;
    }
    
    public Optional<EntitySelections[]> getTrace() {
        return mTrace;
    }
    
    public void setFrame(FrameOptions frame) {
        mFrame = Optional.of(frame);
    }
    
    void resetFrame() {
        mFrame = Optional.empty();
    }
    
    public void setFollow(FollowOptions follow) {
        mFollow = Optional.of(follow);
    }
    
    void resetFollow() {
        mFollow = Optional.empty();
    }
    
    public void setTrace(EntitySelections[] trace) {
        mTrace = Optional.of(trace);
    }
    
    void resetTrace() {
        mTrace = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        // Starting from the base class output keeps the inherited command fields in the same
        // object as the option groups.
        JSONObject o = super.serialize();
        if (getFrame().isPresent())
            o.put("frame", getFrame().get().serialize());
        if (getFollow().isPresent())
            o.put("follow", getFollow().get().serialize());
        if (getTrace().isPresent())
            o.put("trace", SerializeUtil.serializeArray(getTrace().get()));
        return o;
    }
    
    public static FollowAndFrameOptions deserialize(JSONObject o) throws DeserializationException {
        try {
            FollowAndFrameOptions result = new FollowAndFrameOptions();
            if (o.has("frame"))
                result.setFrame(FrameOptions.deserialize(o.getJSONObject("frame")));
            if (o.has("follow"))
                result.setFollow(FollowOptions.deserialize(o.getJSONObject("follow")));
            if (o.has("trace"))
                result.setTrace(EntitySelections.deserializeArray(o.getJSONArray("trace")));
            // The flag belongs to the base command class and is restored through its inherited
            // setter; a missing key leaves it at whatever the base class set up.
            if (o.has("isCustomerInitiated")) {
                result.setIsCustomerInitiated(o.getBoolean("isCustomerInitiated"));
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as a "frame" value that is not an object, is wrapped so callers
            // see a single exception type.
            throw new DeserializationException("Failed to deserialize FollowAndFrameOptions", e);
        }
    }

    public static FollowAndFrameOptions[] deserializeArray(JSONArray o) throws DeserializationException {
        try {
            // The array is sized from the JSON length; one bad element aborts the whole
            // conversion, and its DeserializationException is wrapped again with the array
            // message.
            FollowAndFrameOptions[] result = new FollowAndFrameOptions[o.length()];
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
