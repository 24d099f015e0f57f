// Stands in for the commerce platform's CreateException.
package com.dralelor.beehive.core.capi.common;

public class CreateException extends Exception {

	public CreateException(String message) { super(message); }
}
