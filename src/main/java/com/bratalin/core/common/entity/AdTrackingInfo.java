/*
 * Declares an empty class with no fields or methods.
 */
package com.bratalin.core.common.entity;

public class AdTrackingInfo {
}
