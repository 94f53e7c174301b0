package com.amazon.comms.calling.service;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * A call that stays in {@code startState} longer than {@code timeoutInMilliseconds} without
 * reaching one of {@code endStates} times out.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class TimeoutRule {
    private final Call.State startState;
    private final List<Call.State> endStates;
    private final long timeoutInMilliseconds;
}
