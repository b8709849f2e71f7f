/*
 * A single static flag, not final, so code can switch it at run time.
 */
package com.bratalin.core.common.base;

public class Const {
    /**
     * 为true时使用测试广告位
     */
    public static boolean DEBUG = false;
}
