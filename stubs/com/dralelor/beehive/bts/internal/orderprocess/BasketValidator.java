// Stands in for the commerce platform's BasketValidator.
package com.dralelor.beehive.bts.internal.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;

public class BasketValidator {

	/** False for a basket with no product line item, or one already turned into an order. */
	public boolean isBasketValid(Basket basket) {
		return !basket.invalid && basket.lineItemGroups.stream().anyMatch(group -> !group.getProductLineItems().isEmpty());
	}
}
