/*
 * Immutable error pair of a string code and a description; PlayerView wraps MediaPlayer's int
 * error code with String.valueOf.
 */
package com.bratalin.entity;

public class OfferError {
    private final String code;
    private final String desc;

    public OfferError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
