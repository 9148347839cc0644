/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members
 * this project calls.
 */
package com.bun.miitmdid.interfaces;

/**
 * Told once whether the device supports the identifiers, with the identifiers found.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
