/*
 * Checks the order in which the audio state machine calls its state actions. Every state gets an
 * action that appends "enter", "exit" or "reenter" and its state's name to one shared list, and
 * each test compares that list with the expected sequence. An event that an action's onEnter
 * returns is handled by the machine as the next event.
 */
package com.amazon.comms.devicecalling.audio;

import static org.junit.Assert.assertEquals;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.statemachine.StateMachine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The audio state machine's transitions, ignores and actions, through StateMachine. */
@RunWith(RobolectricTestRunner.class)
public class AudioStateMachineTest {
    private final List<String> mCalls = new ArrayList<>();
    private AudioStateMachine mMachine;

    /**
     * When next is null, no event follows; when it is not null, the machine moves on from this
     * state without another onEvent call.
     */
    private StateMachine.Action<AudioStateMachine.Event> action(final AudioStateMachine.State state,
            final AudioStateMachine.Event next) {
        return new StateMachine.Action<AudioStateMachine.Event>() {
            @Override
            public AudioStateMachine.Event onEnter() {
                mCalls.add("enter " + state);
                return next;
            }

            @Override
            public void onExit() {
                mCalls.add("exit " + state);
            }

            @Override
            public void onReEnter() {
                mCalls.add("reenter " + state);
            }
        };
    }

    @Before
    public void setUp() {
        mMachine = new AudioStateMachine(CommsLogger.getLogger(AudioStateMachineTest.class));
        // Each state is recorded before start(), and start() itself enters Idle, which records
        // "enter Idle".
        for (AudioStateMachine.State state : AudioStateMachine.State.values()) {
            mMachine.setAction(state, action(state, null));
        }
        mMachine.start();
    }

    @Test
    public void eventsMoveIgnoreAndSkip() {
        mMachine.onEvent(AudioStateMachine.Event.OnIncomingCall);
        // Listed with ignore(): the state stays and is re-entered.
        mMachine.onEvent(AudioStateMachine.Event.OnRinging);
        // Not listed for IncomingCallPrep: nothing happens.
        mMachine.onEvent(AudioStateMachine.Event.OnEarlyMedia);
        mMachine.onEvent(AudioStateMachine.Event.OnHangup);

        assertEquals(java.util.Arrays.asList("enter Idle", "exit Idle", "enter IncomingCallPrep",
                "reenter IncomingCallPrep", "exit IncomingCallPrep", "enter Idle"), mCalls);
    }

    @Test
    public void eventReturnedByOnEnterIsHandledNext() {
        // The action is replaced after start(); clearing the list then drops the start-up "enter
        // Idle" entry.
        mMachine.setAction(AudioStateMachine.State.OutgoingCallPrep,
                action(AudioStateMachine.State.OutgoingCallPrep, AudioStateMachine.Event.OnOutgoingCallReady));
        mCalls.clear();

        // This one event makes two moves: Idle to OutgoingCallPrep, then the returned
        // OnOutgoingCallReady leads to OutgoingCall.
        mMachine.onEvent(AudioStateMachine.Event.OnOutgoingCall);
        mMachine.onEvent(AudioStateMachine.Event.OnRinging);

        assertEquals(java.util.Arrays.asList("exit Idle", "enter OutgoingCallPrep", "exit OutgoingCallPrep",
                "enter OutgoingCall", "exit OutgoingCall", "enter OutgoingCallRinging"), mCalls);
    }
}
