/*
 * Shows the state of a call to the user, normally as one ongoing system tray notification built
 * from a RemoteViews layout. For a remote call ringing on a Fire TV without Do Not Disturb, it
 * instead runs a background task that re-posts a high-priority heads-up notification about every
 * seven seconds until cancelled. The fields call, showingToast and displayNotificationTask are
 * shared across the public methods: displayNotification sets them and cancelNotification clears
 * whichever path is active. Theme changes rebuild the tray notification from the stored call, so
 * displayNotification must run before any theme callback arrives.
 */
package com.amazon.comms.calling.app;

import amazon.fluid.util.ThemeManager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;
import android.widget.RemoteViews;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.modeswitch.ModeSwitchHelper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.util.CallUtils;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.device.UiNotificationManager;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class CallingUiNotificationManager implements ThemeManager.OnRecommendedThemeChangedListener, UiNotificationManager {

    private final Context context;
    private final CommsLogger logger = CommsLogger.getLogger(CallingUiNotificationManager.class);
    /**
     * Read by every populate helper, so those helpers need it non-null; set by
     * displayNotification(Call, RemoteViews) and cleared only on the tray branch of
     * cancelNotification.
     */
    private Call call;
    @VisibleForTesting
    static final int NOTIFICATION_ID = 10;
    private final ThemeManager themeManager;
    private final NotificationManager notificationManager;

    /**
     * Passed to both notification builders on Android O and above, where the public constructor
     * also registers the channel.
     */
    private static final String CHANNEL_ID = "alexa_call_notification";

    @Inject
    SharedPreferencesViewDataManager sharedPreferencesViewDataManager;
    private final AvsDeviceFacade deviceFacade;
    /**
     * Non-null from the start of a toast until it is cancelled, or when a task is supplied through
     * the test constructor.
     */
    private DisplayIncomingCallNotificationTask displayNotificationTask;
    /**
     * Decides which branch cancelNotification and displayNotification take: stopping the toast
     * task or working on the tray notification.
     */
    @VisibleForTesting boolean showingToast = false;

    /**
     * Injection runs first, so the sharedPreferencesViewDataManager argument assigned afterwards
     * replaces the injected value.
     */
    @VisibleForTesting
    CallingUiNotificationManager(Context context, NotificationManager notificationManager, ThemeManager themeManager, SharedPreferencesViewDataManager sharedPreferencesViewDataManager, DisplayIncomingCallNotificationTask displayNotificationTask, CallingSingleton callingSingleton) {
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.context = context;
        if (callingSingleton == null) {
            CallingSingleton.getInstance();
        }
        this.deviceFacade = CallingSingleton.getDeviceFacade();
        this.notificationManager = notificationManager;
        this.themeManager = themeManager;
        this.sharedPreferencesViewDataManager = sharedPreferencesViewDataManager;
        this.displayNotificationTask = displayNotificationTask;
    }
    /**
     * Builds real collaborators and leaves the task null so displayNotification creates it when a
     * toast is first needed.
     */
    public CallingUiNotificationManager (Context context) {
        this(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), new ThemeManager(context), new SharedPreferencesViewDataManager(context), null, null);
        // Notification channels exist only from Android O, and both builders name CHANNEL_ID
        // there, so the channel must exist before the first notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @Override
    public void displayNotification(Call call) {
        // On Fire TV a remote call that is Ringing with Do Not Disturb off becomes a toast, a
        // Created one shows nothing, and every other case falls through to the tray notification.
        if (call.getOrigin() == Call.Side.Remote && deviceFacade.isFireTvDevice()) {
            if (call.getState().equals(Call.State.Ringing) && !deviceFacade.isDoNotDisturbOn()) {
                // Ringing remote call on Fire TV: shown as a repeating toast instead of the system tray notification
                if (displayNotificationTask == null) {
                    displayNotificationTask = new DisplayIncomingCallNotificationTask();
                } else {
                    logger.e("This should happen in UT only, displayNotificationTask != null");
                }
                // An AsyncTask can be executed only once, so a second Ringing update for the same
                // call finds the task RUNNING, skips execute, and simply returns.
                if (displayNotificationTask.getStatus() == android.os.AsyncTask.Status.PENDING) {
                    logger.i("Starting the display notification task");
                    displayNotificationTask.execute(call);
                    showingToast = true;
                }
                return;
            } else if (call.getState().equals(Call.State.Created)) {
                return;
            }
        }

        // The same show-mode check in populateNotificationView skips the theme text colour for the
        // tablet layout.
        final int layoutId = ModeSwitchHelper.getInstance().deviceSupportsShowMode(context) ? R.layout.notification_tablet : R.layout.notification;

        // When the call leaves Ringing, for example once answered, the toast task is stopped
        // first, and its onCancelled removes notification 100 before the tray notification is
        // posted.
        if (showingToast) {
            displayNotificationTask.cancel(true);
            displayNotificationTask = null;
            showingToast = false;
        }
        displayNotification(call, new RemoteViews(context.getPackageName(), layoutId));
        // Lets a theme change rebuild the notification through onRecommendedThemeChanged; it is
        // unregistered only on the tray branch of cancelNotification.
        themeManager.addRecommendedThemeChangedListener(this);
    }

    @VisibleForTesting
    void displayNotification(Call call, RemoteViews notificationLayout) {
        // Stored before building because the populate helpers read this field, not a parameter.
        this.call = call;
        notificationManager.notify(NOTIFICATION_ID, createNotification(notificationLayout));
    }

    @Override
    public void cancelNotification() {
        // While a toast runs, only the task is stopped; otherwise the listener, tray notification
        // and stored call are cleared together.
        if (showingToast) {
            if (!displayNotificationTask.cancel(true)) {
                logger.e("displayNotificationTask Cancel Failed");
            }
            displayNotificationTask = null;
            showingToast = false;
        } else {
            themeManager.removeRecommendedThemeChangedListener(this);
            notificationManager.cancel(NOTIFICATION_ID);
            this.call = null;
        }
    }

    @Override
    public void onRecommendedThemeChanged() {
        // Uses the stored call, which stays set for as long as this listener is registered.
        displayNotification(call);
    }

    @VisibleForTesting
    Notification createNotification(RemoteViews notificationLayout) {
        // The layout must be filled before setContent hands it to the builder.
        populateNotificationView(notificationLayout);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing keeps the user from swiping it away, so only cancelNotification removes it.
        return builder
                .setSmallIcon(R.drawable.badge_system_tray_calling)
                .setContentIntent(getNotificationIntent())
                .setContent(notificationLayout)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        CharSequence name = context.getString(R.string.notification_channel);
        // Low importance posts the tray notification without sound or a heads-up.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(CallingUiNotificationManager.CHANNEL_ID, name, importance);
        notificationManager.createNotificationChannel(mChannel);
    }

    private PendingIntent getNotificationIntent() {
        Intent intent = new Intent(context, CallingActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, every rebuild reuses one PendingIntent and
        // refreshes it rather than creating more.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getAnswerCallNotificationIntent() {
        // When an enhanced-processing opt-in is still required, tapping the toast opens that
        // request instead of answering directly.
        if (sharedPreferencesViewDataManager.getIsEnhancedProcessingOptInRequired()) {
            Intent opt_in_intent = new Intent(context, CallingActivity.class).setAction("com.amazon.comms.calling.action.REQUEST_CALL_ENHANCED_PROCESSING_OPTIN");
            return PendingIntent.getActivity(context, 0, opt_in_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(context, CallingActivity.class).setAction(Intent.ACTION_ANSWER);
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
    private PendingIntent getDeleteCallNotificationIntent() {
        // Fired when the toast is dismissed, asking the calling service to cancel the call.
        Intent intent = new Intent(context, DeviceCallingAndroidService.class).setAction("CANCEL_ANY_CALL");
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void populateNotificationView(RemoteViews notificationLayout) {
        notificationLayout.setImageViewResource(R.id.notification_image, getNotificationImageResourceId());
        notificationLayout.setTextViewText(R.id.notification_header, getNotificationHeaderText());
        notificationLayout.setTextViewText(R.id.notification_title, getNotificationTitle());
        // show the call duration once the call is connected
        if (shouldStartDuration()) {
            // The base is the connection time, so every rebuild, including a theme change, keeps
            // counting from it.
            notificationLayout.setChronometer(R.id.notification_subtitle, SystemClock.elapsedRealtime()
                - (System.currentTimeMillis() - call.getCallDetails().getCallConnectedTime().getMillis()),
                null /* automatically format seconds */, true /* start timer */);
        }
        // Only the standard layout receives the theme text colour; the tablet layout keeps its own
        // colours.
        if (!ModeSwitchHelper.getInstance().deviceSupportsShowMode(context)) {
            // Explicitly set textColor so it follows the recommended theme
            int textColor = getPrimaryTextColorFromTheme();
            notificationLayout.setTextColor(R.id.notification_title, textColor);
            notificationLayout.setTextColor(R.id.notification_subtitle, textColor);
        }

    }

    private int getNotificationImageResourceId() {
        if (call.isDropInCall()) {
            return R.drawable.badge_system_tray_dropin;
        }
        return R.drawable.badge_system_tray_calling;
    }

    private String getNotificationHeaderText() {
        // The shared view data description wins; a null or empty value falls back to a local
        // string chosen from the call type.
        String notificationHeaderText = getNotificationHeaderTextFromSharedViewData();
        if (Strings.isNullOrEmpty(notificationHeaderText)) {
            logger.i("Missing notificationHeaderText from shared view data, using local string");
            notificationHeaderText = getLocalNotificationHeaderText();
        }
        return notificationHeaderText;
    }

    private String getNotificationHeaderTextFromSharedViewData() {
        return sharedPreferencesViewDataManager.getSystemTrayDescription();
    }

    private String getLocalNotificationHeaderText() {
        // Precedence is drop-in, then Skype (credit or plain), then the generic header.
        if (call.isDropInCall()) {
            return context.getString(R.string.notification_drop_in_header);
        }
        if (CallUtils.isSkypeCall(call)) {
            if (isSkypeCreditCall()) {
                return context.getString(R.string.notification_skype_credit_call_header);
            }
            return context.getString(R.string.notification_skype_call_header);
        }
        return context.getString(R.string.notification_call_header);
    }

    private boolean isSkypeCreditCall() {
        // A Skype call counts as a credit call when the shared view data holds a non-empty caller
        // credit.
        return CallUtils.isSkypeCall(call) && !Strings.isNullOrEmpty(sharedPreferencesViewDataManager.getCallerCredit());
    }

    private String getNotificationTitle() {
        return call.getRemoteParticipant().getName();
    }

    /**
     * The connected time both enables the chronometer and sets its base: connected 90 s ago gives
     * base elapsedRealtime minus 90000 ms, so it reads 1:30 and keeps counting after each rebuild.
     */
    private boolean shouldStartDuration() {
        return call.getCallDetails().getCallConnectedTime() != null;
    }

    private int getPrimaryTextColorFromTheme() {
        final int[] textColorSecondaryAttr = new int[] {android.R.attr.textColorPrimary};
        final TypedArray ta =
                context.obtainStyledAttributes(themeManager.getRecommendedTheme(),
                        textColorSecondaryAttr);
        // Reads textColorPrimary from the recommended theme, falling back to f_primary_text_light
        // when the theme does not define it.
        int textColor = ta.getColor(0 /* index */, context.getResources().getColor(R.color.f_primary_text_light));
        // TypedArrays are shared platform objects and must be recycled after use.
        ta.recycle();
        return textColor;
    }

    //Only used in the context of fire tv. The Notification is displayed as a toast when there is an incoming call from remote on fire tv
    final class DisplayIncomingCallNotificationTask extends AsyncTask<Call, Call, Void> {
        /**
         * Set up once in onPreExecute with the intents, category, priority and extras; each
         * progress update only changes title, icon and text, then rebuilds.
         */
        private Notification.Builder builder;

        @Override
        protected final Void doInBackground(Call... newcall) {
            logger.d("doInBackground Started");
            // Each cycle posts the toast and then sleeps 14 times 500 ms, about 7 s, checking
            // isCancelled every half second so a cancel takes effect within roughly 0.5 s.
            while (!isCancelled()) {
                publishProgress(newcall);
                for(int i=14;i>0 && !isCancelled();i--) {
                    try {
                        // cancel(true) interrupts this sleep; the exception is logged and the loop
                        // then exits on isCancelled.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        logger.e("Encountered an exception to Thread.sleep",e);
                    }
                }
            }
            logger.d("doInBackground Ended");
            return null;
        }

        @Override
        protected final void onPreExecute() {
            logger.d("onPreExecute");
            String category;
            // The toast category passed to the Fire TV system differs for Android P and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                category = "firetv_notification";
            } else {
                category = "legacy_firetv_notification";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder = builder
                    .setContentIntent(getAnswerCallNotificationIntent())
                    .setDeleteIntent(getDeleteCallNotificationIntent())
                    .setCategory(category)
                    .setPriority(Notification.PRIORITY_MAX);
            Bundle extras = builder.getExtras();
            // A case-insensitive match on three known wake words picks a matching hint, and any
            // other wake word gets the generic hint text.
            String wakeWord = deviceFacade.getWakeWord();
            //Pass the menu_button_text key to Fire TV system so it knows what button to tie to the toast
            String menuButtonText = wakeWord.equalsIgnoreCase("Echo") ? context.getResources().getString(R.string.hint_echo_menu_button_text) : wakeWord.equalsIgnoreCase("Amazon") ? context.getResources().getString(R.string.hint_amazon_menu_button_text) : wakeWord.equalsIgnoreCase("Computer") ? context.getResources().getString(R.string.hint_computer_menu_button_text) : context.getResources().getString(R.string.hint_menu_button_text);
            extras.putString("menu_button_text", menuButtonText);
            // getExtras returns the builder's bundle, and addExtras merges the added key back in.
            builder.addExtras(extras);
        }

        @Override
        protected final void onProgressUpdate(Call... call) {
            logger.d("onProgressUpdate");
            int smallIcon;
            String subText;
            // Skype is checked first, then audio, and every other call is shown as a video call.
            if (CallUtils.isSkypeCall(call[0])) {
                smallIcon = R.drawable.ic_provider_skype;
                subText = context.getString(R.string.notification_incoming_skype_call_text);
            } else if (CallUtils.isAudioCall(call[0])) {
                smallIcon = R.drawable.ic_call;
                subText = context.getString(R.string.notification_incoming_call_text);
            } else {
                smallIcon = R.drawable.ic_video_on;
                subText = context.getString(R.string.notification_incoming_video_call_text);
            }
            Notification toast = builder
                    .setContentTitle(call[0].getRemoteParticipant().getName())
                    .setSmallIcon(smallIcon)
                    .setContentText(subText)
                    .build();
            // ID 100 keeps the toast separate from the tray notification's NOTIFICATION_ID.
            notificationManager.notify(100, toast);
        }

        @Override
        protected final void onCancelled() {
            logger.d("onCancelled");
            // Runs on the main thread after the task is cancelled and removes the last posted
            // toast.
            notificationManager.cancel(100);
        }
    }
}
