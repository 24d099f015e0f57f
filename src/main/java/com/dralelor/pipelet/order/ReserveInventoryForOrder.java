/*
 * Reserves inventory for the dictionary's basket in a transaction of its own, with all-or-nothing
 * handling of partial reservations. It refuses to run inside an active transaction. Any exception
 * from the reservation is logged and turned into PIPELET_ERROR.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.orm.capi.transaction.Transaction;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reserves inventory for the basket of an order in its own transaction.
 * Must not be enclosed by any other pipeline transaction.
 */
@SuppressWarnings("WeakerAccess")
public class ReserveInventoryForOrder extends Pipelet
{
	public static final String DN_BASKET = "Basket";

	@Autowired
	private ReservationCalculatorFacade reservationCalculatorFacade;
	@Autowired
	private Transaction transaction;

	/**
	 * The main entry point of this pipelet.
	 *
	 * @see Pipelet#execute(PipelineDictionary)
	 */
	@Override
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		Basket basket = (Basket) dict.get(DN_BASKET);

		if (null == basket)
		{
			throw new PipeletExecutionException(
					"Mandatory input parameter 'Basket' not available in pipeline dictionary.");
		}

		// This check sits outside the try block, so the RuntimeException is not mapped to
		// PIPELET_ERROR by the catch below and propagates to the caller.
		if (transaction.isActive()) {
			throw new RuntimeException("Pipelet 'ReserveInventoryForOrder' implements its own transaction handling. " +
					"Pipelet must not be enclosed by any other pipeline transaction.");
		}

		try {
			// The second argument to reserveBasket is passed as null. Any Exception thrown by the
			// transactional call, including one from the reservation, is logged and mapped to
			// PIPELET_ERROR.
			transaction.runInTransaction(() ->
					reservationCalculatorFacade.reserveBasket(basket, null, ReservationCalculatorFacade.PartialReservationHandling.AllOrNothing));
		} catch (Exception e) {
			Logger.error(this, "Unable to reserve inventory for order.", e);
			return PIPELET_ERROR;
		}

		return PIPELET_NEXT;
	}
}
