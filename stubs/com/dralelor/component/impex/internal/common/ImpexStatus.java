// Stands in for the commerce platform's ImpexStatus.
package com.dralelor.component.impex.internal.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImpexStatus {

    private final ImpexErrorCode code;
    private final Map<String, Object> details = new LinkedHashMap<>();

    public ImpexStatus(ImpexErrorCode code) { this.code = code; }

    public boolean isError() { return code != ImpexErrorCode.IMPEX_NO_ERROR; }

    public void addDetail(String name, Object value) { details.put(name, value); }

    @Override
    public String toString() { return code + " " + details; }
}
