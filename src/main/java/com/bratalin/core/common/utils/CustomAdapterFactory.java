/*
 * Creates an adapter by reflection from a class name, using its no-argument constructor. Lookup,
 * construction and cast failures all propagate to the caller.
 */
package com.bratalin.core.common.utils;

import com.bratalin.core.api.ATBaseAdAdapter;

/**
 * 按类名创建广告平台的适配器
 */
public class CustomAdapterFactory {
    public static ATBaseAdAdapter create(String className) throws Exception {
        return (ATBaseAdAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
