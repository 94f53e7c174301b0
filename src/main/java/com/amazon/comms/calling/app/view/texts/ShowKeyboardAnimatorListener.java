/*
 * Opens the RTT soft keyboard once an animation it is attached to finishes.
 */
package com.amazon.comms.calling.app.view.texts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Animator listener to show the keyboard. */
public final class ShowKeyboardAnimatorListener extends AnimatorListenerAdapter {

    final RttTextBoxList textBoxList;

    public ShowKeyboardAnimatorListener(final RttTextBoxList textBoxList) {
        this.textBoxList = textBoxList;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // showKeyboard binds first if needed, hides the call controls and starts sending outgoing
        // messages.
        textBoxList.showKeyboard();
    }
}
