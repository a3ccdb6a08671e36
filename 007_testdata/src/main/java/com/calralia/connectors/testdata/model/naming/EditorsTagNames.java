/*
 * Defines four tag-name strings as public constants so that callers share one spelling of each
 * name.
 */
package com.calralia.connectors.testdata.model.naming;

public class EditorsTagNames {
    public static final String GLOBAL_CLOUD_CONNECTOR = "global-cloud-connector";
    public static final String CLOUD_CONNECTOR = "cloud-connector";
    public static final String ATTRIBUTE_CATEGORY = "attribute-category";
    public static final String NESTED = "nested";
}
