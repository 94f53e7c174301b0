package com.amazon.alexa.timeoutclient.dismissible;

import android.app.Activity;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Lets the timeout service bring an activity back to the front and finish it when it times out.
 * The activity is held weakly; once it is gone, requests are ignored.
 */
public class DismissibleActivity implements Dismissible {

    private static final String TAG = DismissibleActivity.class.getSimpleName();

    private final WeakReference<Activity> mActivity;

    public DismissibleActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleResumeRequest(ParcelUuid clientId) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "No activity to resume for " + clientId);
            return;
        }
        Intent intent = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void handleDismissRequest(ParcelUuid clientId) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "No activity to dismiss for " + clientId);
            return;
        }
        activity.finish();
    }
}
