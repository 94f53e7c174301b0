/*
 * Holds a space's SpaceType and id, read by fromJSON from the "type" and "id" keys of a JSON
 * object; Target builds one for its space entry.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Space {
    private static final String SPACE_TYPE = "type";
    private static final String ID = "id";
    private SpaceType mType;
    private String mId;

    public Space(SpaceType type, String id) {
        this.mType = type;
        this.mId = id;
    }

    /**
     * Creates a Space object from its JSON representation
     */
    public static Space fromJSON(JSONObject jsonObject) throws JSONException {
        // Null input returns null, which lets Target keep a null space.
        if (jsonObject == null) {
            return null;
        }
        // The type string must match a SpaceType constant name exactly, or valueOf throws
        // IllegalArgumentException.
        SpaceType type = SpaceType.valueOf(JSONUtils.getString(jsonObject, SPACE_TYPE));
        String id = JSONUtils.getString(jsonObject, ID);

        return new Space(type, id);
    }

    public SpaceType getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "Space {" +
                "mType='" + mType + '\'' +
                ", mId='" + mId + '\'' +
                '}';
    }
}
