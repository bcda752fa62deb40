/*
 * Holds a native object pointer, a function pointer and an optional queue name as a Runnable.
 * Running it calls back into native code with both pointers.
 */
package com.elredor.core.framework;

class NativeSchedulerFunctionCall implements Runnable {

  final long thisPointer;
  final long functionPointer;
  final String queueName;

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  native void nativeFunctionCall(long thisPointer, long functionPointer);

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  NativeSchedulerFunctionCall(long thisPointer, long functionPointer, String queueName) {
    this.thisPointer = thisPointer;
    this.functionPointer = functionPointer;
    this.queueName = queueName;
  }

  @Override
  public void run() {
    // A zero function pointer means there is nothing to call, so the Runnable does nothing.
    if (functionPointer == 0)
      return;

    // With no queue name, the thread keeps its own name during the call.
    if (queueName == null) {
      nativeFunctionCall(thisPointer, functionPointer);
      return;
    }

    // While the call runs, the thread bears the queue's name, so getCurrentThreadName reports
    // the queue the function was sent to.
    Thread thread = Thread.currentThread();
    String threadName = thread.getName();
    thread.setName(queueName);
    try {
      nativeFunctionCall(thisPointer, functionPointer);
    } finally {
      // The finally block restores the name even if the native call throws, so the thread does not
      // keep the queue's name afterwards.
      thread.setName(threadName);
    }
  }
}
