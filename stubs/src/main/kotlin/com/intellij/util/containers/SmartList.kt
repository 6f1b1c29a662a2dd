// Stand-in for the host's small-list helpers.
package com.intellij.util.containers

fun <T> Iterable<T>.toMutableSmartList(): MutableList<T> = toMutableList()
