/*
 * Builds ready-to-create AlertDialogs (support v7) that report a device condition such as airplane
 * mode, no network, low storage or a mobile download limit, and offer a button that opens a
 * settings screen. Most public create methods read their strings from the context's resources,
 * make a click listener for the action button, pass text and listeners to a buildDialog overload,
 * and return builder.create() without showing the dialog. Every action listener goes through
 * startIntent, which launches an activity for an intent action string kept in resources. Dismiss
 * buttons share DEFAULT_CANCEL_LISTENER, and the class holds no state beyond its constants.
 */
package amazon.fluid.util;

import amazon.fluid.R;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public final class DialogFactory {

    /**
     * Package-private so code in this package can log under the same tag; startIntent uses it when
     * no activity matches an intent.
     */
    static final String LOG_TAG = DialogFactory.class.getName();
    /**
     * Holds no state, so one instance serves every dialog; it calls cancel() rather than
     * dismiss(), so any OnCancelListener attached to the dialog also fires when this button is
     * pressed.
     */
    private static final DialogInterface.OnClickListener DEFAULT_CANCEL_LISTENER =
        new OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        };

    /**
     * Private and empty so the class works only as a holder of static factory methods.
     */
    private DialogFactory() { }

    /**
     * Base overload that sets title, message and the one positive button; the longer overloads
     * call down to it and each adds one more button, so all three set the same fields in the same
     * way.
     */
    private static void buildDialog(Builder builder, String title, String message,
                                    String positiveText,
                                    DialogInterface.OnClickListener positiveListener) {
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
    }

    /**
     * Delegates first, then adds the negative button; most dialogs here use this two-button form
     * with DEFAULT_CANCEL_LISTENER as the negative.
     */
    private static void buildDialog(Builder builder, String title, String message,
                                    String positiveText,
                                    DialogInterface.OnClickListener positiveListener,
                                    String negativeText,
                                    DialogInterface.OnClickListener negativeListener) {
        buildDialog(builder, title, message, positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
    }

    /**
     * Three-button form, used only by createNoNetworkConnectionDialog, where the neutral slot
     * carries the cancel action.
     */
    private static void buildDialog(Builder builder, String title, String message,
                                    String positiveText,
                                    DialogInterface.OnClickListener positiveListener,
                                    String negativeText,
                                    DialogInterface.OnClickListener negativeListener,
                                    String neutralText,
                                    DialogInterface.OnClickListener neutralListener) {
        buildDialog(builder, title, message, positiveText, positiveListener,
                    negativeText, negativeListener);
        builder.setNeutralButton(neutralText, neutralListener);
    }

    /**
     * Launches an implicit intent built from an action string; a failure to find a handler is
     * logged rather than thrown, so pressing the button cannot crash through
     * ActivityNotFoundException, though other exceptions from startActivity still propagate.
     */
    private static void startIntent(Context context, String intentAction) {
        try {
            Intent intent = new Intent(intentAction);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed to the factories need
            // not be an Activity, and starting an activity from a non-Activity context without it
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Added only below API level N; from N on the intent carries just NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, "Couldn't find activity", ex);
        }
    }

    /**
     * The context is captured by the listener, so it must remain usable for as long as the dialog
     * can be clicked.
     */
    public static AlertDialog createAirplaneModeDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                // The intent action is read from resources at click time, not when the dialog is
                // built.
                startIntent(context, context.getResources().getString(R.string.f_airplane_mode_intent));
            }
        };
        // The message comes from ProductNameFormatUtil.format given two string resource ids, the
        // same pattern used by the no-account, location, purchasing and low-storage dialogs.
        buildDialog(
            builder,
            res.getString(R.string.f_airplane_mode_title),
            ProductNameFormatUtil.format(
                context.getResources(),
                R.string.f_airplane_mode_message_fireos,
                R.string.f_airplane_mode_message),
            res.getString(R.string.f_airplane_mode_disable),
            listener,
            res.getString(R.string.f_airplane_mode_cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Same shape as the airplane-mode dialog, but the cancel label comes from the platform's
     * android.R.string.cancel rather than an app string.
     */
    public static AlertDialog createCellularDataDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_cellular_data_disabled_intent));
            }
        };
        buildDialog(
            builder,
            res.getString(R.string.f_cellular_data_disabled_title),
            res.getString(R.string.f_cellular_data_disabled_message),
            res.getString(R.string.f_cellular_data_disabled_enable),
            listener,
            res.getString(android.R.string.cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * getUsableSpace() returns the bytes this process may write on the partition holding dir, or 0
     * if the path names no partition, in which case the message reports zero available; a null dir
     * throws before any dialog is built.
     */
    public static AlertDialog createLowStorageDialog(Context context, String productName, long bytesNeeded,
            File dir) {
        long bytesAvailable = dir.getUsableSpace();
        return createLowStorageDialog(context, productName, bytesNeeded, bytesAvailable);
    }

    /**
     * Both byte counts are turned into short readable sizes with Formatter.formatShortFileSize, so
     * for example bytesNeeded 2000000 and bytesAvailable 500000 appear as a few megabytes versus a
     * few hundred kilobytes, and are passed with productName as format arguments to the message.
     */
    public static AlertDialog createLowStorageDialog(final Context context, String productName, long bytesNeeded,
            long bytesAvailable) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();
        String required = Formatter.formatShortFileSize(context, bytesNeeded);
        String available = Formatter.formatShortFileSize(context, bytesAvailable);
        String message = ProductNameFormatUtil.format(
                res,
                R.string.f_low_storage_message_detailed_fireos,
                R.string.f_low_storage_message_detailed,
                productName,
                required,
                available);
        // Unlike the other dialogs, the action is picked once at build time: the emulated-storage
        // intent when external storage is emulated, the other intent otherwise; it is final so the
        // listener can capture it.
        final String lowMemIntentString =
                Environment.isExternalStorageEmulated()
                    ? res.getString(R.string.f_low_storage_emulated_intent)
                    : res.getString(R.string.f_low_storage_intent);
        OnClickListener listener = new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                startIntent(context, lowMemIntentString);
            }
        };
        buildDialog(builder,
                res.getString(R.string.f_low_storage_title),
                message,
                res.getString(R.string.f_manage_storage),
                listener,
                res.getString(R.string.f_low_storage_close),
                DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Same two-button pattern; the action opens the screen named by the register intent resource.
     */
    public static AlertDialog createNoAccountDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_register_intent));
            }
        };

        buildDialog(
            builder,
            res.getString(R.string.f_register_maintext),
            ProductNameFormatUtil.format(
                context.getResources(),
                R.string.f_register_subtext_fireos,
                R.string.f_register_subtext),
            res.getString(R.string.f_register),
            listener,
            res.getString(R.string.f_cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Same two-button pattern as the cellular data dialog, with the platform cancel label and an
     * action for data roaming.
     */
    public static AlertDialog createNoDataRoamingDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_no_data_roaming_intent));
            }
        };
        buildDialog(
            builder,
            res.getString(R.string.f_no_data_roaming_title),
            res.getString(R.string.f_no_data_roaming_message),
            res.getString(R.string.f_no_data_roaming_enable),
            listener,
            res.getString(android.R.string.cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Location-services variant of the two-button pattern, with its message from
     * ProductNameFormatUtil.format.
     */
    public static AlertDialog createNoLBSDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_no_lbs_intent));
            }
        };
        buildDialog(
            builder,
            res.getString(R.string.f_no_lbs_title),
            ProductNameFormatUtil.format(context.getResources(),
                R.string.f_no_lbs_message_fireos,
                R.string.f_no_lbs_message),
            res.getString(R.string.f_no_lbs_enable),
            listener,
            res.getString(R.string.f_no_lbs_cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * The only three-button dialog: positive opens Wi-Fi settings, negative opens the same
     * cellular-data intent as createCellularDataDialog, and neutral cancels.
     */
    public static AlertDialog createNoNetworkConnectionDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        OnClickListener listenerWifi = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_wifi_settings_intent));
            }
        };
        OnClickListener listenerCellular = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_cellular_data_disabled_intent));
            }
        };
        buildDialog(
            builder,
            res.getString(R.string.f_no_network_title),
            res.getString(R.string.f_no_network_message),
            res.getString(R.string.f_wifi_settings),
            listenerWifi,
            res.getString(R.string.f_cellular_data_disabled_enable),
            listenerCellular,
            res.getString(R.string.f_cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Same title and message as createNoNetworkConnectionDialog, but with one action that opens
     * the general settings intent instead of separate Wi-Fi and cellular choices.
     */
    public static AlertDialog createNoNetworkConnectionDialogThirdPartyDevice(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_settings_intent));
            }
        };
        buildDialog(
            builder,
            res.getString(R.string.f_no_network_title),
            res.getString(R.string.f_no_network_message),
            res.getString(R.string.f_settings),
            listener,
            res.getString(R.string.f_cancel),
            DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Title and message are read into locals first; otherwise the same as the other Wi-Fi-settings
     * dialogs.
     */
    public static AlertDialog createNoWifiDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        String title = res.getString(R.string.f_no_wifi_title);
        String message = res.getString(R.string.f_no_wifi_message);
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_wifi_settings_intent));
            }
        };
        buildDialog(builder, title, message,
                    res.getString(R.string.f_wifi_settings),
                    listener,
                    res.getString(R.string.f_no_wifi_cancel),
                    DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Single-button dialog with no settings action: the OK button uses DEFAULT_CANCEL_LISTENER, so
     * pressing it cancels the dialog, and context needs no final modifier because no listener
     * captures it.
     */
    public static AlertDialog createPurchasingDisabledDialog(Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();

        String title = res.getString(R.string.f_purchasing_disabled_title);
        String message = ProductNameFormatUtil.format(
                context.getResources(),
                R.string.f_purchasing_disabled_message_fireos,
                R.string.f_purchasing_disabled_message);
        String ok = res.getString(R.string.f_demo_dialog_ok);

        buildDialog(builder, title, message, ok, DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * Warns about streaming over a mobile network and offers Wi-Fi settings, sharing its cancel
     * label with the hard-limit dialog.
     */
    public static AlertDialog createWanStreamingDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_wifi_settings_intent));
            }
        };
        buildDialog(
                    builder,
                    res.getString(R.string.f_wan_warning_notification_title),
                    res.getString(R.string.f_wan_streaming_not_recommended_body),
                    res.getString(R.string.f_wifi_settings),
                    listener,
                    res.getString(R.string.f_wan_warning_notification_cancel),
                    DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    /**
     * The message depends on whether the system reports a mobile download size limit; the button
     * always opens Wi-Fi settings.
     */
    public static AlertDialog createDownloadHardLimitDialog(final Context context) {
        Builder builder = new Builder(context);
        Resources res = context.getResources();
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                startIntent(context, context.getResources().getString(R.string.f_wifi_settings_intent));
            }
        };

        String message;
        // DownloadManager.getMaxBytesOverMobile returns a boxed Long that is null when no limit is
        // set, so it must be checked before it is unboxed for formatShortFileSize.
        Long maxBytesOverMobile = DownloadManager.getMaxBytesOverMobile(context);
        if(maxBytesOverMobile != null) {
            String sizeFormatted = Formatter.formatShortFileSize(context, maxBytesOverMobile);
            // With a limit, its formatted size fills the format argument of the message, so a
            // limit of 50000000 bytes appears as a short size of about fifty megabytes.
            message = res.getString(R.string.f_wan_warning_hard_limit_message, sizeFormatted);
        } else {
            // Without a limit, a message with no size placeholder is used.
            message = res.getString(R.string.f_wan_warning_hard_limit_message_unspecified);
        }
        buildDialog(
                    builder,
                    res.getString(R.string.f_wan_warning_hard_limit_title),
                    message,
                    res.getString(R.string.f_wifi_settings),
                    listener,
                    res.getString(R.string.f_wan_warning_notification_cancel),
                    DEFAULT_CANCEL_LISTENER);
        return builder.create();
    }

    private static class Size {
        private long mSize;
        private String mUnit;
    }
}
