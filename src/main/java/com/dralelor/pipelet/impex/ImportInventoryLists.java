/*
 * Runs an inventory import as a pipelet. When the inventory configuration enables AtSIS writing
 * and the import did not fail, it also exports the inventory to AtSIS, uploads the file, checks
 * the resulting import status and logs the results. execute wraps doExecute in start and end
 * logging and in helper cleanup. doExecute checks the dictionary input, builds an import unit from
 * the factory and passes it the helper's organization-scoped parameters. The final ImpexStatus,
 * from the import or from a failed AtSIS step, is written back into the dictionary, and that
 * call's result becomes the return code.
 */
package com.dralelor.pipelet.impex;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.xcs.capi.inventory.InventorySystemConfig;
import com.dralelor.beehive.xcs.internal.atsis.importstatus.ImportJobStatusAO;
import com.dralelor.component.impex.atsis.AtSISFileTransfer;
import com.dralelor.component.impex.atsis.AtSISImportResultLogging;
import com.dralelor.component.impex.atsis.AtSISInventoryExport;
import com.dralelor.component.impex.capi.ImportParameters;
import com.dralelor.component.impex.capi.ImportUnit;
import com.dralelor.component.impex.capi.helper.ImpexContext;
import com.dralelor.component.impex.capi.helper.ImpexPipeletHelper;
import com.dralelor.component.impex.capi.helper.ImportPipeletHelper;
import com.dralelor.component.impex.internal.ImpexUnitFactory;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.kernel.config.FeatureToggles;
import com.dralelor.kernel.security.CryptoIOProvider;

import java.io.File;
import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("WeakerAccess")
public class ImportInventoryLists extends Pipelet {

    @Autowired
    private ImpexUnitFactory impexUnitFactory;
    @Autowired
    private MetricRegistry metricRegistry;
    @Autowired
    private FeatureToggles featureToggles;
    @Autowired
    private CryptoIOProvider cryptoIOProvider;

    @Autowired
    private AtSISFileTransfer atSISFileTransfer;
    @Autowired
    private AtSISInventoryExport atSISInventoryExport;
    @Autowired
    private AtSISImportResultLogging atSISImportResultLogging;

    /**
     * pipelets entry point. Can be overridden to allow customized pipelets.
     * @param dict pipeline dictionary
     * @return pipelet return code
     * @throws PipeletExecutionException
     */
    @ScriptQuotaRef(name = "api.pipelet.ImportExport")
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {

        ImportPipeletHelper helper = new ImportPipeletHelper(dict, ImpexContext.INVENTORY);

        // log start message
        helper.logStart(ImpexPipeletHelper.ImpexType.IMPORT);
        // No default value is needed here: if doExecute throws, the finally block still runs and
        // the exception propagates without reaching the return.
        int retStatus;
        try {
            // import
            retStatus = doExecute(helper);
        } finally {
            // log end message
            helper.logEnd(ImpexPipeletHelper.ImpexType.IMPORT);

            // Reached also when doExecute throws. It runs after logEnd, so the end message
            // is written before the helper cleans up.
            helper.cleanUp();
        }

        return retStatus;
    }

    int doExecute(ImportPipeletHelper helper) {
        // setup
        ImpexStatus status = helper.checkRequiredData();
        // A failed input check stops before any parameter logging or import work, but its status
        // is still stored in the dictionary so the caller sees the error.
        if (status.isError()) {
            return helper.setStatusInDictionary(status);
        }
        helper.logInputParameters();
        ImportUnit importUnit = impexUnitFactory.createInventoryImportUnit(helper.getLogger());

        //job
        ImportParameters importParams = helper.getImportParameters(ImportPipeletHelper.DOMAINTYPE_ORGANIZATION);
        status = importUnit.doImport(importParams);

        // if import was successful also export to ATSIS
        InventorySystemConfig config = InventorySystemConfig.valueOf(featureToggles);
        // An import error skips the AtSIS steps entirely, and the import's own status is returned
        // unchanged.
        if(config.isAtSISWrite() && !status.isError()){
            File atsisExportFile = null;
            // The steps run in a fixed order, each feeding the next: the export produces a file,
            // the upload of that file returns a URI, the status lookup uses that URI, and the
            // lookup's result is logged.
            try{
                atsisExportFile = atSISInventoryExport.runExport(helper);
                URI uri = atSISFileTransfer.sendAtsisDailyExportFile(atsisExportFile);
                ImportJobStatusAO importJobStatusAO = atSISFileTransfer.checkAtSISImportProcessStatus(uri);
                atSISImportResultLogging.proccessAtSISImportResults(importJobStatusAO, helper.getLogger());
            }catch (RuntimeException e){
                if(helper.getLogger() != null){
                    helper.getLogger().logMessage(40000, "Atsis inventory export failed: " + e.getMessage());
                }
                status = new ImpexStatus(ImpexErrorCode.IMPEX_INTERNAL_ERROR);
                status.addDetail("At location", "executeAtsisInventoryExport");
            }finally {
                // atsisExportFile stays null when runExport throws, so the working directory is
                // removed only once an export file exists.
                if(atsisExportFile != null){
                    atSISInventoryExport.removeWorkingDir(atsisExportFile);
                }
            }

        }

        return helper.setStatusInDictionary(status);
    }
}
