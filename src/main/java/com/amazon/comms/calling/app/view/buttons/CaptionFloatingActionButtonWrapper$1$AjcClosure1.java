/*
 * AroundClosure that, when the logging aspect proceeds, runs the caption click listener's body and
 * returns null. It takes the listener from slot 0 of its state.
 */
package com.amazon.comms.calling.app.view.buttons;

import org.aspectj.runtime.internal.AroundClosure;

public final class CaptionFloatingActionButtonWrapper$1$AjcClosure1 extends AroundClosure { // NOPMD
   public CaptionFloatingActionButtonWrapper$1$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public final Object run(Object[] args) {
      Object[] state = this.state;
      CaptionFloatingActionButtonWrapper$1.onClickBody((CaptionFloatingActionButtonWrapper$1) state[0]);
      return null;
   }
}
