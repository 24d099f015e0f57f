// Stands in for the commerce platform's OrderProcessMgr: orders are kept in memory for one run.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderProcessMgr {

	private final Set<String> documentNos = new HashSet<>();
	/** Document numbers of the orders created since the last storeTransaction. */
	private final List<String> uncommitted = new ArrayList<>();
	private int orderSequence;
	private int customerSequence;

	public Order createOrder(Basket basket, Domain domain, String documentNo, OrderInitializers initializers,
			boolean createCustomerNo) throws CreateException {
		return createOrder(basket, documentNo, initializers, createCustomerNo);
	}

	public Order createOrder(Basket basket, String documentNo, OrderInitializers initializers,
			boolean createCustomerNo) throws CreateException {
		if (documentNo == null) {
			documentNo = String.valueOf(++orderSequence);
		}
		if (!documentNos.add(documentNo)) {
			throw new CreateException("Order number " + documentNo + " is already taken.");
		}
		uncommitted.add(documentNo);
		return new Order(documentNo, createCustomerNo ? "C" + ++customerSequence : null, basket.getLineItemGroups());
	}

	public boolean placeOrder(Order order) {
		if (order.orderStatus != OrderStatus.CREATED) {
			return false;
		}
		order.orderStatus = OrderStatus.NEW;
		return true;
	}

	public void markTransactionRollbackOnly() {
		documentNos.removeAll(uncommitted);
		uncommitted.clear();
	}

	public void storeTransaction() { uncommitted.clear(); }

	public void invalidateBasket(Basket basket) { basket.invalid = true; }

	public void removeLineItemGroupWithLineItems(LineItemGroup group) { group.getBasket().lineItemGroups.remove(group); }

	/** No mail server is rebuilt: the mail goes to the log. */
	public void sendOrderStatusMail(String subject, String documentNo, String text) {
		Logger.error(this, "{} Order {}: {}", subject, documentNo, text);
	}

	public void verifyCoupons(Basket basket, Order order) {
		// The stand-in basket holds no coupons, so there is nothing to verify.
	}
}
