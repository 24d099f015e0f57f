// Stands in for the commerce platform's Basket.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Basket {

	public final List<LineItemGroup> lineItemGroups = new ArrayList<>();
	public Date inventoryReservationExpiry;
	/** Set once the basket was turned into an order. */
	public boolean invalid;

	/** A snapshot, so that callers may remove shipments while they walk it. */
	public List<LineItemGroup> getLineItemGroups() { return new ArrayList<>(lineItemGroups); }

	public Date getInventoryReservationExpiry() { return inventoryReservationExpiry; }

	@Override
	public String toString() { return "Basket " + lineItemGroups; }
}
