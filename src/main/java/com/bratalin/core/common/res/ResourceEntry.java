/*
 * Plain holder pairing a resource type code with its URL; its fields are public and mutable.
 */
package com.bratalin.core.common.res;

public class ResourceEntry {
    public int resourceType;
    public String resourceUrl;

    public ResourceEntry(int resourceType, String resourceUrl) {
        this.resourceType = resourceType;
        this.resourceUrl = resourceUrl;
    }
}
