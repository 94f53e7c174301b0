package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure3 extends AroundClosure {
  public EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure3(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Indexes 0, 1 and 2 must match the order in which onClick builds the state array.
    EnhancedProcessingNormalDropInAudioCallView$1.onClick_aroundBody2((EnhancedProcessingNormalDropInAudioCallView$1) state[0] /* this */, (View) state[1] /* view */, (JoinPoint) state[2]);
    return null;
  }
}
