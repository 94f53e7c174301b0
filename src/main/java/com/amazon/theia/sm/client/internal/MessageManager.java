/*
 * Connects client objects to a text transport. Outgoing traffic goes through SendCallback, either
 * as JSON strings for registrations and commands or as bare integer codes; incoming text enters
 * handleMessage, which checks the protocol version and dispatches on the method field to a handler
 * from mResponseHandlers. Pending work is tracked in maps: registration promises by extension name
 * and command responses by request id, each removed when its reply arrives. Known objects are kept
 * by id, and a focus flag set by FocusGained and cleared by FocusLost decides whether commands may
 * be sent. All errors end in handleGeneralError.
 */
package com.amazon.theia.sm.client.internal;

import android.annotation.SuppressLint;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.FocusGainedCallback;
import com.amazon.theia.sm.client.FocusLostCallback;
import com.amazon.theia.sm.client.GeneralErrorCallback;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.messages.CommandFailure;
import com.amazon.theia.sm.client.messages.Register;
import com.amazon.theia.sm.client.messages.RegisterFailure;
import com.amazon.theia.sm.client.messages.RegisterSuccess;
import com.amazon.theia.sm.client.util.LogUtil;
import com.amazon.theia.sm.client.util.Optional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MessageManager {

    /**
     * Fired after an ObjectDead message has removed and destroyed a known object.
     */
    @VisibleForTesting public interface ObjectDeadCallback {
        void onObjectDead();
    }

    private static final String TAG = LogUtil.generateTag(MessageManager.class);
    /**
     * Stamped on every command and required on every incoming message; any other version string is
     * rejected before dispatch.
     */
    private static final String PROTOCOL_VERSION = "1.0";

    /**
     * Keyed by extension name, so a second register for the same name before a reply replaces the
     * earlier promise.
     */
    protected Map<String, Promise<Extension>> mRegisterPromises = new HashMap<>();
    /**
     * Keyed by request id; an entry is removed as soon as a success or failure with that id
     * arrives.
     */
    protected Map<Long, CommandResponse> mCommandResponses = new HashMap<>();
    protected Map<String, ResponseHandler> mResponseHandlers = new HashMap<>();

    /**
     * getAndIncrement yields 1, 2, 3 and so on, giving each command a distinct id.
     */
    private AtomicLong mIdCounter = new AtomicLong(1);

    private FocusGainedCallback mFocusGainedCallback;
    private FocusLostCallback mFocusLostCallback;
    private SendCallback mSendCallback;
    private GeneralErrorCallback mGeneralErrorCallback;
    private ObjectDeadCallback mObjectDeadCallback;

    private boolean mFocusGained = false;

    /**
     * Objects keyed by their id; this is the target set for commands, events and live updates, and
     * the source of the Extension handed to a successful registration.
     */
    private Map<String, DistributedObject> mIdToObject = new HashMap<>();

    /**
     * Any method string not put in this table is reported as a failure by handleMessage.
     */
    public MessageManager(SendCallback sendCallback) {
        mSendCallback = sendCallback;
        mResponseHandlers.put("RegisterSuccess", this::handleRegisterSuccess);
        mResponseHandlers.put("RegisterFailure", this::handleRegisterFailure);
        mResponseHandlers.put("Event", this::handleEvent);
        mResponseHandlers.put("CommandSuccess", this::handleCommandSuccess);
        mResponseHandlers.put("CommandFailure", this::handleCommandFailure);
        mResponseHandlers.put("FocusGained", this::handleOnFocusGained);
        mResponseHandlers.put("FocusLost", this::handleOnFocusLost);
        mResponseHandlers.put("ObjectDead", this::handleDeadObject);
        mResponseHandlers.put("LiveDataUpdate", this::handleLiveUpdate);
    }

    public void setGeneralErrorCallback(GeneralErrorCallback errorCallback) {
        mGeneralErrorCallback = errorCallback;
    }

    @VisibleForTesting public void onObjectDead(ObjectDeadCallback callback) {
        mObjectDeadCallback = callback;
    }

    /**
     * The promise is stored before the Register message is sent so a quick reply can find it; the
     * unchecked cast lets one map hold promises for any Extension subtype. If serialization fails
     * it is only logged and the promise stays in the map unanswered.
     */
    public <T extends Extension> Promise<T> register(String extension) {
        Promise<T> promise = new Promise<>();
        mRegisterPromises.put(extension, (Promise<Extension>) promise);

        Register register = new Register(extension);

        try {
            mSendCallback.send(register.serialize().toString());
        } catch (JSONException e) {
            Log.e(TAG, "Could not serialize Register message", e);
        }

        return promise;
    }

    /**
     * If focus was already gained, the new callback fires at once, so a callback set after the
     * FocusGained message still learns of it.
     */
    public void setFocusGainedCallback(FocusGainedCallback callback) {
        mFocusGainedCallback = callback;
        if (mFocusGainedCallback != null && mFocusGained) {
            mFocusGainedCallback.onFocusGained();
        }
    }

    public void setFocusLostCallback(FocusLostCallback callback) {
        mFocusLostCallback = callback;
    }

    public boolean getFocusGained() {
        return mFocusGained;
    }

    /**
     * The integer codes are passed through unchanged to the int overload of SendCallback.
     */
    public void requestGetFocus() {
        mSendCallback.send(2);
    }

    public void requestLoseFocus() {
        mSendCallback.send(3);
    }

    public void deregisterSession() {
        mSendCallback.send(4);
    }

    /**
     * The manager is attached first, then the object is indexed by getId(), so the id must be set
     * before this call; an object with the same id replaces the earlier entry.
     */
    public void addObject(DistributedObject object) {
        object.setMessageManager(this);
        mIdToObject.put(object.getId(), object);
    }

    public void sendCommand(CommandResponse command, String commandName, String targetName) {
        sendCommand(command, commandName, targetName, Optional.empty());
    }

    public void sendCommand(CommandResponse command, String commandName, String targetName, Serializable<?> payload) {
        sendCommand(command, commandName, targetName, Optional.of(payload));
    }

    /**
     * Checks run in order, focus then target; each failure goes to the command's own failure
     * callback and nothing is sent. For the first command with no payload the text is
     * {"version":"1.0","method":"Command","target":t,"name":n,"id":1}.
     */
    private void sendCommand(CommandResponse command, String commandName, String targetName, Optional<Serializable<?>> optionalModel) {
        if (!mFocusGained) {
            command.getFailureCallback().onError(
                    ErrorCode.NotInFocus,
                    "Client does not have focus. Use commands only in client.onFocus() callback.");
            return;
        }

        if (!mIdToObject.containsKey(targetName)) {
            command.getFailureCallback().onError(
                    ErrorCode.InvalidTarget,
                    "Cannot call " + commandName + " on a dead object.");
            return;
        }

        try {
            long requestId = mIdCounter.getAndIncrement();

            JSONObject request = new JSONObject();
            request.put("version", PROTOCOL_VERSION);
            request.put("method", "Command");
            request.put("target", targetName);
            request.put("name", commandName);
            request.put("id", requestId);

            if (optionalModel.isPresent()) {
                request.put("payload", optionalModel.get().serialize());
            }

            // Stored before sending so a reply arriving during send still finds its response.
            mCommandResponses.put(requestId, command);
            mSendCallback.send(request.toString());
        } catch (JSONException e) {
            String errorMessage = "Failed to serialize request. " + e.getMessage();
            command.getFailureCallback().onError(ErrorCode.InvalidRequest, errorMessage);
        }
    }

    /**
     * Parsing, version check, method lookup and the handler run in that order; JSON or
     * deserialization errors thrown by any handler land in the catch below and are reported, not
     * rethrown.
     */
    public void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);

            String version = json.getString("version");
            if (!version.equals(PROTOCOL_VERSION)) {
                this.printMessageFailure("Failed to deserialize message", message,
                        new IllegalStateException("Version string must be '" + PROTOCOL_VERSION + "'"));
                return;
            }

            String method = json.getString("method");
            ResponseHandler handler = mResponseHandlers.get(method);
            if (handler == null) {
                this.printMessageFailure("Failed to deserialize message", message,
                        new NullPointerException("No method with name '" + method + "'"));
                return;
            }

            handler.runHandler(json);
        } catch (JSONException | DeserializationException e) {
            this.printMessageFailure("Failed to deserialize message", message, e);
        }
    }

    /**
     * The text has the form prefix | payload: ... | message: ..., plus the cause's stack trace
     * when there is one, and is always filed as InvalidRequest.
     */
    void printMessageFailure(String prefix, String message, Exception e) {
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append(prefix)
                .append(" | payload: ")
                .append(message)
                .append(" | message: ")
                .append(e.getMessage());

        if (e.getCause() != null && e.getCause().getStackTrace() != null) {
            errorMsg.append(" | stackTrace: ");
            errorMsg.append(Arrays.toString(e.getCause().getStackTrace()));
        }
        this.handleGeneralError(ErrorCode.InvalidRequest, errorMsg.toString());
    }

    void printMessageFailure(String prefix, JSONObject message, Exception e) {
        printMessageFailure(prefix, message.toString(), e);
    }

    /**
     * The promise is removed so it settles at most once; a failure for a name with no pending
     * promise becomes a general error instead.
     */
    private void handleRegisterFailure(JSONObject message) throws DeserializationException {
        RegisterFailure registerFailure = RegisterFailure.deserialize(message);

        Promise<Extension> promise = mRegisterPromises.remove(registerFailure.getExtension());
        if (promise != null) {
            promise.getPromiseError().onError(
                    ErrorCode.InvalidRequest,
                    registerFailure.getMessage());
        } else {
            this.handleGeneralError(
                    ErrorCode.InvalidRequest,
                    registerFailure.getMessage());
        }
    }

    private void handleRegisterSuccess(JSONObject message) throws DeserializationException {
        RegisterSuccess registerSuccess = RegisterSuccess.deserialize(message);

        Promise<Extension> promise = mRegisterPromises.remove(registerSuccess.getExtension());
        // The extension must already be indexed by addObject under an id equal to the extension
        // name; the promise is removed whether or not it is found.
        Extension extension = (Extension) mIdToObject.get(registerSuccess.getExtension());

        if (promise == null) {
            this.handleGeneralError(
                    ErrorCode.InvalidRequest,
                    "Calls to register must have a Promise callback.");
        } else if (extension == null) {
            Log.wtf(TAG, "Extension '" + registerSuccess.getExtension() + "' was not generated with this client");
        } else {
            promise.onThen(extension);
        }
    }

    /**
     * The whole reply JSON, not a parsed object, is handed to the success callback; a missing or
     * unknown id is reported instead.
     */
    private void handleCommandSuccess(JSONObject message) {
        try {
            long id = message.getLong("id");

            CommandResponse response = mCommandResponses.remove(id);

            if (response == null) {
                this.printMessageFailure("Failed to handle command success", message,
                        new Exception("No response with id " + id));
                return;
            }

            response.getSuccessCallback().onResponse(message);
        } catch (JSONException e) {
            this.printMessageFailure("Failed to handle command success", message, e);
        }
    }

    private void handleCommandFailure(JSONObject message) {
        try {
            long id = message.getLong("id");

            // The pending entry is removed before the failure body is parsed, so an unknown id is
            // reported without parsing it.
            CommandResponse response = mCommandResponses.remove(id);

            if (response == null) {
                this.printMessageFailure("Failed to handle command failure", message,
                        new Exception("No response with id " + id));
                return;
            }

            CommandFailure commandFailure = CommandFailure.deserialize(message);

            response.getFailureCallback().onError(
                    commandFailure.getErrorCode(),
                    commandFailure.getMessage());
        } catch (JSONException | DeserializationException e) {
            this.printMessageFailure("Failed to handle command failure", message, e);
        }
    }

    @SuppressWarnings({"UnusedParameters"})
    private void handleOnFocusGained(JSONObject ignoredMessage) {
        // The flag is set before the callback so commands sent from inside onFocusGained pass the
        // focus check.
        mFocusGained = true;
        if (mFocusGainedCallback != null) {
            mFocusGainedCallback.onFocusGained();
        }
    }

    @SuppressWarnings({"UnusedParameters"})
    private void handleOnFocusLost(JSONObject ignoredMessage) {
        // Cleared before the callback, so commands sent from onFocusLost fail with NotInFocus.
        mFocusGained = false;
        if (mFocusLostCallback != null) {
            mFocusLostCallback.onFocusLost();
        }
    }

    /**
     * Events are routed by the target field; a missing target or, on the error path, a missing
     * name throws JSONException back to handleMessage.
     */
    private void handleEvent(JSONObject message) throws JSONException {
        String title = message.getString("target");

        DistributedObject distributedObject = mIdToObject.get(title);
        if (distributedObject == null) {
            String errorMsg = "No EventCallback set for event: " + message.getString("name")
                    + " | target: " + title
                    + " | payload: " + message.toString();
            this.handleGeneralError(ErrorCode.InvalidTarget, errorMsg);
            return;
        }

        distributedObject.onEvent(message);
    }

    private void handleDeadObject(JSONObject message) throws JSONException {
        String title = message.getString("target");

        // Removing first means a later command to this id fails with InvalidTarget, and a second
        // ObjectDead for it is reported as already destroyed.
        DistributedObject object = mIdToObject.remove(title);

        if (object != null) {
            object.destroy();
            if (mObjectDeadCallback != null) {
                mObjectDeadCallback.onObjectDead();
            }
        } else {
            String errorMsg = "DistributedObject with id: " + title
                    + " was already destroyed. | payload: " + message.toString();
            this.handleGeneralError(ErrorCode.InvalidTarget, errorMsg);
        }
    }
    private void handleLiveUpdate(JSONObject message) throws JSONException {
        String title = message.getString("target");

        DistributedObject distributedObject = mIdToObject.get(title);
        // The instanceof test also rejects a null lookup, so unknown ids and non-extension objects
        // share one error.
        if (!(distributedObject instanceof Extension)) {
            String errorMsg = "No target for LiveUpdate: " + message.getString("name")
                    + " | target: " + title
                    + " | payload: " + message.toString();
            this.handleGeneralError(ErrorCode.InvalidTarget, errorMsg);
            return;
        }
        Extension extension = (Extension) distributedObject;


        extension.onLiveUpdate(message);
    }

    /**
     * Without a callback the error is only logged, so nothing is delivered to client code.
     */
    protected void handleGeneralError(ErrorCode errorCode, String message) {
        if (mGeneralErrorCallback != null) {
            mGeneralErrorCallback.onError(errorCode, message);
        } else {
            Log.e(TAG, "No GeneralErrorCallback set. Handling via log. ErrorCode: "
                    + errorCode.name()
                    + ". Message: "
                    + message);
        }
    }

    /**
     * Checked exceptions thrown here propagate to handleMessage, which reports them.
     */
    private interface ResponseHandler {
        void runHandler(JSONObject payload) throws JSONException, DeserializationException;
    }
}
