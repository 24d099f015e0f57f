// Stands in for the commerce platform's ScriptQuotaRef.
package com.dralelor.core.script.annotations;

public @interface ScriptQuotaRef {

    String name();
}
