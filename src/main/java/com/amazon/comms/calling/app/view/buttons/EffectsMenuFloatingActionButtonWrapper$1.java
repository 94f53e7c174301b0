/*
 * Click listener for the effects-menu button that sends each click through CommsLoggerAspect.
 * onClick packs itself, the view and a join point into a closure, fetches the @Log annotation, and
 * calls the aspect's log method. Proceeding from there reaches onClickBody, which tells the
 * presenter contract the menu button was tapped.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EffectsMenuFloatingActionButtonWrapper$1 implements View.OnClickListener {
   private static final JoinPoint.StaticPart onClickJoinPoint;
   private static Annotation logAnnotation;
   final EffectsMenuFloatingActionButtonWrapper wrapper;

   static {
      // Built once per class load, so every click shares the same static join-point description.
      Factory factory = new Factory("EffectsMenuFloatingActionButtonWrapper.java", EffectsMenuFloatingActionButtonWrapper$1.class);
      onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.buttons.EffectsMenuFloatingActionButtonWrapper$1", "android.view.View", "view", "", "void"), 34);
   }

   EffectsMenuFloatingActionButtonWrapper$1(EffectsMenuFloatingActionButtonWrapper wrapper) {
      this.wrapper = wrapper;
   }

   /**
    * Called only through the closure's run method. It reads the presenter field at click time, so
    * a presenter assigned after construction is still picked up.
    */
   static final void onClickBody(EffectsMenuFloatingActionButtonWrapper$1 listener) {
      listener.wrapper.effectsMenuPresenterContract.onMenuButtonTapped();
   }

   @Override
   @Log(
      message = "Button Pressed: Effects Menu Toggle"
   )
   public void onClick(View view) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
         CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
         // Index 0 must hold the listener, since the closure's run method reads its target from
         // that slot.
         Object[] closureState = new Object[]{this, view, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = (new EffectsMenuFloatingActionButtonWrapper$1$AjcClosure1(closureState)).linkClosureAndJoinPoint(69648);
         Annotation annotation = logAnnotation;
         // The annotation is looked up by reflection on the first click and kept in the static
         // field for later clicks.
         if (annotation == null) {
            annotation = EffectsMenuFloatingActionButtonWrapper$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
            logAnnotation = annotation;
         }

         aspect.log(proceedingJoinPoint, (Log) annotation);
      } catch (Throwable thrown) {
         // Errors from the aspect or onClickBody are rethrown unchanged through the unchecked cast
         // in rethrow.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
