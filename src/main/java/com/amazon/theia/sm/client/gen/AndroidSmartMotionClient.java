package com.amazon.theia.sm.client.gen;

import android.content.Context;

import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.SmartMotionClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each module object is created once in the constructor and added to mMessageManager. The getters
 * return these same instances.
 */
public class AndroidSmartMotionClient
        extends SmartMotionClient {

    public AndroidSmartMotionClient(Context context) {
        super(context);

        mSmartMotionDebugger = new SmartMotionDebugger();
        mMessageManager.addObject(mSmartMotionDebugger);
        mSmartMotionInternal = new SmartMotionInternal();
        mMessageManager.addObject(mSmartMotionInternal);
        mMotionPrimitives = new MotionPrimitives();
        mMessageManager.addObject(mMotionPrimitives);
        mTestHarness = new TestHarness();
        mMessageManager.addObject(mTestHarness);
    }

    /**
     * Register all modules this client supports with the server
     * @return A promise for when all registrations are complete
     */

    @Override
    public PromiseBase registerAll() {
        // The returned promise resolves once every registration has finished, whether it succeeded
        // or failed. A failed registration is not reported through it.
        final PromiseBase promise = new PromiseBase();
        String[] interfaces = new String[]{
            "smartmotion:debugger",
            "smartmotion:smartmotioninternal",
            "smartmotion:motionprimitives",
            "smartmotion:testharness"
        };

        // Starts at 4, one per interface. Each completion decrements it, and the callback that
        // sees 0 resolves the promise.
        final AtomicInteger count = new AtomicInteger(interfaces.length);

        for (String iface : interfaces) {
            register(iface).then(() -> {
                count.getAndDecrement();
                if (count.get() == 0) {
                    promise.onThen();
                }
            }).error((errorCode, errorMessage) -> {
                // The error branch also counts down, so a failed interface does not leave the
                // promise pending.
                count.getAndDecrement();
                if (count.get() == 0) {
                    promise.onThen();
                }
            });
        }

        return promise;
    }
    //////////////////////
    // SmartMotionDebugger
    //////////////////////

	/**
     * Register smartmotion:debugger with the service
     * @return A promise to indicate when the operation is complete
     */

    public Promise<SmartMotionDebugger> registerSmartMotionDebugger() {
        // This name must match the one listed in registerAll; keep the two in step.
        return register("smartmotion:debugger");
    }
    
    /**
     * Get the strongly typed SmartMotionDebugger client
     * @return The client instance
     */

    public SmartMotionDebugger getSmartMotionDebugger() {
        return mSmartMotionDebugger;
    }
    private SmartMotionDebugger mSmartMotionDebugger;

    ///////////////////////
    // SmartMotionInternal
    ///////////////////////

	/**
     * Register smartmotion:smartmotioninternal with the service
     * @return A promise to indicate when the operation is complete
     */

    public Promise<SmartMotionInternal> registerSmartMotionInternal() {
        return register("smartmotion:smartmotioninternal");
    }
    
    /**
     * Get the strongly typed SmartMotionInternal client
     * @return The client instance
     */

    public SmartMotionInternal getSmartMotionInternal() {
        return mSmartMotionInternal;
    }
    private SmartMotionInternal mSmartMotionInternal;

    ////////////////////
    // MotionPrimitives
    ////////////////////

	/**
     * Register smartmotion:motionprimitives with the service
     * @return A promise to indicate when the operation is complete
     */

    public Promise<MotionPrimitives> registerMotionPrimitives() {
        return register("smartmotion:motionprimitives");
    }
    
    /**
     * Get the strongly typed MotionPrimitives client
     * @return The client instance
     */

    public MotionPrimitives getMotionPrimitives() {
        return mMotionPrimitives;
    }
    private MotionPrimitives mMotionPrimitives;

    /////////////
    // TestHarness
    /////////////

	/**
     * Register smartmotion:testharness with the service
     * @return A promise to indicate when the operation is complete
     */

    public Promise<TestHarness> registerTestHarness() {
        return register("smartmotion:testharness");
    }
    
    /**
     * Get the strongly typed TestHarness client
     * @return The client instance
     */

    public TestHarness getTestHarness() {
        return mTestHarness;
    }
    private TestHarness mTestHarness;

}
