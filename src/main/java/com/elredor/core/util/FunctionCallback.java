package com.elredor.core.util;

/**
 * Receives the result of an asynchronous function call.
 */
public interface FunctionCallback {
}
