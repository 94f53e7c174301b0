package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteNotificationsDirective extends NotificationDirective {
    public static final String NAME = "DeleteNotifications";
    private static final String NOTIFICATION_IDS = "notificationIds";
    private final String[] mNotificationIds;

    public DeleteNotificationsDirective(String json, String[] notificationIds) {
        super(NAME, json);
        this.mNotificationIds = notificationIds;
    }

    public String[] getNotificationIds() {
        return mNotificationIds;
    }

    /**
     * Constructs an DeleteNotificationsDirective from its JSON representation
     *
     * @param json JSON representation of an DeleteNotificationsDirective
     * @return an DeleteNotificationsDirective object
     * @throws JSONException if fields are missing or of the wrong type in the JSON object
     */
    public static DeleteNotificationsDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        List<String> list = JSONUtils.getStringList(root, NOTIFICATION_IDS);
        // The array is sized to the list, so toArray fills it in place instead of allocating a
        // second array.
        final String[] ids = list.toArray(new String[list.size()]);
        return new DeleteNotificationsDirective(json, ids);
    }
}
