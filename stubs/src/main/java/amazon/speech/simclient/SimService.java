/*
 * Stand-in for the device's voice service, which the voice-service client library (amazon.speech.simclient)
 * talks to. Not the real thing: it lives in this process, records what the clients send, and answers
 * from that record.
 */
package amazon.speech.simclient;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the clients sent (events, device context, focus and metrics calls), in order, and who holds
 * which focus. Answers go back on the main thread, as from a bound service.
 */
public final class SimService {
    private static final String TAG = "SimService";

    /**
     * One call a client made.
     */
    public static final class Record {
        public final String kind;
        public final String namespace;
        public final String name;
        public final String payload;

        Record(String kind, String namespace, String name, String payload) {
            this.kind = kind;
            this.namespace = namespace;
            this.name = name;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return kind + " " + namespace + "." + name + " " + payload;
        }
    }

    private static final List<Record> sRecords = new ArrayList<Record>();
    private static final Map<Integer, String> sFocusOwners = new HashMap<Integer, String>();
    private static final Set<String> sVisualFocusOwners = new HashSet<String>();

    private SimService() {
    }

    public static synchronized List<Record> records() {
        return Collections.unmodifiableList(new ArrayList<Record>(sRecords));
    }

    /**
     * Forgets all calls and focus.
     */
    public static synchronized void reset() {
        sRecords.clear();
        sFocusOwners.clear();
        sVisualFocusOwners.clear();
    }

    public static synchronized void record(String kind, String namespace, String name, String payload) {
        Record record = new Record(kind, namespace, name, payload);
        sRecords.add(record);
        Log.i(TAG, record.toString());
    }

    /**
     * Takes the focus channel for the namespace unless another namespace holds it.
     */
    public static synchronized boolean acquireFocus(String namespace, int channel) {
        String owner = sFocusOwners.get(channel);
        if (owner != null && !owner.equals(namespace)) {
            return false;
        }
        sFocusOwners.put(channel, namespace);
        return true;
    }

    /**
     * Gives the focus channel back if the namespace holds it.
     */
    public static synchronized boolean releaseFocus(String namespace, int channel) {
        if (namespace == null || !namespace.equals(sFocusOwners.get(channel))) {
            return false;
        }
        sFocusOwners.remove(channel);
        return true;
    }

    /**
     * @return true if the namespace did not hold the visual focus yet.
     */
    public static synchronized boolean addVisualFocus(String namespace) {
        return namespace != null && sVisualFocusOwners.add(namespace);
    }

    /**
     * @return true if the namespace held the visual focus.
     */
    public static synchronized boolean releaseVisualFocus(String namespace) {
        return sVisualFocusOwners.remove(namespace);
    }

    /**
     * @return whether the text is a JSON object, the form every event and context payload takes.
     */
    public static boolean isJsonObject(String payload) {
        if (payload == null) {
            return false;
        }
        try {
            new JSONObject(payload);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Runs an answer on the main thread.
     */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
