// Stands in for the commerce platform's ImportParameters.
package com.dralelor.component.impex.capi;

import java.io.File;

public record ImportParameters(File file, String domainType) {
}
