// Stands in for the commerce platform's Pipelet.
package com.dralelor.beehive.core.capi.pipeline;

import java.util.Map;

public abstract class Pipelet {

	public static final int PIPELET_NEXT = 1;
	public static final int PIPELET_ERROR = 2;

	private Map<String, Object> configuration = Map.of();

	public void init() {}

	public abstract int execute(PipelineDictionary dict) throws PipeletExecutionException;

	public Map<String, Object> getConfiguration() { return configuration; }

	public void setConfiguration(Map<String, Object> configuration) { this.configuration = configuration; }
}
