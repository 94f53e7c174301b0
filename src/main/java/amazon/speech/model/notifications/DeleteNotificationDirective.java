package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteNotificationDirective extends NotificationDirective {
    public static final String NAME = "DeleteNotification";
    private static final String NOTIFICATION_ID = "notificationId";
    private final String mNotificationId;

    /**
     * The id is stored as given; nothing here checks it for null or empty.
     */
    public DeleteNotificationDirective(String json, String notificationId) {
        super(NAME, json);
        this.mNotificationId = notificationId;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    /**
     * Constructs an DeleteNotificationDirective from its JSON representation
     *
     * @param json JSON representation of an DeleteNotificationDirective
     * @return an DeleteNotificationDirective object
     * @throws JSONException if fields are missing or of the wrong type in the JSON object
     */
    public static DeleteNotificationDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        String id = JSONUtils.getString(root, NOTIFICATION_ID);
        return new DeleteNotificationDirective(json, id);
    }
}
