/*
 * Collects, through a fluent builder, a map from each directive to the events that end its
 * latency, with the UPL type for each. It then hands that map to a factory that creates one tracer
 * per directive and intent. The builder works as a small state machine: fromEndOfUtterance sets
 * the start, to or toAny sets the end events, and recordLatency writes the entries and clears both
 * so the next chain can begin. Any misuse raises IllegalArgumentException.
 */
package com.amazon.comms.devicecalling.instrumentation;

import amazon.speech.simclient.metrics.MetricsClient;
import amazon.speech.simclient.metrics.upl.UPLRecorder;

import android.content.Context;
import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.instrumentation.EventTracer;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlexaUplEventTracerFactory {
  private final Context context;
  private final MetricsClient metricsClient;
  /**
   * This map is not copied: the builder's map is handed over as it is, and tracers created for the
   * same directive share the same inner event map.
   */
  private final Map<AlexaUplEventTracerConfig.Directive, Map<EventTracerConfig.Event, UPLRecorder.UplType>> configurations;

  private AlexaUplEventTracerFactory(Context context, MetricsClient metricsClient, Map<AlexaUplEventTracerConfig.Directive, Map<EventTracerConfig.Event, UPLRecorder.UplType>> configurations) {
    this.context = context;
    this.metricsClient = metricsClient;
    this.configurations = configurations;
  }

  /**
   * Throws IllegalArgumentException for a directive that has no recorded latency, because the
   * tracer rejects the null map that get returns.
   */
  public EventTracer<EventTracerConfig.Event, EventTracerConfig.Interval> create(AlexaUplEventTracerConfig.Directive directive, Intent intent) {
    return new AlexaUplEventTracer(context, intent, metricsClient, directive, configurations.get(directive));
  }

  public static class Builder {
    private Context context;
    private MetricsClient metricsClient;
    private AlexaUplEventTracerConfig.Directive from;
    /**
     * Holds either a one-element set from to() or the caller's own set from toAny(); it is null
     * between chains.
     */
    private Set<EventTracerConfig.Event> to;
    private Map<AlexaUplEventTracerConfig.Directive, Map<EventTracerConfig.Event, UPLRecorder.UplType>> configurations = new HashMap<>();

    public Builder(Context context, MetricsClient metricsClient) {
      Preconditions.checkArgument(context != null, "context can't be null");
      Preconditions.checkArgument(metricsClient != null, "metricsClient can't be null");
      this.context = context;
      this.metricsClient = metricsClient;
    }

    /**
     * Fails if the previous chain was not finished with recordLatency, because from is then still
     * set.
     */
    public Builder fromEndOfUtterance(AlexaUplEventTracerConfig.Directive fromAny) {
      if (from != null) {
        throwUsage(".from(" + from + ") already specified");
      }
      if (fromAny == null) {
        throwUsage(".from(directive) must be specified with a non-null value");
      }
      from = fromAny;
      return this;
    }

    public Builder to(EventTracerConfig.Event event) {
      if (from == null) {
        throwUsage(".from(directive) must be specified before .to(event)");
      }
      if (to != null) {
        throwUsage(".to(" + to + ") already specified");
      }
      if (event == null) {
        throwUsage(".to(event) must be specified with a non-null value");
      }
      to = ImmutableSet.of(event);
      return this;
    }

    public Builder toAny(Set<EventTracerConfig.Event> toAny) {
      if (from == null) {
        throwUsage(".from(directive) must be specified before .toAny(events)");
      }
      if (to != null) {
        throwUsage(".toAny(" + to + ") already specified");
      }
      if (toAny == null || toAny.isEmpty()) {
        throwUsage(".toAny(events) must be specify a set of events");
      }
      to = toAny;
      return this;
    }

    public void recordLatency(UPLRecorder.UplType uplType) {
      if (to == null) {
        throwUsage(".to(event) or .toAny(events) must be specified before .recordLatency(uplType)");
      }
      if (uplType == null) {
        throwUsage(".recordLatency(uplType) must be specified with a non-null value");
      }
      // Inner maps are created on first use, so a directive gets an entry only after its first
      // recordLatency.
      if (!configurations.containsKey(from)) {
        configurations.put(from, new HashMap<EventTracerConfig.Event, UPLRecorder.UplType>());
      }
      Map<EventTracerConfig.Event, UPLRecorder.UplType> fromConfiguration = configurations.get(from);
      for (EventTracerConfig.Event e : to) {
        // An event can map to only one UPL type per directive. For example, recording
        // Webrtc_session_connected twice under AcceptCallIntent throws here, even with the same
        // type.
        if (fromConfiguration.containsKey(e)) {
          throwUsage(".from(" + from + ").to(" + e + ").recordLatency(" + uplType + ") is already specified.  Highly unlikely the same Event should record the same latency UplType.");
        }
        fromConfiguration.put(e, uplType);
      }
      // Clearing both fields is what allows the next fromEndOfUtterance and lets build() pass its
      // check.
      from = null;
      to = null;
    }

    public AlexaUplEventTracerFactory build() {
      if (from != null || to != null) {
        throwUsage("Configure with .from(directive).to(event).recordLatency(uplType) before building.");
      }
      final Map<AlexaUplEventTracerConfig.Directive, Map<EventTracerConfig.Event, UPLRecorder.UplType>> configurationsCopy = configurations;
      // Nulling the field ends the builder's use, so further builder calls don't alter the map now
      // owned by the factory.
      configurations = null;
      return new AlexaUplEventTracerFactory(context, metricsClient, configurationsCopy);
    }

    /**
     * Every usage error goes through here, so callers always get IllegalArgumentException with the
     * message.
     */
    private void throwUsage(String message) {
      throw new IllegalArgumentException(message);
    }
  }
}
