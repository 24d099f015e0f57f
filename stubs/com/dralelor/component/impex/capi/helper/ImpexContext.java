// Stands in for the commerce platform's ImpexContext.
package com.dralelor.component.impex.capi.helper;

public enum ImpexContext {
    INVENTORY
}
