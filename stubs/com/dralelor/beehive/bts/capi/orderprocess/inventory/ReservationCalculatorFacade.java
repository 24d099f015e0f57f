// Stands in for the commerce platform's ReservationCalculatorFacade; it keeps the run's one inventory.
package com.dralelor.beehive.bts.capi.orderprocess.inventory;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.xcs.capi.inventory.reservation.ItemNotAvailableException;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class ReservationCalculatorFacade {

	public enum PartialReservationHandling { AllOrNothing }

	/** Stock level by SKU. */
	public final Map<String, Integer> stock = new TreeMap<>();

	/** Takes each item's quantity from stock, or nothing when any SKU falls short. A null expiry is in 30 minutes. */
	public void reserveBasket(Basket basket, Date expiry, PartialReservationHandling handling) {
		Map<String, Integer> wanted = new TreeMap<>();
		basket.lineItemGroups.forEach(group -> group.getProductLineItems().forEach((sku, quantity) -> wanted.merge(sku, quantity, Integer::sum)));
		wanted.forEach((sku, quantity) -> {
			if (stock.getOrDefault(sku, 0) < quantity) {
				throw new ItemNotAvailableException("Item " + sku + " is not available in quantity " + quantity + ".");
			}
		});
		wanted.forEach((sku, quantity) -> stock.merge(sku, -quantity, Integer::sum));
		basket.inventoryReservationExpiry = expiry != null ? expiry : new Date(System.currentTimeMillis() + 1800000);
	}

	/** The basket's reservation becomes the order's. */
	public void reserveOrder(Order order, Basket basket, boolean commit) {
		order.inventoryReservationExpiry = basket.inventoryReservationExpiry;
	}
}
