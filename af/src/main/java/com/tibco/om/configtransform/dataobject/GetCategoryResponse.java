/*
 * Immutable triple built by ConfigWriter.getCategory from the first, second and third selected
 * columns in that order. There is one instance for each distinct combination of name, description
 * and visibility, sorted by name.
 */
package com.tibco.om.configtransform.dataobject;

/**
 * One category of an application, as the repository lists it.
 */
public class GetCategoryResponse {

    private final String categoryName;
    private final String categoryDescription;
    private final String categoryVisibility;

    public GetCategoryResponse(String categoryName, String categoryDescription, String categoryVisibility) {
        this.categoryName = categoryName;
        this.categoryDescription = categoryDescription;
        this.categoryVisibility = categoryVisibility;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getCategoryVisibility() {
        return categoryVisibility;
    }
}
