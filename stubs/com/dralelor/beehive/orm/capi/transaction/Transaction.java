// Stands in for the commerce platform's Transaction.
package com.dralelor.beehive.orm.capi.transaction;

public class Transaction {

	private boolean active;

	public boolean isActive() { return active; }

	public void runInTransaction(Runnable work) {
		active = true;
		try {
			work.run();
		} finally {
			active = false;
		}
	}
}
