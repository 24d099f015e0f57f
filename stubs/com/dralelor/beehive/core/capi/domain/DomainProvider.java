// Stands in for the commerce platform's DomainProvider.
package com.dralelor.beehive.core.capi.domain;

public class DomainProvider {

	public Domain getOrderDomain() { return new Domain("Orders"); }
}
