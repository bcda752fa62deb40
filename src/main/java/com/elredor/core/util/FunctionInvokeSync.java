/*
 * The synchronous half of Function alone: the arguments go in and the result is returned at once.
 */
package com.elredor.core.util;

public interface FunctionInvokeSync {
	Object invokeSync(Object[] args);
}
