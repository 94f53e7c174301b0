/*
 * Adapts the active video call view to drop-in calls, where the local side may be the callee. bind
 * counts a metric and, for a callee, starts the drop-in controller's defrost timer.
 * setupSelfSurfaceView and onVideoEffectChanged hand the logging aspect a closure whose run()
 * calls the matching static _aroundBody method, so their logic lives in those static methods and
 * runs only through the closure. The static join point and annotation fields are filled once and
 * shared by all instances.
 */
package com.amazon.comms.calling.app.view.active;

import android.content.Context;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.navigation.NavigationDeviceContextManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DropInController;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.google.common.base.Preconditions;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * View which can be used to render a DropIn Camera Feed. Specialization for {@link ActiveVideoCallView}
 */
public class DropInVideoCallView extends ActiveVideoCallView {
    /**
     * Annotation caches, filled by reflection the first time each method runs and reused
     * afterwards.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    /**
     * Static descriptions of the three method executions, built once in ajc$preClinit().
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    /**
     * Taken from the call in the constructor; used to start the defrost timer when this side is
     * the callee.
     */
    private final DropInController dropInController;

    static {
        ajc$preClinit();
    }

    // Registers the join points the metrics and logging aspects are woven into
    private static void ajc$preClinit() {
        Factory factory = new Factory("DropInVideoCallView.java", DropInVideoCallView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "bind", "com.amazon.comms.calling.app.view.active.DropInVideoCallView",
                "com.amazon.comms.calling.service.DeviceCallingService", "deviceCallingService", "", "void"), 53);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onVideoEffectChanged",
                "com.amazon.comms.calling.app.view.active.DropInVideoCallView", "com.amazon.comms.calling.service.Call",
                "call", "", "void"), 62);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setupSelfSurfaceView",
                "com.amazon.comms.calling.app.view.active.DropInVideoCallView", "", "", "", "void"), 72);
    }

    public DropInVideoCallView(final Context context) {
        this(context, null /* call */, null /* surfaceViewManager */, null /* animationController */,
                null /* animationFactory */, null /* deviceFacade */, null /* navigationDeviceContextManager */,
                null /* metricsManager */);
    }

    public DropInVideoCallView(Context context, Call call,
            SurfaceViewsManager localSurfaceViewsManager, AnimationController animationController,
            AnimationFactory animationFactory, AvsDeviceFacade deviceFacade,
            NavigationDeviceContextManager navigationDeviceContextManager,
            MetricsManager metricsManager) {

        super(context, call, localSurfaceViewsManager, animationController, animationFactory, deviceFacade, navigationDeviceContextManager, metricsManager);
        dropInController = call.getDropInController();
        setId(R.id.dropin_video_call_view_wrapper);
    }

    @Override
    @Count(name = "DropInVideoViewBind", source = "DropInVideoView")
    public void bind(final DeviceCallingService deviceCallingService) {
        try {
            // Metric counting is skipped under JUnit, but super.bind and the defrost timer still
            // run.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, deviceCallingService);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = DropInVideoCallView.class.getDeclaredMethod("bind", DeviceCallingService.class)
                            .getAnnotation(Count.class);
                    ajc$anno$0 = annotation;
                }
                aspect.handleCount(point, (Count) annotation);
            }
            super.bind(deviceCallingService);

            // Only the callee starts the timer; when the local side placed the call, bind does
            // nothing beyond the base class.
            if (call.getOrigin() == Call.Side.Remote) { // we are the callee
                dropInController.startDefrostTimer(call);
            }
        } catch (Throwable throwable) {
            // The catch covers checked exceptions such as NoSuchMethodException from the
            // reflective annotation lookup, passing them on without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Local curtains are set up for both sides; the rest applies only to the callee. Example: with
     * the activity visible and local video on, the show animation is queued with true when
     * isRemoteSurfaceViewInPip() is false; if the activity is hidden or local video is off, the
     * local view is hidden with false instead.
     */
    static final void setupSelfSurfaceView_aroundBody2(DropInVideoCallView view, JoinPoint point) {
        view.setupLocalCurtains();

        if (view.call.getOrigin() == Call.Side.Remote) { // we are the callee
            view.localSurfaceViewManager.minimize();
            view.localSurfaceViewManager.hideScrim();
            if (view.callingActivityLifeCycle.state.isVisible && view.isLocalVideoEnabled()) {
                view.localSurfaceViewManager.queueShowAnimator(!view.isRemoteSurfaceViewInPip());
            } else {
                view.localSurfaceViewManager.hide(false);
            }
        }
    }

    @Override
    @Log
    protected void setupSelfSurfaceView() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The order {this, point} must match what DropInVideoCallView$AjcClosure3.run() reads
            // back.
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint =
                    new DropInVideoCallView$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = DropInVideoCallView.class.getDeclaredMethod("setupSelfSurfaceView")
                        .getAnnotation(Log.class);
                ajc$anno$2 = annotation;
            }
            // The body runs only if the logging aspect proceeds on this join point.
            aspect.log(proceedingPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onVideoEffectChanged_aroundBody0(DropInVideoCallView view, Call call, JoinPoint point) {
        // Guava throws IllegalArgumentException with this message when the local side placed the
        // call, so effect changes are accepted only on the callee.
        Preconditions.checkArgument(call.getOrigin() == Call.Side.Remote,
                "Video effect changed should only be on the Callee Side");
        // Only the local UI follows the effect change, using the call's current local-video flag.
        view.setLocalUiState(call.getMediaStatus().isLocalVideoEnabled());
    }

    @Override
    @Log
    public void onVideoEffectChanged(final Call call) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, call);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // Packed in the order DropInVideoCallView$AjcClosure1.run() unpacks: view, call, join
            // point.
            Object[] state = {this, call, point};
            ProceedingJoinPoint proceedingPoint =
                    new DropInVideoCallView$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = DropInVideoCallView.class.getDeclaredMethod("onVideoEffectChanged", Call.class)
                        .getAnnotation(Log.class);
                ajc$anno$1 = annotation;
            }
            aspect.log(proceedingPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown as is; the
        // RuntimeException return type lets callers write throw rethrow(...) so their method still
        // ends in a throw statement.
        throw (T) thrown;
    }
}
