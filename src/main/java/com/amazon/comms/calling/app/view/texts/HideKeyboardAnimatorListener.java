/*
 * Hides the RTT soft keyboard once an animation it is attached to finishes.
 */
package com.amazon.comms.calling.app.view.texts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Animator listener to hide the keyboard. */

public final class HideKeyboardAnimatorListener extends AnimatorListenerAdapter {

    final RttTextBoxList textBoxList;

    public HideKeyboardAnimatorListener(final RttTextBoxList textBoxList) {
        this.textBoxList = textBoxList;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // hideKeyboard binds first if rttEditText is unset, restores the bottom padding and shows
        // the call controls again.
        textBoxList.hideKeyboard();
    }
}
