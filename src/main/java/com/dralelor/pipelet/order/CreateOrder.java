/*
 * Turns a validated basket into a placed order inside the pipeline's transaction. execute reads
 * the optional order number and the basket, drops empty shipments, creates the order in the order
 * domain and places it. The order's status must then be NEW before the basket is invalidated, the
 * transaction stored, coupons verified and stock optionally reserved. Every failure path marks the
 * transaction rollback-only. Expected failures return PIPELET_ERROR, while unexpected ones are
 * rethrown as PipeletExecutionException, some after an order status mail is sent.
 */
package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.util.ExceptionUtil;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.xcs.capi.inventory.reservation.ItemNotAvailableException;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates an order from a basket.
 */
@SuppressWarnings("WeakerAccess")
public class CreateOrder extends Pipelet {

	public static final String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

	public static final String DN_ORDER = "Order";
	public static final String DN_BASKET = "Basket";
	public static final String DN_ORDER_ID = "OrderNo";

	@Autowired
	private DomainProvider domainProvider;
	@Autowired
	private OrderProcessMgr orderProcessMgr;
	@Autowired
	private ReservationCalculatorFacade reservationCalculatorFacade;
	@Autowired
	private BasketValidator validator;
	@Autowired
	private MetricRegistry metricRegistry;

	/**
	 * Set in init with Boolean.valueOf, which yields true only for the text "true" in any letter
	 * case; a missing key gives null and therefore false.
	 */
	private boolean cfg_createCustomerNo = false;

	/**
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#init()
	 */
	@Override
	public void init() {
		// load the configuration parameter
		cfg_createCustomerNo = Boolean.valueOf((String) getConfiguration().get(CN_CREATE_CUSTOMER_NO));
	}

	/**
	 * The main entry point of this pipelet.
	 *
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
	 */
	@Override
	public int execute(PipelineDictionary dict) throws PipeletExecutionException {

		// Get order number as provided in named input parameter OrderNo
		String orderID = (String) dict.get(DN_ORDER_ID);
		Basket basket = (Basket) dict.get(DN_BASKET);
		
		if (null == basket) {
			throw new PipeletExecutionException(
					"Mandatory input parameter 'Basket' not available in pipeline dictionary.");
		}
		
		if (!validator.isBasketValid(basket)) {
			return PIPELET_ERROR;
		}

		// Empty line item groups are taken out of the basket before it is turned into an order.
		removeEmptyShipments(basket);

		Domain orderDomain = domainProvider.getOrderDomain();
		Order order = null;

		try {
			order = orderProcessMgr.createOrder(basket, orderDomain, orderID, OrderInitializers.fromSession(),
					cfg_createCustomerNo);

			// A false result from placeOrder is an expected failure: it is logged with the order's
			// document number and returned as PIPELET_ERROR rather than thrown.
			if (!orderProcessMgr.placeOrder(order)) {
				Logger.error(this, "Order {} could not be placed.", order.getDocumentNo());
				orderProcessMgr.markTransactionRollbackOnly();
				return PIPELET_ERROR;
			}
			// The meter chosen records whether the caller supplied OrderNo or left it null.
			if (orderID == null) {
				metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoSequence").mark();
			} else {
				metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoProvided").mark();
			}
		} catch (CreateException e) {
			orderProcessMgr.markTransactionRollbackOnly();
			Logger.error(this, "Order {} could not be created.", orderID, e);
			return PIPELET_ERROR;
		} catch (Throwable t) {
			orderProcessMgr.markTransactionRollbackOnly();
			orderProcessMgr.sendOrderStatusMail("[CreateOrder pipelet/1]", orderID, ExceptionUtil.getStacktrace(t));
			throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: " + t.getMessage(), t);
		}

		// This check runs only after a successful create and place. Any status other than NEW
		// sends the status mail and throws, rather than returning PIPELET_ERROR.
		if (order.getStatus() != OrderConstants.OrderStatus.NEW.getStatus()) {
			orderProcessMgr.markTransactionRollbackOnly();
			orderProcessMgr.sendOrderStatusMail("[CreateOrder pipelet/2]", orderID,
					"[CreateOrder] Wrong order status: " + order.getStatus());
			throw new PipeletExecutionException("[CreateOrder] Order " + orderID +
					" Wrong order status: " + order.getOrderStatus());
		}

		try {
			orderProcessMgr.invalidateBasket(basket);

			orderProcessMgr.storeTransaction();

			orderProcessMgr.verifyCoupons(basket, order);

			/* reserve stock for the order */
			if( basket.getInventoryReservationExpiry() != null ){
				reservationCalculatorFacade.reserveOrder(order, basket, true);
			}

			// Update the dictionary:
			dict.remove(DN_BASKET);
			dict.put(DN_ORDER, order);

			return PIPELET_NEXT;
		} catch (ItemNotAvailableException e) {
			orderProcessMgr.markTransactionRollbackOnly();
			Logger.error(this, "Order {} could not be created.", orderID, e);
			return PIPELET_ERROR;
		} catch (Throwable e) {
			orderProcessMgr.markTransactionRollbackOnly();
			Logger.error(this, "Order {} could not be created.", orderID, e);
			throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: " + e.getMessage(), e);
		}
	}

	/**
	 * A group is removed only if it has no product line items, no gift certificate line items, and
	 * no usable nonzero net, gross or tax amount. For example, a group with net 0.00, gross null
	 * and tax unavailable is removed, while an otherwise identical group with tax 0.50 is kept.
	 */
	private void removeEmptyShipments(Basket basket) {
		Collection<? extends LineItemGroup> shipments = basket.getLineItemGroups();
		for (LineItemGroup shipment : shipments) {
			Money netPrice = shipment.getNetPrice();
			Money grossPrice = shipment.getGrossPrice();
			Money tax = shipment.getTax();
			if (shipment.getProductLineItems().isEmpty() &&
					shipment.getGiftCertificateLineItems().isEmpty() &&
					!isValidMoney(netPrice) && !isValidMoney(grossPrice) && !isValidMoney(tax)) {
				orderProcessMgr.removeLineItemGroupWithLineItems(shipment);
			}
		}
	}

	/**
	 * Zero is tested through doubleValue, so 0.00 counts as not valid, just like null or
	 * unavailable money.
	 */
	private boolean isValidMoney(Money money) {
		return money != null && money.isAvailable() && money.getValue().doubleValue() != 0;
	}
}
