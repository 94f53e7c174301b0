/*
 * Click listener for the video toggle button, with the same logging, counting and timing chain as
 * the follow toggle but ending in the presenter's toggleVideo. Its count name and log message
 * match the D-pad key listener, so button clicks and center-key presses report under the same
 * VideoToggle counter. onClick gives the logging aspect a closure into onClickAdvised. That method
 * counts, then either proceeds through the timing closure or, when the metrics check fails, calls
 * toggleVideo directly. Advice annotations are fetched once by reflection and cached in static
 * fields.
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

class EnhancedProcessingActiveVideoCallView$6 implements View.OnClickListener {
	private static final JoinPoint.StaticPart onClickJoinPoint;
	private static Annotation timeAnnotation;
	private static Annotation countAnnotation;
	private static Annotation logAnnotation;
	final /* synthetic */ EnhancedProcessingActiveVideoCallView this$0;

	EnhancedProcessingActiveVideoCallView$6(EnhancedProcessingActiveVideoCallView enhancedprocessingactivevideocallview) {
		this.this$0 = enhancedprocessingactivevideocallview;
	}

	static {
		Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$6.class);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$6", "android.view.View", "view", "", "void"), 388);
	}

	@Override
	@Log(message = "Button Pressed: Video Toggle")
	@Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", start = true)
	@Count(name = "VideoToggle", source = "ActiveCallView_Button")
	public void onClick(View view) {
		try {
			// The clicked view is the only join point argument, and the listener serves as both
			// this and target.
			JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
			CommsLoggerAspect aspectOf = CommsLoggerAspect.aspectOf();
			// Order must match AjcClosure3.run: listener, view, join point.
			Object[] objArr = new Object[]{this, view, makeJP};
			ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$6$AjcClosure3(objArr).linkClosureAndJoinPoint(69648);
			Annotation annotation = logAnnotation;
			if (annotation == null) {
				annotation = EnhancedProcessingActiveVideoCallView$6.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Log.class);
				logAnnotation = annotation;
			}
			aspectOf.log(linkClosureAndJoinPoint, (Log) annotation);
		} catch (Throwable th) {
			// rethrow never returns, so this throw is never reached. Checked exceptions from the
			// reflective lookup or the advice pass out unwrapped.
			throw rethrow(th);
		}
	}

	static final void onClickAdvised(EnhancedProcessingActiveVideoCallView$6 enhancedProcessingActiveVideoCallView$6, View view, JoinPoint joinPoint) {
		try {
			// Counting precedes timing. When the check fails, neither count nor time is recorded
			// and toggleVideo is called once below.
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
				Annotation annotation = countAnnotation;
				if (annotation == null) {
					annotation = EnhancedProcessingActiveVideoCallView$6.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Count.class);
					countAnnotation = annotation;
				}
				aspectOf.handleCount(joinPoint, (Count) annotation);
			}
			if (MetricsManagerAspect.isNotJUnitTest()) {
				MetricsManagerAspect aspectOf2 = MetricsManagerAspect.aspectOf();
				Object[] objArr = new Object[]{enhancedProcessingActiveVideoCallView$6, view, joinPoint};
				ProceedingJoinPoint linkClosureAndJoinPoint = new EnhancedProcessingActiveVideoCallView$6$AjcClosure1(objArr).linkClosureAndJoinPoint(69648);
				Annotation annotation2 = timeAnnotation;
				if (annotation2 == null) {
					annotation2 = EnhancedProcessingActiveVideoCallView$6.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Time.class);
					timeAnnotation = annotation2;
				}
				aspectOf2.handleTime(linkClosureAndJoinPoint, (Time) annotation2);
				// Returning here keeps the direct call below from running as well, so the timing
				// closure is the toggle's only route on this path.
				return;
			}
			toggleVideo(enhancedProcessingActiveVideoCallView$6);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * Reached from AjcClosure1 under the timing advice, or directly from onClickAdvised when the
	 * metrics check fails; either route calls the presenter's toggleVideo once.
	 */
	static final void toggleVideo(EnhancedProcessingActiveVideoCallView$6 enhancedProcessingActiveVideoCallView$6) {
		enhancedProcessingActiveVideoCallView$6.this$0.activeVideoCallPresenterContract.toggleVideo();
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
