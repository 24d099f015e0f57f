// Stands in for the commerce platform's ImpexErrorCode.
package com.dralelor.component.impex.internal.common;

public enum ImpexErrorCode {
    IMPEX_NO_ERROR, IMPEX_FILE_NOT_FOUND, IMPEX_PARSE_ERROR, IMPEX_INTERNAL_ERROR
}
