// Stands in for the commerce platform's Order.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;

import java.util.Date;
import java.util.List;

public class Order {

	private final String documentNo;
	private final String customerNo;
	private final List<LineItemGroup> lineItemGroups;
	public OrderConstants.OrderStatus orderStatus = OrderConstants.OrderStatus.CREATED;
	public Date inventoryReservationExpiry;

	public Order(String documentNo, String customerNo, List<LineItemGroup> lineItemGroups) {
		this.documentNo = documentNo;
		this.customerNo = customerNo;
		this.lineItemGroups = lineItemGroups;
	}

	public String getDocumentNo() { return documentNo; }

	public int getStatus() { return orderStatus.getStatus(); }

	public OrderConstants.OrderStatus getOrderStatus() { return orderStatus; }

	@Override
	public String toString() {
		return "Order " + documentNo + " " + orderStatus + " customer " + customerNo + " " + lineItemGroups
				+ (inventoryReservationExpiry == null ? "" : " reserved until " + inventoryReservationExpiry);
	}
}
