// Stands in for the commerce platform's ItemNotAvailableException.
package com.dralelor.beehive.xcs.capi.inventory.reservation;

public class ItemNotAvailableException extends RuntimeException {

	public ItemNotAvailableException(String message) { super(message); }
}
