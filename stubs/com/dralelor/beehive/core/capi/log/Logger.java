// Stands in for the commerce platform's Logger: hands on to SLF4J.
package com.dralelor.beehive.core.capi.log;

import org.slf4j.LoggerFactory;

public class Logger {

	public static void error(Object source, String pattern, Object... args) {
		LoggerFactory.getLogger(source.getClass()).error(pattern, args);
	}
}
