package com.amazon.comms.calling.util;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStatus;

/**
 * Utility class for call object
 */
public final class CallUtils {

    /**
     * Check if it is a Skype call
     * @param call to check provider
     */
    public static boolean isSkypeCall(Call call) {
        // The comparison ignores case, and a null provider gives false. The call itself must not
        // be null.
        return "Skype".equalsIgnoreCase(call.getProvider());
    }

    /**
     * Check if it is a Verdin call
     * @param call to check provider
     */
    private static boolean isVerdinCall(Call call) {
        return "Verdin".equalsIgnoreCase(call.getProvider());
    }

    /**
     * Check if it is an Avocet call
     * @param call to check provider
     */
    private static boolean isAvocetCall(Call call) {
        return "Avocet".equalsIgnoreCase(call.getProvider());
    }

    /**
     * Check if it is a audio call
     * @param call to check if audio or video call
     */
    public static boolean isAudioCall(Call call) {
        MediaStatus mediaStatus = call.getMediaStatus();
        // A call counts as audio unless both sides can do video, so a call where only one side is
        // video capable is still reported as audio.
        return (!(mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable()));
    }

    /**
     * Check if should show provider icon on the UI
     * @param call to check provider
     */
    public static boolean shouldShowCallProviderIcon(Call call) {
        // Case is ignored here too. A null or unknown provider shows the icon; only these three
        // names hide it.
        return !"A2A".equalsIgnoreCase(call.getProvider())
                && !"Bacon".equalsIgnoreCase(call.getProvider())
                && !"Bell".equalsIgnoreCase(call.getProvider());
    }

    /**
     * Check if should show provider name on the UI
     * @param call to check provider
     */
    public static boolean shouldShowCallProviderDisplayName(Call call) {
        // The name is shown only for Verdin or Avocet calls, in any letter case.
        return isVerdinCall(call) || isAvocetCall(call);
    }
}
