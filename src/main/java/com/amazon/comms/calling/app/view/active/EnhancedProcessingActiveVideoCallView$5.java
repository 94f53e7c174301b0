/*
 * Focus listener that mirrors the video toggle's focus state onto its floating action button
 * wrapper, with only logging advice applied. onFocusChange builds a join point holding the view
 * and the boxed focus flag. It then gives the logging aspect a closure that leads to setFocused.
 * Unlike the click and key listeners, there is no counting or timing step, so no metrics check is
 * involved.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingActiveVideoCallView$5 implements View.OnFocusChangeListener {
	private static final JoinPoint.StaticPart onFocusChangeJoinPoint;
	private static Annotation logAnnotation;
	final /* synthetic */ EnhancedProcessingActiveVideoCallView this$0;

	EnhancedProcessingActiveVideoCallView$5(EnhancedProcessingActiveVideoCallView enhancedprocessingactivevideocallview) {
		this.this$0 = enhancedprocessingactivevideocallview;
	}

	static {
		Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$5.class);
		// Built once when the class loads and reused for every focus change.
		onFocusChangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFocusChange", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$5", "android.view.View:boolean", "view:hasFocus", "", "void"), 373);
	}

	@Override
	@Log(message = "Focus Change: VideoToggle")
	public void onFocusChange(View view, boolean z) {
		try {
			// Both arguments are recorded, with the flag boxed to fit the Object-based join point.
			JoinPoint makeJP = Factory.makeJP(onFocusChangeJoinPoint, this, this, view, Conversions.booleanObject(z));
			CommsLoggerAspect aspectOf = CommsLoggerAspect.aspectOf();
			// Slot 2 must hold the boxed flag, since AjcClosure1 reads it from there.
			Object[] objArr = new Object[]{this, view, Conversions.booleanObject(z), makeJP};
			ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$5$AjcClosure1(objArr).linkClosureAndJoinPoint(69648);
			// Cached after the first reflective lookup, so later focus changes skip
			// getDeclaredMethod.
			Annotation annotation = logAnnotation;
			if (annotation == null) {
				annotation = EnhancedProcessingActiveVideoCallView$5.class.getDeclaredMethod("onFocusChange", new Class[]{View.class, Boolean.TYPE}).getAnnotation(Log.class);
				logAnnotation = annotation;
			}
			aspectOf.log(linkClosureAndJoinPoint, (Log) annotation);
		} catch (Throwable th) {
			// rethrow never returns, so checked exceptions from the lookup or the advice leave
			// this method unwrapped.
			throw rethrow(th);
		}
	}

	/**
	 * Passes true on gaining focus and false on losing it straight to the wrapper, with no other
	 * state kept here.
	 */
	static final void setFocused(EnhancedProcessingActiveVideoCallView$5 enhancedProcessingActiveVideoCallView$5, boolean z) {
		enhancedProcessingActiveVideoCallView$5.this$0.videoToggleFloatingActionButtonWrapper.setButtonFocused(z);
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
