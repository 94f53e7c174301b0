/*
 * Click listener for the follow toggle, with logging, counting and timing advice applied by hand
 * through the AspectJ runtime. onClick builds a join point and gives the logging aspect a closure
 * that leads into onClickAdvised. That method records the count, then wraps toggleFollow in a
 * second closure for the timing aspect. When the metrics check fails, it calls toggleFollow
 * directly instead. The advice annotations on onClick are read by reflection on first use and
 * cached in static fields.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingActiveVideoCallView$3 implements View.OnClickListener {
	/**
	 * Static description of the onClick execution join point, built once in the static initializer
	 * and combined with the live arguments on each click.
	 */
	private static final JoinPoint.StaticPart onClickJoinPoint;
	private static Annotation timeAnnotation;
	private static Annotation countAnnotation;
	private static Annotation logAnnotation;
	final /* synthetic */ EnhancedProcessingActiveVideoCallView this$0;

	EnhancedProcessingActiveVideoCallView$3(EnhancedProcessingActiveVideoCallView enhancedprocessingactivevideocallview) {
		this.this$0 = enhancedprocessingactivevideocallview;
	}

	static {
		Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$3.class);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$3", "android.view.View", "view", "", "void"), 339);
	}

	@Override
	@Log(message = "Button Pressed: Follow Toggle")
	@Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", start = true)
	@Count(name = "FollowToggle", source = "ActiveCallView_Button")
	public void onClick(View view) {
		try {
			// The listener serves as both this and target, and the clicked view is the only
			// argument recorded.
			JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
			CommsLoggerAspect aspectOf = CommsLoggerAspect.aspectOf();
			Object[] objArr = new Object[]{this, view, makeJP};
			// State order {listener, view, join point} must match the indices AjcClosure3.run
			// reads.
			ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$3$AjcClosure3(objArr).linkClosureAndJoinPoint(69648);
			Annotation annotation = logAnnotation;
			// Looked up by reflection only while the field is still null, then reused. The check
			// is not synchronized, so early concurrent clicks may each repeat the lookup and store
			// the same annotation.
			if (annotation == null) {
				annotation = EnhancedProcessingActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Log.class);
				logAnnotation = annotation;
			}
			aspectOf.log(linkClosureAndJoinPoint, (Log) annotation);
		} catch (Throwable th) {
			// rethrow always throws, so this outer throw is never reached. Checked exceptions,
			// such as NoSuchMethodException from the reflective lookup, pass out unwrapped.
			throw rethrow(th);
		}
	}

	static final void onClickAdvised(EnhancedProcessingActiveVideoCallView$3 enhancedProcessingActiveVideoCallView$3, View view, JoinPoint joinPoint) {
		try {
			// Counting happens before timing, so the count is recorded even if the timed toggle
			// later throws.
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
				Annotation annotation = countAnnotation;
				if (annotation == null) {
					annotation = EnhancedProcessingActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Count.class);
					countAnnotation = annotation;
				}
				aspectOf.handleCount(joinPoint, (Count) annotation);
			}
			// When this check fails, neither count nor time is recorded and the toggle runs once
			// through the direct call below. When it passes, the return skips that call, so the
			// toggle is reached only through the timing closure.
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf2 = MetricsManagerAspect.aspectOf();
				Object[] objArr = new Object[]{enhancedProcessingActiveVideoCallView$3, view, joinPoint};
				// The same join point is passed on, so the count and the timing refer to one
				// click.
				ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648);
				Annotation annotation2 = timeAnnotation;
				if (annotation2 == null) {
					annotation2 = EnhancedProcessingActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Time.class);
					timeAnnotation = annotation2;
				}
				aspectOf2.handleTime(linkClosureAndJoinPoint, (Time) annotation2);
				return;
			}
			toggleFollow(enhancedProcessingActiveVideoCallView$3);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * Reached either from AjcClosure1 under the timing advice or directly from onClickAdvised when
	 * isNotJUnitTest returns false.
	 */
	static final void toggleFollow(EnhancedProcessingActiveVideoCallView$3 enhancedProcessingActiveVideoCallView$3) {
		enhancedProcessingActiveVideoCallView$3.this$0.activeVideoCallPresenterContract.toggleFollow();
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
