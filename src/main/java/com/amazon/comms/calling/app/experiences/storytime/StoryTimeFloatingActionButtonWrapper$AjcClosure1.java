/*
 * A closure that, when the logging aspect proceeds, hides the story-time button of the wrapper
 * held in state[0]. It ignores args and returns null.
 */
package com.amazon.comms.calling.app.experiences.storytime;

import org.aspectj.runtime.internal.AroundClosure;

public final class StoryTimeFloatingActionButtonWrapper$AjcClosure1 extends AroundClosure {
    public StoryTimeFloatingActionButtonWrapper$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        StoryTimeFloatingActionButtonWrapper.hideFloatingStoryTimeButtonImpl((StoryTimeFloatingActionButtonWrapper) this.state[0]);
        return null;
    }
}
