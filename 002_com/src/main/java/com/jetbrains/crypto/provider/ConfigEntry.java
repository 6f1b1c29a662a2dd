package com.jetbrains.crypto.provider;

/** A configuration entry a call handler of the licence service is initialized with. */
public class ConfigEntry {
}
