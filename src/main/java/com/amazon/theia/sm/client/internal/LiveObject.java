/*
 * Keeps an item that a stream of Set and Remove operations changes through per-key handlers, and
 * notifies registered callbacks after each batch. onUpdate hands out ids for later removeUpdate;
 * processLiveUpdate applies one payload's operations and then fires the callbacks, all under the
 * instance lock.
 */
package com.amazon.theia.sm.client.internal;

import com.amazon.theia.sm.client.DeserializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveObject<T> {

    private final Object mMutex = new Object();
    /**
     * Static and bumped under the class lock, so ids are unique across all instances, starting at
     * 1.
     */
    private static int UPDATE_ID = 0;
    private HashMap<Integer, UpdateCallback<T>> mUpdateCallbacks = new HashMap<>();

    protected Map<String, SetOperation> mSetOperations = new HashMap<>();
    protected Map<String, RemoveOperation> mRemoveOperations = new HashMap<>();
    protected T mItem;

    public interface SetOperation {

        void set(JSONObject payload) throws JSONException, DeserializationException;
    }

    protected interface RemoveOperation {
        void remove(JSONObject payload) throws JSONException, DeserializationException;
    }

    public T getItem() {
        return mItem;
    }

    public interface UpdateCallback<T> {
        void onUpdated(T item);
    }

    public synchronized int onUpdate(UpdateCallback<T> callback) {
        int updateId;
        synchronized (LiveObject.class) {
            UPDATE_ID++;
            updateId = UPDATE_ID;
        }
        mUpdateCallbacks.put(updateId, callback);
        return updateId;
    }

    public synchronized void removeUpdate(int updateId) {
        mUpdateCallbacks.remove(updateId);
    }

    synchronized void processLiveUpdate(JSONObject payload) throws DeserializationException {
        try {
            JSONArray operations = payload.getJSONArray("operations");

            // Operations run in array order; an unknown type or a key with no handler is skipped,
            // and a malformed entry aborts the rest, leaving earlier operations applied and no
            // callbacks fired.
            for (int i = 0; i < operations.length(); i++) {
                JSONObject op = operations.getJSONObject(i);

                String operation = op.getString("type");
                String key = op.getString("key");

                if (operation.equals("Set")) {
                    SetOperation setOperation = mSetOperations.get(key);
                    if (setOperation != null) {
                        setOperation.set(op);
                    }
                } else if (operation.equals("Remove")) {
                    RemoveOperation removeOperation = mRemoveOperations.get(key);
                    if (removeOperation != null) {
                        removeOperation.remove(op);
                    }
                }
            }

            // Iterates a copy because a callback may call removeUpdate on this thread, which the
            // reentrant lock allows and which would otherwise change the map mid-iteration; each
            // callback gets mItem once per payload, for example once after a three-operation
            // batch.
            for (UpdateCallback<T> updateCallback : new ArrayList<>(mUpdateCallbacks.values())) {
                updateCallback.onUpdated(mItem);
            }
        } catch (JSONException e) {
            throw new DeserializationException();
        }
    }
}
