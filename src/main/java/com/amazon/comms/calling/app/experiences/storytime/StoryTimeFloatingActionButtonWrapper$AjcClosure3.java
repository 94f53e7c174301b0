/*
 * A closure that, when the logging aspect proceeds, shows the story-time button of the wrapper
 * held in state[0]. It ignores args and returns null.
 */
package com.amazon.comms.calling.app.experiences.storytime;

import org.aspectj.runtime.internal.AroundClosure;

public final class StoryTimeFloatingActionButtonWrapper$AjcClosure3 extends AroundClosure {
    public StoryTimeFloatingActionButtonWrapper$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        StoryTimeFloatingActionButtonWrapper.showFloatingStoryTimeButtonImpl((StoryTimeFloatingActionButtonWrapper) this.state[0]);
        return null;
    }
}
