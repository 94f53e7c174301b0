/*
 * Holds a person's PersonType and id, built by fromJSON from the "type" and "id" keys of a JSON
 * object; Target uses it for its person entry.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Person {
    private static final String PERSON_TYPE = "type";
    private static final String ID = "id";
    private PersonType mType;
    private String mId;

    public Person(PersonType type, String id) {
        this.mType = type;
        this.mId = id;
    }

    /**
     * Creates a Person object from its JSON representation
     */
    public static Person fromJSON(JSONObject jsonObject) throws JSONException {
        // A null object gives a null Person instead of an exception.
        if (jsonObject == null) {
            return null;
        }
        // Enum valueOf is case-sensitive and throws IllegalArgumentException when the string names
        // no PersonType constant.
        PersonType type = PersonType.valueOf(JSONUtils.getString(jsonObject, PERSON_TYPE));
        String id = JSONUtils.getString(jsonObject, ID);

        return new Person(type, id);
    }

    public PersonType getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "Person {" +
                "mType='" + mType + '\'' +
                ", mId='" + mId + '\'' +
                '}';
    }
}
