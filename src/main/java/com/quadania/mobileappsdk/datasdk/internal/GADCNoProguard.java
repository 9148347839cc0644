package com.quadania.mobileappsdk.datasdk.internal;

/**
 * Marks classes whose names must survive obfuscation.
 */
public interface GADCNoProguard {
}
