// Stands in for the commerce platform's AtSISImportResultLogging.
package com.dralelor.component.impex.atsis;

import com.dralelor.beehive.xcs.internal.atsis.importstatus.ImportJobStatusAO;
import com.dralelor.component.impex.capi.helper.ImpexLogger;

public class AtSISImportResultLogging {

    public void proccessAtSISImportResults(ImportJobStatusAO status, ImpexLogger logger) {
        logger.logMessage(ImpexLogger.INFO, "AtSIS received " + status.recordsReceived() + " records");
    }
}
