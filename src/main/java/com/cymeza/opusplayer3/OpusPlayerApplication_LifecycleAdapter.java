/*
 * Passes lifecycle events to OpusPlayerApplication: on ON_START it calls onMoveToForeground,
 * unless a supplied MethodCallsLogger refuses the call; all other events are ignored.
 */
package com.cymeza.opusplayer3;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpusPlayerApplication_LifecycleAdapter implements GeneratedAdapter {
  final OpusPlayerApplication receiver;

  OpusPlayerApplication_LifecycleAdapter(OpusPlayerApplication receiver) {
    this.receiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The catch-all onAny pass is skipped, so only the specific ON_START event triggers the
    // method.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        receiver.onMoveToForeground();
      }
    }
  }
}
