/*
 * Exposes three test commands on the extension whose id is set in the constructor. Each command is
 * sent through the inherited message manager and returns a promise. Every method builds a Promise
 * and wires a success callback that completes it. It also wires a failure callback that forwards
 * the error code and message to the promise's error handler, and only then sends the command. The
 * result passed on success is ignored, so callers learn only whether the call completed or failed.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.internal.Extension;
import com.amazon.theia.sm.client.util.LogUtil;

public class TestHarness extends Extension {
    public static String TAG = LogUtil.generateTag(TestHarness.class);

    public TestHarness() {
        // Sent with every command below as the target id, so it must be set before any call.
        mId = "smartmotion:testharness";
    }

    /**
     * @param params container of parameters to send
     * @return PromiseBase that completes once the call finishes
     */
    public PromiseBase onPresenceEvent(TestPresenceEvent params) {
        PromiseBase promise = new Promise();
        CommandResponse.SuccessCallback onSuccess = (result) -> {
            promise.onThen();
        };
        CommandResponse.FailureCallback onFailure = (err, msg) -> {
            promise.getPromiseError().onError(err, msg);
        };
        CommandResponse resp = new CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(resp, "onPresenceEvent", mId, params);
        return promise;
    }

    /**
     * @param params container of parameters to send
     * @return PromiseBase that completes once the call finishes
     */
    public PromiseBase onSslEvent(TestSslEvent params) {
        PromiseBase promise = new Promise();
        CommandResponse.SuccessCallback onSuccess = (result) -> {
            promise.onThen();
        };
        CommandResponse.FailureCallback onFailure = (err, msg) -> {
            promise.getPromiseError().onError(err, msg);
        };
        CommandResponse resp = new CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(resp, "onSslEvent", mId, params);
        return promise;
    }

    public PromiseBase onWakeWordEvent() {
        PromiseBase promise = new Promise();
        CommandResponse.SuccessCallback onSuccess = (result) -> {
            promise.onThen();
        };
        CommandResponse.FailureCallback onFailure = (err, msg) -> {
            promise.getPromiseError().onError(err, msg);
        };
        CommandResponse resp = new CommandResponse(onSuccess, onFailure);
        // Unlike the other two commands, no parameters object is passed here.
        mMessageManager.sendCommand(resp, "onWakeWordEvent", mId);
        return promise;
    }
}
