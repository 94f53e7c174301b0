/*
 * Keeps a SmartMotionState that starts empty and updates its clientCommandsState field when a set
 * message arrives with a JSON object under "item".
 */
package com.amazon.theia.sm.client.gen;

public class SmartMotionStateLiveObject extends com.amazon.theia.sm.client.internal.LiveObject<SmartMotionState> {
    public SmartMotionStateLiveObject() {
        mItem = new SmartMotionState();
        mSetOperations.put("clientCommandsState", (message) -> {
            ClientCommandsState val = ClientCommandsState.deserialize(message.getJSONObject("item"));
            mItem.setClientCommandsState(val);
        });
    }
}
