/*
 * Performs one blocking call for a NativeFunction and returns the result to the caller.
 */
package com.elredor.core.framework;

import com.elredor.core.util.FunctionInvokeSync;

class SyncInvoker implements FunctionInvokeSync {

  final NativeFunction nativeFunction;

  SyncInvoker(NativeFunction nativeFunction) {
    this.nativeFunction = nativeFunction;
  }

  @Override
  public Object invokeSync(Object[] args) {
    // A null function means the wrapper is native-backed, so the pointer path is taken; otherwise
    // the Java Function answers directly.
    return (nativeFunction.function == null ? nativeFunction.nativeInvokeSync(nativeFunction.nativeFunctionPointer, args) : nativeFunction.function.invokeSync(args));
  }
  
}
