/*
 * Key listener that toggles local video on a D-pad center press, wrapped in the same logging,
 * counting and timing advice as the click listeners. onKey boxes the key code, builds a join point
 * and gives the logging aspect a closure into onKeyAdvised. That method counts the event, then
 * lets the timing aspect proceed into handleKey, or calls handleKey directly when the metrics
 * check fails. The boolean result travels boxed through each closure and is unboxed on the way
 * out, where it tells Android whether the event was consumed.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingActiveVideoCallView$4 implements View.OnKeyListener {
	private static final JoinPoint.StaticPart onKeyJoinPoint;
	private static Annotation timeAnnotation;
	private static Annotation countAnnotation;
	private static Annotation logAnnotation;
	final /* synthetic */ EnhancedProcessingActiveVideoCallView this$0;

	EnhancedProcessingActiveVideoCallView$4(EnhancedProcessingActiveVideoCallView enhancedprocessingactivevideocallview) {
		this.this$0 = enhancedprocessingactivevideocallview;
	}

	static {
		Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$4.class);
		onKeyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKey", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$4", "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 356);
	}

	@Override
	@Log(message = "Button Pressed: Video Toggle")
	@Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", start = true)
	@Count(name = "VideoToggle", source = "ActiveCallView_Button")
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		try {
			// The key code is boxed because join point arguments are held as Objects.
			JoinPoint makeJP = Factory.makeJP(onKeyJoinPoint, this, this, new Object[]{view, Conversions.intObject(i), keyEvent});
			CommsLoggerAspect aspectOf = CommsLoggerAspect.aspectOf();
			// Slot order {listener, view, boxed key code, event, join point} is what both closures
			// index into.
			Object[] objArr = new Object[]{this, view, Conversions.intObject(i), keyEvent, makeJP};
			ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$4$AjcClosure3(objArr).linkClosureAndJoinPoint(69648);
			Annotation annotation = logAnnotation;
			if (annotation == null) {
				annotation = EnhancedProcessingActiveVideoCallView$4.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Log.class);
				logAnnotation = annotation;
			}
			// The logging aspect returns an Object, and unboxing it yields the consumed flag that
			// Android receives.
			return Conversions.booleanValue(aspectOf.log(linkClosureAndJoinPoint, (Log) annotation));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	static final boolean onKeyAdvised(EnhancedProcessingActiveVideoCallView$4 enhancedProcessingActiveVideoCallView$4, View view, int i, KeyEvent keyEvent, JoinPoint joinPoint) {
		try {
			// While this check passes, every key event reaching the listener is counted, not only
			// D-pad center presses, because counting runs before handleKey filters the key.
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
				Annotation annotation = countAnnotation;
				if (annotation == null) {
					annotation = EnhancedProcessingActiveVideoCallView$4.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Count.class);
					countAnnotation = annotation;
				}
				aspectOf.handleCount(joinPoint, (Count) annotation);
			}
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf2 = MetricsManagerAspect.aspectOf();
				Object[] objArr = new Object[]{enhancedProcessingActiveVideoCallView$4, view, Conversions.intObject(i), keyEvent, joinPoint};
				ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$4$AjcClosure1(objArr).linkClosureAndJoinPoint(69648);
				Annotation annotation2 = timeAnnotation;
				if (annotation2 == null) {
					annotation2 = EnhancedProcessingActiveVideoCallView$4.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Time.class);
					timeAnnotation = annotation2;
				}
				// Returns the timed result; the direct handleKey call below runs only when the
				// check fails.
				return Conversions.booleanValue(aspectOf2.handleTime(linkClosureAndJoinPoint, (Time) annotation2));
			}
			return handleKey(enhancedProcessingActiveVideoCallView$4, i, keyEvent);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	static final boolean handleKey(EnhancedProcessingActiveVideoCallView$4 enhancedProcessingActiveVideoCallView$4, int i, KeyEvent keyEvent) {
		// Any other key returns false, so the view leaves it to other handlers; for example,
		// DPAD_LEFT passes through untouched.
		if (i != KeyEvent.KEYCODE_DPAD_CENTER) {
			return false;
		}
		// A center press arrives as ACTION_DOWN then ACTION_UP. The up event, and any other
		// non-down action, is consumed without toggling, so the toggle fires on the down event
		// only.
		if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		enhancedProcessingActiveVideoCallView$4.this$0.activeVideoCallPresenterContract.toggleVideo();
		return true;
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
