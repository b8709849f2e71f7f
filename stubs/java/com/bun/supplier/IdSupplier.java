// Stand-in for the MSA OAID SDK's id supplier interface, which cannot be had here.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
