/*
 * Stand-in for the calling engine's call participant, not the real thing: it holds what the
 * call's parameters and the app's call info updates say about one side of a call.
 */
package com.amazon.comms.ringservice;

import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.util.ListenerSet;

public class ParticipantImpl implements Participant {
    private final String uri;
    private final String providerSpecifiedId;
    private String name;
    private String endpointDescription;
    private final ListenerSet<Listener> listeners = new ListenerSet<>();

    ParticipantImpl(String uri, String providerSpecifiedId, String name, String endpointDescription) {
        this.uri = uri;
        this.providerSpecifiedId = providerSpecifiedId;
        this.name = name;
        this.endpointDescription = endpointDescription;
    }

    /** Takes the given values (null keeps the old one) and tells the listeners. */
    void update(String name, String endpointDescription) {
        if (name != null) {
            this.name = name;
        }
        if (endpointDescription != null) {
            this.endpointDescription = endpointDescription;
        }
        listeners.notify(new ListenerSet.Notifier<Listener>() {
            @Override
            public void notify(Listener listener) {
                listener.onUpdated(ParticipantImpl.this);
            }
        });
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getEndpointDescription() {
        return endpointDescription;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getProviderSpecifiedId() {
        return providerSpecifiedId;
    }

    @Override
    public String getProviderSpecifiedName() {
        return name;
    }

    @Override
    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }
}
