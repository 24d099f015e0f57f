// Stands in for the commerce platform's ImportUnit: imports an inventory list into the run's stock.
package com.dralelor.component.impex.capi;

import com.dralelor.component.impex.capi.helper.ImpexLogger;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportUnit {

    private final ImpexLogger logger;
    private final Map<String, Integer> stock;

    public ImportUnit(ImpexLogger logger, Map<String, Integer> stock) {
        this.logger = logger;
        this.stock = stock;
    }

    /** Reads one "SKU;quantity" a line; a malformed line changes nothing. */
    public ImpexStatus doImport(ImportParameters parameters) {
        List<String> lines;
        try {
            lines = Files.readAllLines(parameters.file().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Integer> levels = new HashMap<>();
        for (String line : lines) {
            String[] fields = line.split(";");
            try {
                levels.put(fields[0].trim(), Integer.parseInt(fields[1].trim()));
            } catch (RuntimeException e) {
                ImpexStatus status = new ImpexStatus(ImpexErrorCode.IMPEX_PARSE_ERROR);
                status.addDetail("Malformed line", line);
                logger.logMessage(40000, "Malformed line: " + line);
                return status;
            }
        }
        stock.putAll(levels);
        logger.logMessage(ImpexLogger.INFO, levels.size() + " stock levels imported");
        return new ImpexStatus(ImpexErrorCode.IMPEX_NO_ERROR);
    }
}
