// Stand-in for the rd framework's printing of a model: its text form.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
