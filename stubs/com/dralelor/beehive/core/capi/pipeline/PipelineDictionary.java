// Stands in for the commerce platform's PipelineDictionary.
package com.dralelor.beehive.core.capi.pipeline;

import java.util.LinkedHashMap;

public class PipelineDictionary extends LinkedHashMap<String, Object> {
}
