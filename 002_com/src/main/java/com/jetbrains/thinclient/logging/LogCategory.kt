package com.jetbrains.thinclient.logging

/** The category of the thin client's log. */
class LogCategory
