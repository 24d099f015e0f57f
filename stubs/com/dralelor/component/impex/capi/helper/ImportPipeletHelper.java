// Stands in for the commerce platform's ImportPipeletHelper.
package com.dralelor.component.impex.capi.helper;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.impex.capi.ImportParameters;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import java.io.File;

public class ImportPipeletHelper {

    public static final String DOMAINTYPE_ORGANIZATION = "Organization";

    private final PipelineDictionary dict;
    private final ImpexContext context;
    private final Object file;
    private final ImpexLogger logger = new ImpexLogger();

    public ImportPipeletHelper(PipelineDictionary dict, ImpexContext context) {
        this.dict = dict;
        this.context = context;
        file = dict.get("ImportFile");
    }

    public ImpexStatus checkRequiredData() {
        if (file != null && new File(file.toString()).isFile()) {
            return new ImpexStatus(ImpexErrorCode.IMPEX_NO_ERROR);
        }
        ImpexStatus status = new ImpexStatus(ImpexErrorCode.IMPEX_FILE_NOT_FOUND);
        status.addDetail("ImportFile", file);
        return status;
    }

    public void logInputParameters() { logger.logMessage(ImpexLogger.INFO, "ImportFile=" + file); }

    public void logStart(ImpexPipeletHelper.ImpexType type) { logger.logMessage(ImpexLogger.INFO, context + " " + type + " started"); }

    public void logEnd(ImpexPipeletHelper.ImpexType type) { logger.logMessage(ImpexLogger.INFO, context + " " + type + " ended"); }

    public ImportParameters getImportParameters(String domainType) { return new ImportParameters(new File(file.toString()), domainType); }

    public int setStatusInDictionary(ImpexStatus status) {
        dict.put("ImportStatus", status);
        return status.isError() ? Pipelet.PIPELET_ERROR : Pipelet.PIPELET_NEXT;
    }

    public void cleanUp() { logger.close(); }

    public ImpexLogger getLogger() { return logger; }
}
