// Stands in for the commerce platform's ImportJobStatusAO.
package com.dralelor.beehive.xcs.internal.atsis.importstatus;

public record ImportJobStatusAO(int recordsReceived) {
}
