/*
 * Invokes with an argument array, either returning the result at once or reporting it to a
 * callback.
 */
package com.elredor.core.util;

public interface Function {
	void invokeAsync(Object[] args, FunctionCallback callback);
	Object invokeSync(Object[] args);
}
