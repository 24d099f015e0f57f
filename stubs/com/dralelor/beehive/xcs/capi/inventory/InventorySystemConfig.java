// Stands in for the commerce platform's InventorySystemConfig.
package com.dralelor.beehive.xcs.capi.inventory;

import com.dralelor.kernel.config.FeatureToggles;

public record InventorySystemConfig(FeatureToggles toggles) {

    public static InventorySystemConfig valueOf(FeatureToggles toggles) { return new InventorySystemConfig(toggles); }

    public boolean isAtSISWrite() { return toggles.isEnabled("AtSISWrite"); }
}
