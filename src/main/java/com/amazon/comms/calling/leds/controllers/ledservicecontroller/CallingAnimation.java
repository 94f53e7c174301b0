package com.amazon.comms.calling.leds.controllers.ledservicecontroller;

import com.amazon.ledcontroller.Animation;

public class CallingAnimation {
    // Animation object
    private Animation mCurrentAnimation;

    /**
     * LED states, each with its animation.
     */
    public enum LedState {
        /**
         * Each state builds a single Animation when the enum is first used. That same object is
         * reused on every change to the state.
         */
        CALL_OUTBOUND_RINGING("call_outbound_ringing"),
        CALL_CONNECTED("call_connected"),
        CALL_CONNECTED_END("call_connected_end"),
        CALL_INCOMING("call_incoming");

        private final String name;
        private final Animation animation;

        LedState(final String name)
        {
            this.name = name;
            this.animation = new Animation(name, 0);
        }

        public String getName()
        {
            return this.name;
        }

        public Animation getAnimation()
        {
            return this.animation;
        }
    }

    /**
     * Stops the current animation, if any.
     */
    public void stop()
    {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.stop();
        }
    }

    /**
     * Changes LED animation.
     * @param ledState The LED state.
     */
    public void change(LedState ledState)
    {
        // stop the current animation
        stop();

        // A null state only stops the animation. The old one stays current, so a later stop()
        // stops it again.
        if (ledState == null) {
            return;
        }

        // do the transition to the new LED state
        mCurrentAnimation = ledState.getAnimation();
        mCurrentAnimation.start();
    }
}
