package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNotificationDirective extends NotificationDirective {
    public static final String NAME = "SetNotification";
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String TYPE = "type";
    private static final String SCHEDULED_TIME = "scheduledTime";
    private static final String ALERT_EARCON = "alertEarcon";
    private static final String ASSETS = "assets";
    private static final String ASSET_PLAY_ORDER = "assetPlayOrder";
    private static final String SHORT_ALERT_ASSET = "shortAlertAsset";
    private static final String DURATION_IN_SECONDS = "durationInSeconds";
    private static final String LOOP_COUNT = "loopCount";
    private static final String LOOP_PAUSE_IN_MILLISECONDS = "loopPauseInMilliSeconds";
    private static final String ORIGINAL_TIME = "originalTime";
    private static final String LABEL = "label";
    private static final String TARGET  = "target";

    private final String mNotificationId;
    private final NotificationType mType;
    private final String mScheduledTime;
    private final String mAlertEarcon;
    private final List<Asset> mAssets;
    private final List<String> mAssetPlayOrder;
    private final String mShortAlertAsset;
    private final int mDurationInSeconds;
    private final int mLoopCount;
    private final int mLoopPauseInMilliSeconds;
    private final String mOriginalTime;
    private final String mLabel;
    /**
     * Not final, unlike the other fields, but nothing here reassigns it after construction.
     */
    private Target mTarget;

    /**
     * @param json The JSON representation of the SetNotification directive.
     * @param id         the unique identifier of the notification.
     * @param type       the type of the notification: alarm, reminder, or timer.
     * @param time       the ISO 8601 formatted date/time value of a notification used to indicate when
     *                   the notification should be delivered to the user.
     * @param earcon     the URL of the preferred pre-alert earcon stored in an Amazon Simple
     *                   Storage Service (S3) bucket.
     * @param assets     the list of assets assigned to this notification.
     * @param order      the play order of assets in the assetPlayOrder field, must exist if
     *                   assets field exist.
     * @param sAsset     the assetId of the short alert asset for a notification.
     * @param duration   the time in seconds, ranges from 0 to 604800, until the alert expiration
     *                   with no user interaction.
     * @param loopCount  vary depending on Notification type
     * @param pauseTime  for timers only, the time paused before another play of assets.
     * @param originTime is accepted for the following Notification types: ALARM or TIMER. For ALARM,
     *                   it represents the full year, month, day, and time remaining in an alarm when
     *                   the alarm was paused, for example, a value of 2017-04-11T18:15:00-07:00.
     *                   The ALARM Notification is used to schedule the next occurrence of the
     *                   repeating alarm. It is ignored for the ONE_TIME alarms. For TIMER, it
     *                   represents the length of time originally set from a timer when the timer
     *                   was paused or fired, for example, a value of PT5M is used when a timer
     *                   was originally set to 5 minutes. Note that when this field is used by the
     *                   TIMER Notification type, it takes a separate duration value and ignores the
     *                   value of the Notification duration field.
     * @param label      a label for the notification, which can be rendered by a client for display.
     */
    public SetNotificationDirective(String json, String id, NotificationType type, String time, String earcon, List<Asset> assets,
                                    List<String> order, String sAsset, int duration, int loopCount, int pauseTime, String originTime,
                                    String label) {
        // Delegates with a null target, so a directive built this way always reports getTarget()
        // as null.
        this(json, id, type, time, earcon, assets, order, sAsset, duration, loopCount, pauseTime, originTime, label, null);
    }

    /**
     * @param json The JSON representation of the SetNotification directive.
     * @param id         the unique identifier of the notification.
     * @param type       the type of the notification: alarm, reminder, or timer.
     * @param time       the ISO 8601 formatted date/time value of a notification used to indicate when
     *                   the notification should be delivered to the user.
     * @param earcon     the URL of the preferred pre-alert earcon stored in an Amazon Simple
     *                   Storage Service (S3) bucket.
     * @param assets     the list of assets assigned to this notification.
     * @param order      the play order of assets in the assetPlayOrder field, must exist if
     *                   assets field exist.
     * @param sAsset     the assetId of the short alert asset for a notification.
     * @param duration   the time in seconds, ranges from 0 to 604800, until the alert expiration
     *                   with no user interaction.
     * @param loopCount  vary depending on Notification type
     * @param pauseTime  for timers only, the time paused before another play of assets.
     * @param originTime is accepted for the following Notification types: ALARM or TIMER. For ALARM,
     *                   it represents the full year, month, day, and time remaining in an alarm when
     *                   the alarm was paused, for example, a value of 2017-04-11T18:15:00-07:00.
     *                   The ALARM Notification is used to schedule the next occurrence of the
     *                   repeating alarm. It is ignored for the ONE_TIME alarms. For TIMER, it
     *                   represents the length of time originally set from a timer when the timer
     *                   was paused or fired, for example, a value of PT5M is used when a timer
     *                   was originally set to 5 minutes. Note that when this field is used by the
     *                   TIMER Notification type, it takes a separate duration value and ignores the
     *                   value of the Notification duration field.
     * @param label      a label for the notification, which can be rendered by a client for display.
     * @param target     the Person or Group to notify.
     */
    public SetNotificationDirective(String json, String id, NotificationType type, String time, String earcon,
                                    List<Asset> assets, List<String> order, String sAsset, int duration,
                                    int loopCount, int pauseTime, String originTime, String label, Target target) {
        super(NAME, json);
        mNotificationId = id;
        mType = type;
        mScheduledTime = time;
        mAlertEarcon = earcon;
        // Both lists are stored by reference, not copied, so later changes made by the caller show
        // through getAssets and getAssetPlayOrder.
        mAssets = assets;
        mAssetPlayOrder = order;
        mShortAlertAsset = sAsset;
        mDurationInSeconds = duration;
        mLoopCount = loopCount;
        mLoopPauseInMilliSeconds = pauseTime;
        mOriginalTime = originTime;
        mLabel = label;
        mTarget = target;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public NotificationType getType() {
        return mType;
    }

    public String getScheduledTime() {
        return mScheduledTime;
    }

    public String getAlertEarcon() {
        return mAlertEarcon;
    }

    public List<Asset> getAssets() {
        return mAssets;
    }

    public List<String> getAssetPlayOrder() {
        return mAssetPlayOrder;
    }

    public String getShortAlertAsset() {
        return mShortAlertAsset;
    }

    @Deprecated
    public int getDurationInSeconds() {
        return mDurationInSeconds;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public int getLoopPauseInMilliSeconds() {
        return mLoopPauseInMilliSeconds;
    }

    public String getOriginalTime() {
        return mOriginalTime;
    }

    public String getLabel() {
        return mLabel;
    }

    public Target getTarget() {
        return mTarget;
    }

    /**
     * fromJson maps the JSON type string with valueOf, so renaming a constant changes which
     * strings parse.
     */
    public enum NotificationType {
        ALARM, TIMER, REMINDER
    }

    /**
     * Constructs an SetNotificationDirective from its JSON representation
     *
     * @param json JSON representation of an SetNotificationDirective
     * @return an SetNotificationDirective object
     * @throws JSONException if fields are missing or of the wrong type in the JSON object
     */
    public static SetNotificationDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        String id = JSONUtils.getString(root, NOTIFICATION_ID);
        String t = JSONUtils.getString(root, TYPE);
        // A null or empty type gives a null type. Any other string must equal a constant name
        // exactly: "ALARM" parses, but "alarm" throws IllegalArgumentException, not JSONException.
        NotificationType type = !TextUtils.isEmpty(t) ? NotificationType.valueOf(t) : null;
        String time = JSONUtils.getString(root, SCHEDULED_TIME);
        String earcon = JSONUtils.getString(root, ALERT_EARCON);
        // Stays null when there is no assets array, while an empty array gives an empty list, so
        // callers can tell absence from emptiness.
        List<Asset> assets = null;
        JSONArray assetsArray = JSONUtils.getJSONArray(root, ASSETS);
        if (assetsArray != null) {
            assets = new ArrayList<>();
            for (int i = 0; i < assetsArray.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, so one bad
                // element fails the whole directive.
                assets.add(Asset.fromJSON(assetsArray.getJSONObject(i)));
            }
        }
        // Nothing here checks the play order against the assets list or matches its ids to assetId
        // values.
        List<String> pOrder = JSONUtils.getStringList(root, ASSET_PLAY_ORDER);
        String sAsset = JSONUtils.getString(root, SHORT_ALERT_ASSET);
        // 0 is the default for duration, loop count and loop pause, so a missing field reads as 0
        // rather than failing.
        int duration = JSONUtils.getInt(root, DURATION_IN_SECONDS, 0);
        int loopCount = JSONUtils.getInt(root, LOOP_COUNT, 0);
        int loopPauseTime = JSONUtils.getInt(root, LOOP_PAUSE_IN_MILLISECONDS, 0);
        String originTime = JSONUtils.getString(root, ORIGINAL_TIME);
        String label = JSONUtils.getString(root, LABEL);

        // Target.fromJSON returns null for a null object, so when no target object is found
        // getTarget() is null.
        Target target = Target.fromJSON(JSONUtils.getJSONObject(root, TARGET));
        return new SetNotificationDirective(json, id, type, time, earcon, assets, pOrder, sAsset, duration, loopCount,
                loopPauseTime, originTime, label, target);
    }

    @Override
    public String toString() {
        // super.toString() is appended last, so the base fields print after this class's fields.
        return "SetNotificationDirective {" +
                "mNotificationId='" + mNotificationId + '\'' +
                ", mType=" + mType +
                ", mScheduledTime='" + mScheduledTime + '\'' +
                ", mAlertEarcon='" + mAlertEarcon + '\'' +
                ", mAssets=" + mAssets +
                ", mAssetPlayOrder=" + mAssetPlayOrder +
                ", mShortAlertAsset='" + mShortAlertAsset + '\'' +
                ", mDurationInSeconds=" + mDurationInSeconds +
                ", mLoopCount=" + mLoopCount +
                ", mLoopPauseInMilliSeconds=" + mLoopPauseInMilliSeconds +
                ", mOriginalTime='" + mOriginalTime + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mTarget='" + mTarget + '\'' +
                '}' + " " + super.toString();
    }
}
