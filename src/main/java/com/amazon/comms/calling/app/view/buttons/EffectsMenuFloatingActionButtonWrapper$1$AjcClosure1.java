/*
 * AroundClosure used by the effects-menu click listener. When the aspect proceeds, it casts state
 * slot 0 back to that listener, runs its onClickBody and returns null.
 */
package com.amazon.comms.calling.app.view.buttons;

import org.aspectj.runtime.internal.AroundClosure;

public final class EffectsMenuFloatingActionButtonWrapper$1$AjcClosure1 extends AroundClosure { // NOPMD
   public EffectsMenuFloatingActionButtonWrapper$1$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public final Object run(Object[] args) {
      Object[] state = this.state;
      EffectsMenuFloatingActionButtonWrapper$1.onClickBody((EffectsMenuFloatingActionButtonWrapper$1) state[0]);
      return null;
   }
}
