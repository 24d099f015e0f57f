// Stands in for the commerce platform's AtSIS inventory export: writes the stock levels to a file.
package com.dralelor.component.impex.atsis;

import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.component.impex.capi.helper.ImpexLogger;
import com.dralelor.component.impex.capi.helper.ImportPipeletHelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;

public class AtSISInventoryExport {

    @Autowired
    private ReservationCalculatorFacade reservationCalculatorFacade;

    /** Writes one "SKU;quantity" a line into a file in a new working directory. */
    public File runExport(ImportPipeletHelper helper) {
        try {
            Path file = Files.createTempDirectory("atsis-export").resolve("inventory.txt");
            Files.write(file, reservationCalculatorFacade.stock.entrySet().stream().map(level -> level.getKey() + ";" + level.getValue()).toList());
            helper.getLogger().logMessage(ImpexLogger.INFO, "AtSIS export written to " + file);
            return file.toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void removeWorkingDir(File file) {
        file.delete();
        file.getParentFile().delete();
    }
}
