// Stands in for the commerce platform's OrderInitializers.
package com.dralelor.beehive.bts.capi.orderprocess;

public class OrderInitializers {

	public static OrderInitializers fromSession() { return new OrderInitializers(); }
}
