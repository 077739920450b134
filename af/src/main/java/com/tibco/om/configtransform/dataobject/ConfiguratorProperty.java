/*
 * Mutable bean for one CONFIG_PROPERTY row, one field per column: ConfigWriter fills it through
 * setters when reading tenant properties and reads it through getters when inserting. Category and
 * application descriptions are repeated on every row of the same category or application.
 */
package com.tibco.om.configtransform.dataobject;

/**
 * One configuration property as the repository keeps it. A tenant property's key reads
 * TENANT##key.
 */
public class ConfiguratorProperty {

    private String key;
    private String value;
    private String application;
    /**
     * Each row repeats its application's description; getAppDescription returns the one from any
     * single row of the application.
     */
    private String appDescription;
    private String description;
    private String categoryName;
    private String categoryDescription;
    /**
     * Visibility is kept as free text and copied to and from its column without checking.
     */
    private String propertyVisibility;
    private String categoryVisibility;
    /**
     * Written as 1 or 0 in TENANT_PROPERTY; rows read by fetchTenantProperties always set it to
     * true.
     */
    private boolean tenantProperty;

    /**
     * Used by ConfigWriter's row mapping, which then sets each field; until a field is set, the
     * strings are null and tenantProperty is false.
     */
    public ConfiguratorProperty() {
    }

    /**
     * Field-by-field copy. Every field is a String or a boolean, so later setter calls on either
     * object leave the other unchanged. other must not be null.
     */
    public ConfiguratorProperty(ConfiguratorProperty other) {
        this.key = other.key;
        this.value = other.value;
        this.application = other.application;
        this.appDescription = other.appDescription;
        this.description = other.description;
        this.categoryName = other.categoryName;
        this.categoryDescription = other.categoryDescription;
        this.propertyVisibility = other.propertyVisibility;
        this.categoryVisibility = other.categoryVisibility;
        this.tenantProperty = other.tenantProperty;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getPropertyVisibility() {
        return propertyVisibility;
    }

    public void setPropertyVisibility(String propertyVisibility) {
        this.propertyVisibility = propertyVisibility;
    }

    public String getCategoryVisibility() {
        return categoryVisibility;
    }

    public void setCategoryVisibility(String categoryVisibility) {
        this.categoryVisibility = categoryVisibility;
    }

    public boolean isTenantProperty() {
        return tenantProperty;
    }

    public void setTenantProperty(boolean tenantProperty) {
        this.tenantProperty = tenantProperty;
    }
}
