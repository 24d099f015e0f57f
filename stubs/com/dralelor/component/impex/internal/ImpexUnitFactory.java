// Stands in for the commerce platform's ImpexUnitFactory.
package com.dralelor.component.impex.internal;

import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.component.impex.capi.ImportUnit;
import com.dralelor.component.impex.capi.helper.ImpexLogger;

import org.springframework.beans.factory.annotation.Autowired;

public class ImpexUnitFactory {

    @Autowired
    private ReservationCalculatorFacade reservationCalculatorFacade;

    public ImportUnit createInventoryImportUnit(ImpexLogger logger) { return new ImportUnit(logger, reservationCalculatorFacade.stock); }
}
