package com.amazon.comms.policy;

/**
 * Decides whether the calling service runs. Inputs: the call component (is there a call) and the
 * show-mode component (is the device in its screen mode). Output: the state of the
 * DeviceCallingAndroidService component. A change of an input's state is handed to
 * {@link #inputComponentUpdated}, where the subclass sets the outputs, and then the listeners
 * are told.
 */
public abstract class CallingServiceRuntimePolicy extends Policy {

    public enum RuntimeState {
        Disable,
        Standby,
        Enable
    }

    /** An input: setting a new state runs the policy. */
    public class CSInputComponent {
        private RuntimeState mState = RuntimeState.Disable;

        public RuntimeState getState() {
            synchronized (CallingServiceRuntimePolicy.this) {
                return mState;
            }
        }

        public void setState(final RuntimeState state) {
            final RuntimeState previous;
            synchronized (CallingServiceRuntimePolicy.this) {
                previous = mState;
                if (previous == state) {
                    return;
                }
                mState = state;
                inputComponentUpdated(this, previous);
            }
            notifyListeners();
        }

        void reset() {
            mState = RuntimeState.Disable;
        }
    }

    /** An output, set by the policy. */
    public class CSOutputComponent {
        private RuntimeState mState = RuntimeState.Disable;

        public RuntimeState getState() {
            synchronized (CallingServiceRuntimePolicy.this) {
                return mState;
            }
        }

        public void setState(final RuntimeState state) {
            synchronized (CallingServiceRuntimePolicy.this) {
                mState = state;
            }
        }
    }

    private final CSInputComponent mCallComponent = new CSInputComponent();
    private final CSInputComponent mShowModeComponent = new CSInputComponent();
    private final CSOutputComponent mDeviceCallingAndroidServiceComponent = new CSOutputComponent();

    public CSInputComponent getCallComponent() {
        return mCallComponent;
    }

    public CSInputComponent getShowModeComponent() {
        return mShowModeComponent;
    }

    public CSOutputComponent getDeviceCallingAndroidServiceComponent() {
        return mDeviceCallingAndroidServiceComponent;
    }

    /** Puts every input and output back to {@link RuntimeState#Disable}. */
    public synchronized void reset() {
        mCallComponent.reset();
        mShowModeComponent.reset();
        setAllOutputComponents(RuntimeState.Disable);
    }

    public synchronized void setAllOutputComponents(final RuntimeState state) {
        mDeviceCallingAndroidServiceComponent.setState(state);
    }

    /**
     * An input's state changed; set the outputs accordingly.
     *
     * @param component     the input, already holding its new state
     * @param previousState its state before
     */
    public abstract void inputComponentUpdated(CSInputComponent component, RuntimeState previousState);
}
