/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members
 * this project calls.
 */
package com.bun.miitmdid.interfaces;

/**
 * The device identifiers the SDK found.
 */
public interface IdSupplier {
    String getOAID();
}
