// Stands in for the commerce platform's Money.
package com.dralelor.beehive.foundation.quantity;

import java.math.BigDecimal;

public record Money(BigDecimal value, boolean available) {

	public BigDecimal getValue() { return value; }

	public boolean isAvailable() { return available; }
}
