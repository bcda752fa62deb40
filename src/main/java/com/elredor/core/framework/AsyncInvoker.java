/*
 * Queued job that performs one asynchronous call of a NativeFunction, going either to native code
 * or to the wrapped Java function.
 */
package com.elredor.core.framework;

import com.elredor.core.util.FunctionCallback;

class AsyncInvoker implements Runnable {
  
  final NativeFunction nativeFunction;
  final Object[] args;
  final FunctionCallback callback;

  AsyncInvoker(NativeFunction nativeFunction, Object[] args, FunctionCallback callback) {
    this.nativeFunction = nativeFunction;
    this.args = args;
    this.callback = callback;
  }

  @Override
  public void run() {
     // A nonzero pointer means the wrapper was built from a native pointer; zero means it wraps a
     // Java Function. The callback is passed on in both cases.
     if (nativeFunction.nativeFunctionPointer != 0)
       nativeFunction.nativeInvokeAsync(nativeFunction.nativeFunctionPointer, args, callback);
     else
       nativeFunction.function.invokeAsync(args, callback);
  }
}
