/*
 * Creates an order from a validated basket in one step and requires the new order to have status
 * CREATED. It reads OrderNo and Basket from the dictionary, validates the basket and calls
 * createOrder with the session initializers and the configured customer-number flag. On CREATED
 * status it swaps the basket entry for the order. Unavailable items and a null order return
 * PIPELET_ERROR. Any other exception or an unexpected status marks the transaction rollback-only
 * and throws PipeletExecutionException.
 */
package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.xcs.capi.inventory.reservation.ItemNotAvailableException;
import com.dralelor.core.metric.MetricRegistryHolder;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates an order from a basket.
 */
@SuppressWarnings("WeakerAccess")
public class CreateOrder2 extends Pipelet
{
	@Autowired
	private BasketValidator basketValidator;
	/**
	 * Taken from the static holder when the pipelet instance is built, unlike the injected
	 * collaborators.
	 */
	MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();

	public static final String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

	/**
	 * Set in init with Boolean.valueOf: only "true" in any letter case enables it, and a missing
	 * key leaves it false.
	 */
	boolean cfg_createCustomerNo = false;

	public static final String DN_ORDER = "Order";
	public static final String DN_BASKET = "Basket";
	public static final String DN_ORDER_ID = "OrderNo";

	@Autowired
	private OrderProcessMgr orderProcessMgr;


	/**
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#init()
	 */
	@Override
	public void init()
	{
		// load the configuration parameter
		cfg_createCustomerNo = Boolean.valueOf((String) getConfiguration().get(CN_CREATE_CUSTOMER_NO));
	}

	/**
	 * The main entry point of this pipelet.
	 *
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
	 */
	@Override
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{

		// Get order number as provided in named input parameter
		// OrderNo
		String orderID = (String) dict.get(DN_ORDER_ID);
		Basket basket = (Basket) dict.get(DN_BASKET);

		if (null == basket)
		{
			throw new PipeletExecutionException(
					"Mandatory input parameter 'Basket' not available in pipeline dictionary.");
		}

		if (!basketValidator.isBasketValid(basket))
		{
			return PIPELET_ERROR;
		}

		/*
		 * New order generated.
		 */
		Order order = null;

		try
		{
			order = orderProcessMgr.createOrder(basket, orderID, OrderInitializers.fromSession(), cfg_createCustomerNo);

			if (orderID == null)
			{
				metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoSequence").mark();
			}
			else
			{
				metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoProvided").mark();
			}

		}
		catch (ItemNotAvailableException e)
		{
			// An unavailable item during creation is an expected failure: the transaction is
			// marked rollback-only and PIPELET_ERROR is returned instead of an exception.
			orderProcessMgr.markTransactionRollbackOnly();
			Logger.error(this, "Order {} could not be created.", orderID, e);
			return PIPELET_ERROR;
		}
		catch (Throwable t)
		{
			orderProcessMgr.markTransactionRollbackOnly();
			// Any other failure is rethrown with its own message and cause; no status mail is sent
			// on this path.
			throw new PipeletExecutionException(t.getMessage(), t);
		}

		// A null result from createOrder without an exception is handled like an unavailable item.
		if (order == null)
		{
			orderProcessMgr.markTransactionRollbackOnly();
			Logger.error(this, "Order {} could not be created.", orderID);
			return PIPELET_ERROR;
		}
		
		// Check order status
		if (order.getStatus() == OrderConstants.OrderStatus.CREATED.getStatus())
		{
			// Update the dictionary
			dict.remove(DN_BASKET);
			dict.put(DN_ORDER, order);
			return PIPELET_NEXT;
		}
		else
		{
			// orderID is overwritten with the created order's document number, so the mail and the
			// exception message identify the order even when no OrderNo was given.
			orderID = order.getDocumentNo();
			orderProcessMgr.sendOrderStatusMail("[CreateOrder2 pipelet]", orderID, "No information available.");
			orderProcessMgr.markTransactionRollbackOnly();
			throw new PipeletExecutionException("[CreateOrder2] Order " + orderID + " could not be created: Unexpected order status.");
		}
	}
}
