// Stand-in for the MSA OAID SDK's listener interface, which cannot be had here.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
