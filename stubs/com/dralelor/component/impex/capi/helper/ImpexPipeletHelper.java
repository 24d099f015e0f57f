// Stands in for the commerce platform's ImpexPipeletHelper.
package com.dralelor.component.impex.capi.helper;

public class ImpexPipeletHelper {

    public enum ImpexType {
        IMPORT
    }
}
