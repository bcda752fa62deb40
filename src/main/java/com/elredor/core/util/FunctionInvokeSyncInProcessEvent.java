/*
 * Runs a FunctionInvokeSync on the thread that handles NativeApplication events and blocks the
 * caller until it finishes. invokeSync posts an InvokeSyncRunnable, which writes result and then
 * sets condition; the caller waits on condition, and on interruption or after
 * ACTIVE_WAIT_IN_MILLIS it prints the exception and returns result as it stands, null if the
 * function has not run.
 */
package com.elredor.core.util;

import com.elredor.core.framework.NativeApplication;

public class FunctionInvokeSyncInProcessEvent {

    FunctionInvokeSync functionInvokeSync = null;
    Condition condition = new Condition(false);
    Object result = null;
    Object[] arguments = null;

    private Runnable runnable = new InvokeSyncRunnable(this);

    public static final long ACTIVE_WAIT_IN_MILLIS = 50000;

    public FunctionInvokeSyncInProcessEvent(FunctionInvokeSync functionInvokeSync, Object[] arguments) {
        if (functionInvokeSync == null)
            throw new NullPointerException("The given native invoke sync cannot be null.");

        this.functionInvokeSync = functionInvokeSync;
        this.arguments = arguments;
    }

    public Object invokeSync() {
        NativeApplication.getInstance().processEvent(runnable);

        try {
            condition.wait_for_true(ACTIVE_WAIT_IN_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Condition.Timed_out timed_out) {
            timed_out.printStackTrace();
        }

        return result;
    }
}
