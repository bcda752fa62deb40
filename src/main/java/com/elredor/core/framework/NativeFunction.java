/*
 * Wraps either a native function pointer or a Java Function behind the Function interface. The
 * private constructors ensure that exactly one of nativeFunctionPointer (nonzero) and function
 * (non-null) is set. Asynchronous calls are queued through processEvent as an AsyncInvoker.
 * Synchronous calls go through a FunctionInvokeSyncInProcessEvent built around this instance's
 * SyncInvoker. Both invokers pick the native or the Java path. Finalization frees the native side
 * when a pointer is held.
 */
package com.elredor.core.framework;

import com.elredor.core.util.Function;
import com.elredor.core.util.FunctionCallback;
import com.elredor.core.util.FunctionInvokeSync;
import com.elredor.core.util.FunctionInvokeSyncInProcessEvent;

/**
 * Wrapper for a native function reference that also works as wrapper for Java functions.
 * 
 */
public class NativeFunction implements Function {

  // ************************************************************************
  // MEMBERS
  // ************************************************************************

  long nativeFunctionPointer = 0;

  // Objects of this class should be ONLY instantiated with 1 parameter.
  Function function = null;

  /**
   * One SyncInvoker per wrapper, reused by every invokeSync call.
   */
  private FunctionInvokeSync functionInvokeSync = new SyncInvoker(NativeFunction.this);
  
  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  final native void nativeInvokeAsync(long nativeFunctionPointer, Object[] args, FunctionCallback callback);

  final native Object nativeInvokeSync(long nativeFunctionPointer, Object[] args);

  private native void nativeDestroy(long nativeFunctionPointer);

  // ************************************************************************
  // CONSTRUCTORS
  // ************************************************************************

  private NativeFunction(long nativeFunctionPointer) {
    // Zero means Java-backed, which is what AsyncInvoker and finalize test for; SyncInvoker tests
    // for a null function instead.
    if (nativeFunctionPointer == 0)
      throw new IllegalArgumentException("The given native function pointer cannot be 0.");

    this.nativeFunctionPointer = nativeFunctionPointer;
  }

  private NativeFunction(Function function) {
    if (function == null)
      throw new NullPointerException("The given function reference cannot be null.");

    this.function = function;
  }

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  private static NativeFunction create(long nativeFunctionPointer) {
    // Native-pointer counterpart of the public factory. Because it is private, Java code outside
    // this class cannot wrap a raw pointer.
    return new NativeFunction(nativeFunctionPointer);
  }

  /**
   * Creates a Java 'pseudo-native' function.
   * 
   * @param function
   *        the function to be used
   * @return the created Java 'pseudo-native' function
   */
  public static NativeFunction create(Function function) {
    return new NativeFunction(function);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();

    // Only native-backed instances free anything here; a wrapped Java Function is simply left to
    // garbage collection.
    if (nativeFunctionPointer != 0)
      nativeDestroy(nativeFunctionPointer);
  }

  public Function getFunction() {
    return function;
  }

  /**
   * Returns 0 for Java-backed wrappers.
   */
  public long getNativeFunctionPointer() {
    return nativeFunctionPointer;
  }

  @Override
  public void invokeAsync(Object[] args, FunctionCallback callback) {
    // Returns at once; the actual call happens later, when the queued AsyncInvoker runs.
    NativeApplication.getInstance().processEvent(new AsyncInvoker(NativeFunction.this, args, callback));
  }

  @Override
  public Object invokeSync(Object[] args) {
    // Routes the call through FunctionInvokeSyncInProcessEvent with the shared SyncInvoker and
    // returns whatever that wrapper's invokeSync returns.
    return new FunctionInvokeSyncInProcessEvent(functionInvokeSync, args).invokeSync();
  }

}
