/*
 * Lets a type turn itself into a value of type T, such as a JSON object.
 */
package com.amazon.theia.sm.client.internal;

import org.json.JSONException;

public interface Serializable<T> {
    T serialize() throws JSONException;
}
