package com.tibco.om.configtransform.dataobject;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of properties handed to the repository in one save.
 */
public class ConfiguratorProperties {

    private final Set<ConfiguratorProperty> configuratorPropertySet = new HashSet<>();

    public Set<ConfiguratorProperty> getConfiguratorPropertySet() {
        return configuratorPropertySet;
    }

    public void addProperty(ConfiguratorProperty property) {
        configuratorPropertySet.add(property);
    }
}
