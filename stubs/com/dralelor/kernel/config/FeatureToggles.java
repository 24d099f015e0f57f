// Stands in for the commerce platform's FeatureToggles: those on are listed in the system property feature.toggles.
package com.dralelor.kernel.config;

import java.util.List;

public class FeatureToggles {

    public boolean isEnabled(String toggle) { return List.of(System.getProperty("feature.toggles", "").split(",")).contains(toggle); }
}
