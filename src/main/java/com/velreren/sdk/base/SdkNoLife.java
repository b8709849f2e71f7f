/*
 * An ISdk subtype that declares no members of its own.
 */
package com.velreren.sdk.base;

public interface SdkNoLife extends ISdk {
}
