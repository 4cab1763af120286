/*
 * Stand-in for the MSA OAID SDK (com.bun.supplier.IdSupplier): the identifiers of the device.
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
