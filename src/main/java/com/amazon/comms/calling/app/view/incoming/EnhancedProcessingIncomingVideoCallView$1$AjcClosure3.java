/*
 * Lets the logging advice proceed into the decline listener's metrics stage. run unpacks the
 * listener, the view and the join point from the captured state array, in the same order the
 * listener stored them, and ignores its own args.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingIncomingVideoCallView$1$AjcClosure3 extends AroundClosure
{

    public EnhancedProcessingIncomingVideoCallView$1$AjcClosure3(Object[] closureState)
    {
        super(closureState);
    }

    public final Object run(Object[] args)
    {
        Object[] closureState = state;
        EnhancedProcessingIncomingVideoCallView$1.onClick_aroundBody2((EnhancedProcessingIncomingVideoCallView$1)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
        return null;
    }
}
