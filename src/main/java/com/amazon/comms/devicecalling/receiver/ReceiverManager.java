package com.amazon.comms.devicecalling.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.DeviceConfigMapper;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelper;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelperFactory;
import com.amazon.comms.log.CommsLogger;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Each mode needs different set of receivers, ReceiverManager takes care of enabling or disabling
 * the broadcast receivers to suit the mode of operations
 *
 *  -- PresenceInformationReceiver is disabled when the device config does not accept presence broadcasts
 *  -- On mode switch devices, ConfigureCommsAlarmBroadcastReceiver and AccountAddedBroadcastReceiver
 *     are disabled in tablet mode and enabled otherwise
 *
 */

public class ReceiverManager {
    private static final CommsLogger log = CommsLogger.getLogger(ReceiverManager.class);
    /**
     * Must be fully qualified. ComponentName(context, name) pairs it with this app's package, so
     * only this app's components can be targeted.
     */
    private static final String PRESENCE_RECEIVER = "com.amazon.comms.devicecalling.receiver.PresenceInformationReceiver";
    private static final List<String> receiversToAdjustOnModeSwitch  = Arrays.asList(
            "com.amazon.comms.devicecalling.receiver.ConfigureCommsAlarmBroadcastReceiver",
            "com.amazon.comms.devicecalling.receiver.AccountAddedBroadcastReceiver");

    /**
     * On boot complete, All the receivers that are not required in the current mode must be disabled
     * @param context the context
     */
    public void takeOutReceiversNotRequired(Context context) {

        DeviceConfig deviceConfig = DeviceConfigMapper.getDeviceConfigInstance(context);
        updateReceiverState(context,
                context.getPackageManager(),
                PRESENCE_RECEIVER,
                !deviceConfig.acceptPresenceBroadcast());

        // The presence receiver is set on every device, whether it supports mode switching or not.
        // The mode-dependent pair is handled after it.
        adjustReceiversOnModeSwitch(context);
    }

    /**
     * On every mode switch, below listed receivers must be either disabled or enabled based on mode active.
     * @param context the context
     */
    public void adjustReceiversOnModeSwitch(Context context) {
        ModeSwitchHelper helper = ModeSwitchHelperFactory.getInstance().getAlexaModeSwitchHelper(context);
        // On devices without mode switching, the two receivers keep whatever enabled state they
        // last had.
        if(!helper.supportsModeSwitch()) {
            log.d("Not a modeswitch device, leaving receivers as is");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        // Tablet mode disables both receivers, and any other mode restores their manifest default.
        boolean shouldDisable = helper.isTabletMode();
        for (String receiverClass : receiversToAdjustOnModeSwitch) {
            updateReceiverState(context, packageManager, receiverClass, shouldDisable );
        }
    }

    /**
     *
     * @param context the context
     * @param pm PackageManager
     * @param className component class name to enable/disable
     * @param disable flag to enable/disable
     */
    private static void updateReceiverState(Context context, PackageManager pm, String className, boolean disable) {
        ComponentName componentName = new ComponentName(context, className);

        // Print component state before mode switch
        int prevComponentEnabledState = pm.getComponentEnabledSetting(componentName);
        log.d("before updateReceiverState componentState of receiver :"+className+" is:"+
                prevComponentEnabledState);

        // Here "enabled" means COMPONENT_ENABLED_STATE_DEFAULT. An explicit
        // COMPONENT_ENABLED_STATE_ENABLED is not a match, so when enabling it gets reset to
        // default.
        if((prevComponentEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && !disable)
                || (prevComponentEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED && disable)) {
            // Already in the requested state, no need of pm call
            return;
        }

        // Disable or enable the component by the pm call
        int componentState = (disable) ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        // DONT_KILL_APP keeps the app process alive while the component state changes.
        pm.setComponentEnabledSetting(componentName, componentState, PackageManager.DONT_KILL_APP);

        // print component state after the mode switch
        log.d("after updateReceiverState componentState of receiver(disable="+disable+"):"+className+" is:"+ componentState);
    }
}
