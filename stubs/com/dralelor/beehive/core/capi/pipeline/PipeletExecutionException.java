// Stands in for the commerce platform's PipeletExecutionException.
package com.dralelor.beehive.core.capi.pipeline;

public class PipeletExecutionException extends Exception {

	public PipeletExecutionException(String message) { super(message); }

	public PipeletExecutionException(String message, Throwable cause) { super(message, cause); }
}
