/*
 * Pairs an optional Person and an optional Space as a notification's recipient;
 * SetNotificationDirective builds it from its target object. fromJSON passes the person and space
 * sub-objects to Person.fromJSON and Space.fromJSON.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Target {
    private static final String PERSON  = "person";
    private static final String SPACE  = "space";
    private Person mPerson;
    private Space mSpace;

    public Target(Person person, Space space) {
        this.mPerson = person;
        this.mSpace = space;
    }

    /**
     * Creates a Target object from its JSON representation
     */
    public static Target fromJSON(JSONObject jsonObject) throws JSONException {
        // A null object gives a null Target. Each part is null when its fromJSON gets null, so
        // either getter may return null.
        if (jsonObject == null) {
            return null;
        }
        Person person = Person.fromJSON(JSONUtils.getJSONObject(jsonObject, PERSON));
        Space space = Space.fromJSON(JSONUtils.getJSONObject(jsonObject, SPACE));

        return new Target(person, space);
    }

    public Person getPerson() {
        return mPerson;
    }

    public Space getSpace() {
        return mSpace;
    }

    @Override
    public String toString() {
        return "Target {" +
                "mPerson='" + mPerson + '\'' +
                ", mSpace='" + mSpace + '\'' +
                '}';
    }
}
