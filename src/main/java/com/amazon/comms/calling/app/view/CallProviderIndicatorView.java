/*
 * Shows the call provider's icon and optional text on a TextView supplied by the caller.
 * initialize reads a logo URL from shared preferences. If the URL is present, Glide loads the
 * image on an AsyncTask background thread, and on success the icon is attached and shown on the
 * main thread. If the URL is absent, a bundled drawable is chosen by the call's provider name.
 * setUIBounds places the icon above the text on normal-size screens and to its right otherwise.
 * Text given to setText is kept so it can be blanked and restored later.
 */
package com.amazon.comms.calling.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Strings;

/**
 * CallProviderIndicatorView shows the call provider info to the user.
 */
public class CallProviderIndicatorView {
    private final TextView callProviderIndicatorTextView;
    private final Context context;
    private final AnimationFactory animationFactory;
    private final SharedPreferencesViewDataManager sharedPreferencesViewDataManager;
    private static final CommsLogger logger = CommsLogger.getLogger(CallProviderIndicatorView.class);
    /**
     * This is null until setText is called, and showCallProviderText does nothing while it is
     * null.
     */
    private String callProviderText;
    /**
     * doInBackground writes this field and onPostExecute reads it. AsyncTask runs onPostExecute
     * after doInBackground completes, so the read sees the loaded drawable.
     */
    private Drawable iconDrawable;

    public CallProviderIndicatorView(final Context context, final AnimationFactory animationFactory, final SharedPreferencesViewDataManager sharedPreferencesViewDataManager,
                                     final TextView callProviderIndicatorTextView) {
        this.context = context;
        this.animationFactory = animationFactory;
        this.sharedPreferencesViewDataManager = sharedPreferencesViewDataManager;
        this.callProviderIndicatorTextView = callProviderIndicatorTextView;
    }

    @SuppressLint("StaticFieldLeak")
    public final void initialize(final Call call) {
        String cspLogoURL = sharedPreferencesViewDataManager.getCSPLogoURL();
        if (Strings.isNullOrEmpty(cspLogoURL)) {
            logger.d("CSP ImageURL is null or empty, will use legacy path");
            // The legacy path runs the show animation even when no icon matches the provider.
            legacyProviderIconLogic(call);
        } else {
            // Load the provider logo off the main thread, then show it
            new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(final String... url) {
                    // The requested target is 48 by 48, or 40 by 40 on normal-size screens.
                    int width = 48;
                    int height = 48;
                    if (CallingSingleton.getInstance().isNormalScreenSize()) {
                        width = 40;
                        height = 40;
                    }
                    try {
                        // future.get blocks this background thread until Glide finishes. Any
                        // exception during load or wait returns false, so nothing is shown.
                        FutureTarget<Drawable> future = Glide.with(context)
                                .asDrawable()
                                .load(url[0])
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                .into(width, height);
                        iconDrawable = future.get();
                    } catch (Exception e) {
                        logger.e("Can't load icon image from url", e);
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // On failure the indicator's icon and visibility are left as they were.
                    if (success) {
                        setUIBounds();
                        show();
                    }
                }
            }.execute(cspLogoURL);
        }
    }

    private void setUIBounds() {
        if (iconDrawable != null) {
            logger.i("IconDrawable is not null");

            // setCompoundDrawables uses the bounds already on the drawable, so bounds are set to
            // the intrinsic size first. Without this the icon would draw at zero size.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            // Normal-size screens put the icon on top; other screens put it on the right.
            if (CallingSingleton.getInstance().isNormalScreenSize()) {
                callProviderIndicatorTextView.setCompoundDrawables(null, iconDrawable, null, null);
            } else {
                callProviderIndicatorTextView.setCompoundDrawables(null, null, iconDrawable, null);
            }
        }
    }

    private void legacyProviderIconLogic(Call call) {
        // Each provider name maps to a normal-screen resource name first and a large-screen name
        // second.
        switch(call.getProvider()) {
            case "Verdin":
                iconDrawable = getCallProviderIcon("vodafone_icon_48dp", "vodafone_icon_40dp");
                break;
            case "Avocet":
                iconDrawable = getCallProviderIcon("ic_provider_att_48dp", "ic_provider_att_36dp");
                break;
            case "Skype":
                iconDrawable = getCallProviderIcon("f_ic_provider_skype", "skype_icon_32dp");
                break;
            default:
                // An unknown provider leaves the icon null, so setUIBounds skips attaching it.
                iconDrawable = null;
                break;
        }

        setUIBounds();
        show();
    }

    @Log
    private Drawable getCallProviderIcon(final String callProviderIconNameNormalScreen, final String callProviderIconNameLargeScreen) {
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            return getDrawableByName(callProviderIconNameNormalScreen);
        } else {
            return getDrawableByName(callProviderIconNameLargeScreen);
        }
    }

    private Drawable getDrawableByName(String name) {
        logger.i("getDrawableByName resource name is " + name);
        // getIdentifier looks the name up in this package's drawable resources and returns 0 when
        // no drawable has that name.
        int drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        Drawable drawable = context.getDrawable(drawableId);
        if(drawable == null) {
            logger.i("getDrawableByName returns null");
        }
        return drawable;
    }

    public final void hide() {
        animationFactory.createDefaultHideAnimator(this.callProviderIndicatorTextView).start();
    }

    public final void show() {
        animationFactory.createDefaultShowAnimator(this.callProviderIndicatorTextView).start();
    }

    public final void hideCallProviderText() {
        // Only the shown text is blanked; callProviderText is kept so showCallProviderText can
        // restore it.
        callProviderIndicatorTextView.setText("");
    }

    public final void showCallProviderText() {
        if (callProviderText != null) {
            callProviderIndicatorTextView.setText(callProviderText);
        }
    }

    public final void setText(final String text) {
        // The text is stored as well as shown, which later lets showCallProviderText bring it
        // back.
        callProviderText = text;
        callProviderIndicatorTextView.setText(callProviderText);
    }
}
