// Stands in for the commerce platform's OrderConstants.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public class OrderConstants {

	public enum OrderStatus {
		CREATED(1), NEW(2);

		private final int status;

		OrderStatus(int status) { this.status = status; }

		public int getStatus() { return status; }
	}
}
