// Stands in for the commerce platform's transfer to the AtSIS inventory server, which is not here:
// the file is copied into an inbox folder, the system property atsis.inbox, by default the temp folder.
package com.dralelor.component.impex.atsis;

import com.dralelor.beehive.xcs.internal.atsis.importstatus.ImportJobStatusAO;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class AtSISFileTransfer {

    public URI sendAtsisDailyExportFile(File file) {
        Path inbox = Path.of(System.getProperty("atsis.inbox", System.getProperty("java.io.tmpdir")));
        try {
            return Files.copy(file.toPath(), inbox.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING).toUri();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ImportJobStatusAO checkAtSISImportProcessStatus(URI uri) {
        try {
            return new ImportJobStatusAO(Files.readAllLines(Path.of(uri)).size());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
