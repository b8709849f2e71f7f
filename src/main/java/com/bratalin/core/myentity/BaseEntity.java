/*
 * Common response status: an int code and info text, exposed through getters only.
 */
package com.bratalin.core.myentity;

/**
 * 广告服务返回的公共字段
 */
public class BaseEntity {
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
