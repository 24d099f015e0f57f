// Stands in for the commerce platform's LineItemGroup: a shipment of a basket.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.foundation.quantity.Money;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineItemGroup {

	private final Basket basket;
	/** Product line items: SKU to quantity. */
	private final Map<String, Integer> productLineItems = new LinkedHashMap<>();
	private final List<Object> giftCertificateLineItems = new ArrayList<>();
	public Money netPrice, grossPrice, tax;

	public LineItemGroup(Basket basket) { this.basket = basket; }

	public Basket getBasket() { return basket; }

	public Map<String, Integer> getProductLineItems() { return productLineItems; }

	public List<Object> getGiftCertificateLineItems() { return giftCertificateLineItems; }

	public Money getNetPrice() { return netPrice; }

	public Money getGrossPrice() { return grossPrice; }

	public Money getTax() { return tax; }

	@Override
	public String toString() { return productLineItems.toString(); }
}
