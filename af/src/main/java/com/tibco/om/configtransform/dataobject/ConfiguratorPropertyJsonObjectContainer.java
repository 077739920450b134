package com.tibco.om.configtransform.dataobject;

import org.json.JSONObject;

/**
 * A pending new property together with the JSON that the configurator lists for it.
 */
public class ConfiguratorPropertyJsonObjectContainer {

    private final ConfiguratorProperty property;
    private final JSONObject jsonObject;

    public ConfiguratorPropertyJsonObjectContainer(ConfiguratorProperty property, JSONObject jsonObject) {
        this.property = property;
        this.jsonObject = jsonObject;
    }

    public ConfiguratorProperty getProperty() {
        return property;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
