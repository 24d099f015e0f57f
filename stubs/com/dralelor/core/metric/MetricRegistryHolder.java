// Stands in for the commerce platform's MetricRegistryHolder: one registry for the process.
package com.dralelor.core.metric;

import com.codahale.metrics.MetricRegistry;

public class MetricRegistryHolder {

	private static final MetricRegistry REGISTRY = new MetricRegistry();

	public static MetricRegistry getRegistry() { return REGISTRY; }
}
