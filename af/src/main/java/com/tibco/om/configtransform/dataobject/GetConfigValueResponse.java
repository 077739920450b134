/*
 * Immutable result row built by ConfigWriter.toValueResponse, which passes the VALUE_COLUMNS
 * columns by position, so the constructor's argument order must follow that column list. It has no
 * application field; the application is the one the caller queried.
 */
package com.tibco.om.configtransform.dataobject;

/**
 * One stored configuration value, as the repository lists or finds it.
 */
public class GetConfigValueResponse {

    private final String key;
    private final String value;
    private final String description;
    private final String categoryName;
    private final String propertyVisibility;
    /**
     * True only when the stored TENANT_PROPERTY is 1; 0 or NULL give false.
     */
    private final boolean tenantProperty;

    public GetConfigValueResponse(String key, String value, String description, String categoryName,
            String propertyVisibility, boolean tenantProperty) {
        this.key = key;
        this.value = value;
        this.description = description;
        this.categoryName = categoryName;
        this.propertyVisibility = propertyVisibility;
        this.tenantProperty = tenantProperty;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPropertyVisibility() {
        return propertyVisibility;
    }

    public boolean isTenantProperty() {
        return tenantProperty;
    }
}
