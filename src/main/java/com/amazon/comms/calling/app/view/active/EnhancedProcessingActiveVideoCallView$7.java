/*
 * Toggles the owning call view's remote-video zoom on click, with the click routed through a
 * logging aspect and a metric-counting aspect. onClick wraps itself, the clicked view and a join
 * point in a closure whose run calls onClickBody, so the toggle happens only if the logging aspect
 * runs that closure. Both annotations are read by reflection once and cached in static fields.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.navigation.ZoomStateUpdater;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingActiveVideoCallView$7 implements View.OnClickListener {
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Owning call view; the click body updates its zoom flag and its zoom-state manager.
     */
    final EnhancedProcessingActiveVideoCallView activeCallView;

    EnhancedProcessingActiveVideoCallView$7(EnhancedProcessingActiveVideoCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Override
    @Log(message = "Button Pressed: Zoom Toggle")
    @Count(name = "ZoomToggle", source = "ActiveCallView_Button")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // Index order matters: the closure's run reads this listener from index 0 and the join
            // point from index 2.
            Object[] closureState = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingActiveVideoCallView$7$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            // Reflection runs only on the first click, and later clicks reuse the cached
            // annotation.
            if (annotation == null) {
                annotation = EnhancedProcessingActiveVideoCallView$7.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                ajc$anno$1 = annotation;
            }
            loggerAspect.log(proceedingJoinPoint, (Log)annotation);
        } catch (Throwable thrown) {
            // This also catches the checked NoSuchMethodException from the reflective lookup and
            // rethrows it unchanged.
            throw rethrow$(thrown);
        }
    }

    static final void onClickBody(EnhancedProcessingActiveVideoCallView$7 listener, JoinPoint joinPoint) {
        try {
            // Counting is skipped under JUnit tests, but the toggle below still runs.
            boolean mIsInJunitTest = !MetricsManagerAspect.isNotJUnitTest();
            if (!mIsInJunitTest) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = EnhancedProcessingActiveVideoCallView$7.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(Count.class);
                    ajc$anno$0 = annotation;
                }
                metricsAspect.handleCount(joinPoint, (Count)annotation);
            }

            // The flag is flipped first and the state is picked from the new value: false becomes
            // true and sends ZOOM_IN, and a second click returns it to false and sends ZOOM_OUT.
            listener.activeCallView.isRemoteVideoZoomedIn = !listener.activeCallView.isRemoteVideoZoomedIn;
            if (listener.activeCallView.isRemoteVideoZoomedIn) {
                listener.activeCallView.navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_IN);
            } else {
                listener.activeCallView.navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_OUT);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is and no
        // RuntimeException is ever returned.
        throw (T)thrown;
    }

    static {
        // Sets ajc$tjp_0 at class load, before onClick passes it to makeJP.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$7", "android.view.View", "view", "", "void"), 401);
    }
}
