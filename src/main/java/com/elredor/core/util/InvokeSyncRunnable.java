/*
 * Executes the event's function with its arguments, storing the return value before setting the
 * condition, so the waiting caller reads a filled result.
 */
package com.elredor.core.util;

class InvokeSyncRunnable implements Runnable {
    final FunctionInvokeSyncInProcessEvent event;

    InvokeSyncRunnable(FunctionInvokeSyncInProcessEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        event.result = event.functionInvokeSync.invokeSync(event.arguments);
        event.condition.set_true();
    }
}
