package com.amazon.comms.calling.app.callViewFactory;

/**
 * Abstract factory to produce appropriate view for call states according to current user interface
 *
 * @param <T> The type of the actual view , example- ActiveCallView
 */
public interface AbstractCallViewFactory<T> {
}
